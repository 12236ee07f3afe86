/*
 * Loads the posts published by a user for MinePublishDynamicFragment and toggles a like on one
 * post. app_findPostList covers both the user's own list and another user's list, choosing the
 * methodName from whether user_id is empty, and reports each page through view.responseListData.
 * user_likePost sends a state taken from the CheckBox and, on success, leaves the update of the
 * box and row to view.updateLikeState.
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
import com.gartatia.fragment.MinePublishDynamicFragment;
import com.gartatia.model.AppFindPostListBean;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;

import java.util.Map;

public class MinePublishDynamicAppointer extends BaseAppointer<MinePublishDynamicFragment> {

    public MinePublishDynamicAppointer(MinePublishDynamicFragment view) {
        super(view);
    }

    /**
     * page and pageSize come from the Bundle; both outcomes pass the requested page back to the
     * view.
     */
    public void app_findPostList(Bundle args, String user_id) {
        final int page = args.getInt("page");
        final int pageSize = args.getInt("pageSize");
        String token = TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken();
        // An empty or null user_id selects user_findMyPublishList, any other value
        // app_otherPublishList; type is always 1.
        Map<String, String> params = Datas.paramsOf("page", "" + page, "pageSize", "" + pageSize, "token", token,
                "type", "1", "user_id", user_id, "methodName",
                TextUtils.isEmpty(user_id) ? "user_findMyPublishList" : "app_otherPublishList");
        // The same service call is used for both lists; only methodName and user_id differ.
        pushTask(Rxs.applyBase(service.user_findMyPublishList(params)).subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<AppFindPostListBean>() {

            @Override
            public void onEcho(AppEcho<AppFindPostListBean> echo) {
                //数据获取成功
                view.responseListData(true, page, echo.data(), null);
            }

            @Override
            public void onFailure(AppExp e) {
                //数据获取失败
                view.responseListData(false, page, null, e);
            }

        })));
    }

    //用户点赞动态
    public void user_likePost(final int posi, AppFindPostListBean.PostListBean bean, final CheckBox checkBox) {
        final int id = bean.id;
        // The type is 2 for a checked box and 1 otherwise, read once when the call is made.
        int type = checkBox.isChecked() ? 2 : 1;
        String token = TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken();
        Map<String, String> params = Datas.paramsOf("id", "" + id, "type", "" + type, "token", token,"methodName", "user_likePost");
        pushTask(Rxs.applyBase(service.user_favour(params)).subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<Void>() {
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
                // On success the view gets the row position, post id and the new like state, false
                // when the box was checked and true when it was not.
                if (checkBox.isChecked()){
                    view.updateLikeState(checkBox,posi,id+"",false);
                }else{
                    view.updateLikeState(checkBox,posi,id+"",true);
                }
            }

            @Override
            public void onFailure(AppExp e) {
                // Codes 1024 and 1023 only clear the token, with no snackbar; other codes fall
                // through to SimpleNetCallback's own onFailure.
                if (e.code()==1024||e.code()==1023){
                    AppManager.get().setToken("");
                }else{
                    super.onFailure(e);
                }
            }

        })));
    }
}
