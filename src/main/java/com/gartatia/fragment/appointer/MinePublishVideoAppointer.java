/*
 * Loads a paged list of published videos and sends like requests for one of them, passing each
 * reply back to MinePublishVideoFragment. Each method builds a string map of request fields,
 * including the stored token or an empty string. It hands the service call to Rxs.applyBase and
 * registers the subscription with pushTask. Results reach the fragment only through its callbacks,
 * so the fragment holds the list and checkbox state.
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
import com.gartatia.fragment.MinePublishVideoFragment;
import com.gartatia.model.MinePublishVideoBean;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;

import java.util.Map;

/**
 * com.gartatia.fragment.appointer.MinePublishVideoAppointer
 */

public class MinePublishVideoAppointer extends BaseAppointer<MinePublishVideoFragment> {

    public MinePublishVideoAppointer(MinePublishVideoFragment view) {
        super(view);
    }

    /**
     * 用户发布视频列表
     *
     * @param args
     * @param user_id 不为空的话是他人的列表
     */
    public void user_findMyPublishList(Bundle args, String user_id) {
        // Bundle.getInt gives 0 for a missing key, so an args bundle without page or pageSize
        // sends "0". page is final because the callbacks below hand it back, so the fragment knows
        // which page the reply belongs to.
        final int page = args.getInt("page");
        int pageSize = args.getInt("pageSize");
        String token = TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken();
        // An empty or null user_id selects user_findMyPublishList and any other value selects
        // app_otherPublishList. Both are sent with type 2 and the same paging fields.
        Map<String, String> params = Datas.paramsOf("page", "" + page, "pageSize", "" + pageSize,
                "token", token, "user_id", user_id, "type", "2",
                "methodName", TextUtils.isEmpty(user_id) ? "user_findMyPublishList" : "app_otherPublishList");

        pushTask(Rxs.applyBase(service.user_findMyPublishListForVideo(params))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<MinePublishVideoBean>() {
                    @Override
                    public void onEcho(AppEcho<MinePublishVideoBean> echo) {
                        view.responseListData(true, page, echo.data(), null);
                    }

                    @Override
                    public void onFailure(AppExp e) {
                        // On failure the same page number is passed with null data and the error,
                        // so the fragment can handle the page that failed.
                        view.responseListData(false, page, null, e);
                    }
                })));

    }

    /**
     * 用户点赞的帖子
     *
     * @param pos
     * @param bean
     * @param checkBox
     */
    public void user_likePost(final int pos, final MinePublishVideoBean.VedioListBean bean, final CheckBox checkBox) {
        int id = bean.id;
        // The checkbox state when the request is built selects type: checked sends 2, unchecked
        // sends 1.
        int type = (checkBox.isChecked()) ? 2 : 1; // 喜欢,取消喜欢
        String token = TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken();
        Map<String, String> params = Datas.paramsOf("id", "" + id, "type", "" + type, "token", token,
                "methodName", "user_likeVedio");
        pushTask(Rxs.applyBase(service.user_favour(params))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<Void>() {
                    @Override
                    public void onPrepare() {
                        view.showProgress("user_favour");
                    }

                    @Override
                    public void onPeace() {
                        view.dismissProgress();
                    }

                    @Override
                    public void onEcho(AppEcho<Void> echo) {
                        // The checkbox is read again when the reply arrives, and updateLikeData
                        // gets the opposite of its state: checked passes false, unchecked passes
                        // true.
                        if (checkBox.isChecked()) {
                            view.updateLikeData(checkBox, pos, false);
                        } else {
                            view.updateLikeData(checkBox, pos, true);
                        }
                    }

                    @Override
                    public void onFailure(AppExp e) {
                        // Codes 1024 and 1023 only clear the stored token here. No login prompt is
                        // shown, and every other failure is logged by super.onFailure.
                        if (e.code() == 1024 || e.code() == 1023) {
                            AppManager.get().setToken("");
                        } else {
                            super.onFailure(e);
                        }
                    }
                })));
    }


}
