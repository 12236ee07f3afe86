/*
 * Loads the community tab's paged index and sends like or unlike requests for two kinds of list
 * item. Every request builds a flat string map that carries a "methodName" key, passes the service
 * observable through Rxs.applyBase, subscribes through a NetObserver and registers the
 * subscription with pushTask. The token is read from AppManager on each call, and an empty string
 * is sent when none is stored. The like handlers pick the request type from the checkbox at send
 * time. On success they hand the inverted checkbox state to the view, and on error code 1024 or
 * 1023 they clear the stored token.
 */
package com.gartatia.fragment.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CheckBox;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.base.NetPresenter;
import com.gartatia.base.PostCallback;
import com.gartatia.fragment.contract.NaviCommunityContract;
import com.gartatia.model.AppCommunityIndexBean;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;

import java.util.Map;

public class NaviCommunityPresenter extends NetPresenter<NaviCommunityContract.NaviCommunityView> implements
        NaviCommunityContract.NaviCommunityPresenter {


    @Override
    public void start() {
    }


    /**
     * Bundle.getInt returns 0 for a missing key, so absent "page" or "pageSize" values are sent as
     * "0". page is final so the callback can pass it back with the data.
     */
    @Override public void appCommunityIndexResult(Bundle args) {
        final int page = args.getInt("page");
        int pageSize = args.getInt("pageSize");

        Map<String, String> params = Datas.paramsOf(
                "token", TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken(),
                "page", "" + page,
                "pageSize", "" + pageSize,
                "methodName", "app_communityIndex");

        pushTask(Rxs.applyBase(service.app_communityIndex(params)).subscribeWith(new NetObserver<>(
                new PostCallback<AppCommunityIndexBean>(view) {
                    @Override public void onPrepare() {

                    }

                    @Override public void onEcho(AppEcho<AppCommunityIndexBean> echo) {
                        // The view gets the page number with the result, so it can tell which page
                        // the data belongs to, for example a first page versus a later one.
                        view.appCommunityIndex(page, echo.data());
                    }

                    @Override public void onFailure(AppExp e) {
                        // PostCallback's default failure handling runs first, then the view gets
                        // its load-specific failure hook.
                        super.onFailure(e);
                        view.onFailureLoadData(e);
                    }
                }
        )));
    }

    /**
     * The checkbox is read both when the request is built and again in onEcho. If the user has not
     * toggled it in between, a checked box sends type 2 and the view then receives false.
     */
    @Override
    public void user_likePost(final AppCommunityIndexBean.IshowListBean showData, final CheckBox checkBox) {
        int id = showData.id;
        int type = checkBox.isChecked() ? 2 : 1;//点赞类型(1=点赞、2=取消点赞)
        String token = TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken();
        Map<String, String> params = Datas.paramsOf(
                "id", "" + id,
                "type", "" + type,
                "token", token,
                "methodName", "user_likePost");

        // The request goes to service.user_favour, but the methodName sent is "user_likePost".
        pushTask(Rxs.applyBase(service.user_favour(params)).subscribeWith(new NetObserver<>(
                new NetCallback.SimpleNetCallback<Void>() {
                    @Override public void onPrepare() {
                        view.showPostPrepareUi();
                    }

                    @Override public void onPeace() {
                        view.clearPostUi();
                    }

                    @Override public void onEcho(AppEcho<Void> echo) {
                        // !checkBox.isChecked() is evaluated when the response arrives, not when
                        // the request was sent.
                        view.updateLikeState(checkBox, showData.local_position, ""+showData.id, !checkBox.isChecked());

                    }

                    // Only the token is touched on failure, and the view gets no message. Any code
                    // other than 1024 or 1023 leaves nothing changed.
                    @Override public void onFailure(AppExp e) {
                        if (e.code() == 1024 || e.code() == 1023) {
                            AppManager.get().setToken("");
                        }
                    }
                }
        )));
    }

    /**
     * Same flow as the overload above, for NewListBean items. The final alias lets the callback
     * read local_position and id.
     */
    @Override public void user_likePost(AppCommunityIndexBean.NewListBean newListBean, final CheckBox checkBox) {
        final AppCommunityIndexBean.NewListBean showData = newListBean;
        int id = showData.id;
        int type = checkBox.isChecked() ? 2 : 1;//点赞类型(1=点赞、2=取消点赞)
        String token = TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken();
        Map<String, String> params = Datas.paramsOf(
                "id", "" + id,
                "type", "" + type,
                "token", token,
                "methodName", "user_likePost");

        pushTask(Rxs.applyBase(service.user_favour(params)).subscribeWith(new NetObserver<>(
                new NetCallback.SimpleNetCallback<Void>() {
                    @Override public void onPrepare() {
                        view.showPostPrepareUi();
                    }

                    @Override public void onPeace() {
                        view.clearPostUi();
                    }

                    @Override public void onEcho(AppEcho<Void> echo) {
                        view.updateLikeState(checkBox, showData.local_position, ""+showData.id, !checkBox.isChecked());

                    }

                    @Override public void onFailure(AppExp e) {
                        if (e.code() == 1024 || e.code() == 1023) {
                            AppManager.get().setToken("");
                        }
                    }
                }
        )));
    }

    /**
     * Likes or unlikes an evaluation report through service.like with methodName
     * "user_likeSubjectReport". It uses the same checkbox-to-type rule and the same view update as
     * the post likes.
     */
    @Override public void user_likeSubjectReport(AppCommunityIndexBean.NewListBean newListBean, final CheckBox checkBox) {

        final AppCommunityIndexBean.NewListBean showData = newListBean;
        int id = showData.id; //id 测评报告id
        int type = checkBox.isChecked() ? 2 : 1;//点赞类型(1=点赞、2=取消点赞)
        String token = TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken();
        Map<String, String> params = Datas.paramsOf(
                "id", "" + id,
                "type", "" + type,
                "token", token,
                "methodName", "user_likeSubjectReport");

        pushTask(Rxs.applyBase(service.like(params)).subscribeWith(new NetObserver<>(
                new NetCallback.SimpleNetCallback<Void>() {
                    @Override public void onPrepare() {
                        view.showPostPrepareUi();
                    }

                    @Override public void onPeace() {
                        view.clearPostUi();
                    }

                    @Override public void onEcho(AppEcho<Void> echo) {
                        view.updateLikeState(checkBox, showData.local_position, ""+showData.id, !checkBox.isChecked());
                    }

                    @Override public void onFailure(AppExp e) {
                        if (e.code() == 1024 || e.code() == 1023) {
                            AppManager.get().setToken("");
                        }
                    }
                }
        )));
    }
}
