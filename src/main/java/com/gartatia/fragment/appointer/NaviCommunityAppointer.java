/*
 * Sends the community screen's network requests and hands their results back to the
 * NaviCommunityFragment given to the constructor. Each public method reads the stored token from
 * AppManager (an empty string when none is set), builds a parameter map that names the server
 * method, and hands the resulting subscription to pushTask. Responses arrive through
 * SimpleNetCallback hooks. The index load passes its page and data to the view. The like calls
 * show progress, report the flipped like state on success, and clear the token on failure codes
 * 1023 and 1024.
 */
package com.gartatia.fragment.appointer;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CheckBox;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.fragment.NaviCommunityFragment;
import com.gartatia.model.AppCommunityIndexBean;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;

import java.util.Map;

public class NaviCommunityAppointer extends BaseAppointer<NaviCommunityFragment> {

    public NaviCommunityAppointer(NaviCommunityFragment view) {
        super(view);
    }


    /**
     * 小区首页
     */
    public void appCommunityIndexResult(Bundle args) {
        // Bundle.getInt returns 0 for a missing key, so a caller that leaves out page or pageSize
        // sends 0 for it.
        final int page = args.getInt("page");
        final int pageSize = args.getInt("pageSize");
        // TextUtils.isEmpty treats null and "" alike, so tk ends up as either "" or a non-empty
        // token and is never null.
        String tk = "";
        if (!TextUtils.isEmpty(AppManager.get().getToken())) {
            tk = AppManager.get().getToken();
        }
        // Numbers are turned into strings for the map, so page 2 with pageSize 10 is sent as
        // page=2 and pageSize=10, next to the server method name.
        Map<String, String> params = Datas.paramsOf("token", tk, "page", page + "", "pageSize", pageSize + "", "methodName", "app_communityIndex");
        pushTask(Rxs.applyBase(service.app_communityIndex(params))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<AppCommunityIndexBean>() {
                    @Override
                    public void onPrepare() {
                        // nothing here
                    }

                    @Override
                    public void onEcho(AppEcho<AppCommunityIndexBean> echo) {
                        // A response that arrives without data takes the same view path as a
                        // failure, but with a null exception, so onFailureLoadData must accept
                        // null.
                        if (echo.data() == null) {
                            view.onFailureLoadData(null);
                        } else {
                            // The page captured when the request was built is passed back with the
                            // data, so the view learns which page the result belongs to.
                            view.appCommunityIndex(page, echo.data());
                        }
                    }

                    @Override
                    public void onFailure(AppExp e) {
                        // The default failure handling runs first, and then the view receives the
                        // exception.
                        super.onFailure(e);
                        view.onFailureLoadData(e);
                    }

                })));
    }

    /**
     * 社区上点赞
     */
    public void user_likePost(final AppCommunityIndexBean.IshowListBean bean, final CheckBox checkBox) {
        // type follows the box's current state: a checked box sends 2 and an unchecked one sends
        // 1.
        int type;
        int id = bean.id;
        if (checkBox.isChecked()) {
            type = 2;
        } else {
            type = 1;
        }
        String tk = "";
        if (!TextUtils.isEmpty(AppManager.get().getToken())) {
            tk = AppManager.get().getToken();
        }
        Map<String, String> params = Datas.paramsOf("id", "" + id, "type", "" + type, "token", tk, "methodName", "user_likePost");
        pushTask(Rxs.applyBase(service.user_favour(params))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<Void>() {
                    @Override
                    public void onPrepare() {
                        view.showProgress("like");
                    }

                    @Override
                    public void onPeace() {
                        view.dismissProgress();
                    }

                    @Override
                    public void onEcho(AppEcho<Void> echo) {
                        // The box is read again on success and its state inverted, so the view
                        // receives the opposite of what the box shows when the response arrives;
                        // local_position and the id string identify the row to update.
                        view.updateLikeState(checkBox, bean.local_position, bean.id + "", !checkBox.isChecked());
                    }

                    @Override
                    public void onFailure(AppExp e) {
                        // Codes 1024 and 1023 clear the stored token, so later requests go out
                        // with an empty token. Other failures are logged by super.onFailure.
                        if (e.code() == 1024 || e.code() == 1023) {
                            AppManager.get().setToken("");
                        } else {
                            super.onFailure(e);
                        }
                    }

                })));
    }

    /**
     * 社区上点赞
     *
     * @param bean3
     * @param checkBox
     * methodName=user_likePost
     */
    public void user_likePost(final AppCommunityIndexBean.NewListBean bean3, final CheckBox checkBox) {
        // This is the same toggle request as the IshowListBean overload, for a NewListBean row;
        // only the row type and the progress tag differ.
        int type;
        int id = bean3.id;
        if (checkBox.isChecked()) {
            type = 2;
        } else {
            type = 1;
        }
        String tk = "";
        if (!TextUtils.isEmpty(AppManager.get().getToken())) {
            tk = AppManager.get().getToken();
        }
        Map<String, String> params = Datas.paramsOf("id", "" + id, "type", "" + type, "token", tk, "methodName", "user_likePost");
        pushTask(Rxs.applyBase(service.user_favour(params))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<Void>() {
                    @Override
                    public void onPrepare() {
                        view.showProgress("user_likePost");
                    }

                    @Override
                    public void onPeace() {
                        view.dismissProgress();
                    }

                    @Override
                    public void onEcho(AppEcho<Void> echo) {
                        view.updateLikeState(checkBox, bean3.local_position, bean3.id + "", !checkBox.isChecked());
                    }

                    @Override
                    public void onFailure(AppExp e) {
                        // In neither branch does the view get a failure callback, so a failed like
                        // leaves the box state as the view last set it.
                        if (e.code() == 1024 || e.code() == 1023) {
                            AppManager.get().setToken("");
                        } else {
                            super.onFailure(e);
                        }
                    }

                })));
    }

    /**
     * 点赞 methodName=user_likeSubjectReport
     */
    public void user_likeSubjectReport(final AppCommunityIndexBean.NewListBean bean3, final CheckBox checkBox) {
        // This is the same checked-to-type mapping and token handling as user_likePost, but the
        // request goes through service.like with the user_likeSubjectReport method name.
        int type;
        int id = bean3.id;
        if (checkBox.isChecked()) {
            type = 2;
        } else {
            type = 1;
        }
        String tk = "";
        if (!TextUtils.isEmpty(AppManager.get().getToken())) {
            tk = AppManager.get().getToken();
        }
        Map<String, String> params = Datas.paramsOf("id", "" + id, "type", "" + type, "token", tk, "methodName", "user_likeSubjectReport");
        pushTask(Rxs.applyBase(service.like(params))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<Void>() {
                    @Override
                    public void onPrepare() {
                        view.showProgress("user_likeSubjectReport");
                    }

                    @Override
                    public void onPeace() {
                        view.dismissProgress();
                    }

                    @Override
                    public void onEcho(AppEcho<Void> echo) {
                        view.updateLikeState(checkBox, bean3.local_position, bean3.id + "", !checkBox.isChecked());
                    }

                    @Override
                    public void onFailure(AppExp e) {
                        if (e.code() == 1024 || e.code() == 1023) {
                            AppManager.get().setToken("");
                        } else {
                            super.onFailure(e);
                        }
                    }

                })));
    }
}
