/*
 * Loads paged post lists and toggles post likes for PostListFragment. app_findPostList forwards
 * page, pageSize, token, type, name and circle_id, and reports the result through
 * view.responseListData with the page number. user_likePost derives the action from the CheckBox
 * state and shows progress while the request runs. On success it tells the fragment to update the
 * like state of the item at bean.local_position.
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
import com.gartatia.fragment.PostListFragment;
import com.gartatia.model.AppFindPostListBean;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;

import java.util.Map;

public class PostListAppointer extends BaseAppointer<PostListFragment> {

  public PostListAppointer(PostListFragment view) {
    super(view);
  }

  /*帖子列表*/
  public void app_findPostList(Bundle data, String circle_id, int type, String name) {
    // page is final because the callbacks pass it back to the fragment. A missing key gives 0.
    final int page = data.getInt("page");
    int pageSize = data.getInt("pageSize");
    String token = TextUtils.isEmpty(AppManager.get().getToken()) ? "" :
      AppManager.get().getToken();
    Map<String, String> params = Datas.paramsOf(
      "page", page + "",
      "pageSize", pageSize + "",
      "token", token,
      "type", type + "",
      "name", name,//帖子名称
      "circle_id", circle_id,
      "methodName", "app_findPostList"
    );
    pushTask(Rxs.applyBase(
      service.app_findPostList(params)
    ).subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<AppFindPostListBean>() {
      @Override
      public void onEcho(AppEcho<AppFindPostListBean> echo) {
        view.responseListData(true, page, echo.data(), null);
      }

      @Override
      public void onFailure(AppExp e) {
        view.responseListData(false, page, null, e);
      }
    })));
  }

  /*帖子点赞*/
  public void user_likePost(final AppFindPostListBean.PostListBean bean, final CheckBox checkBox) {

    int id = bean.id;
    // The CheckBox state is read when the request is built. A checked box sends 2 and an unchecked
    // one sends 1.
    int type = checkBox.isChecked() ? 2 : 1;//	是否点赞（1喜欢,2取消)
    String token = TextUtils.isEmpty(AppManager.get().getToken()) ? "" :
      AppManager.get().getToken();
    Map<String, String> params = Datas.paramsOf(
      "id", id + "",
      "type", type + "",
      "token", token,
      "methodName", "user_likePost"
    );

    pushTask(Rxs.applyBase(
      service.user_favour(params)
    ).subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<Void>() {
      @Override
      public void onPrepare() {
        // Overridden without super; the progress shown here is dismissed in onPeace.
        view.showProgress("user_favour");
      }

      @Override
      public void onEcho(AppEcho<Void> voidAppEcho) {
        // The new state is !checkBox.isChecked(), read when the response arrives. Example: a box
        // checked at that moment yields false.
        view.updateLikeState(checkBox, bean.local_position, bean.id+"", !checkBox.isChecked());
      }

      @Override
      public void onFailure(AppExp e) {
        // Codes 1023 and 1024 clear the stored token. Other failures are logged by
        // super.onFailure.
        if (e.code() == 1024 || e.code() == 1023) {
          AppManager.get().setToken("");
        } else {
          super.onFailure(e);
        }
      }

      @Override
      public void onPeace() {
        // Overridden without super; it only dismisses the progress shown in onPrepare.
        view.dismissProgress();
      }
    })));
  }
}
