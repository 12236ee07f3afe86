/*
 * Loads the paged punch task list for its fragment and decides how tapping a task opens its detail
 * screen. getTaskList sends page, pageSize, token and three optional filter ids. It reports
 * success and failure through view.responseListData, passing the page number so the fragment knows
 * which page the result belongs to. user_isJoin follows the same login check as
 * NaviHomePunchAppointer but handles the join states separately.
 */
package com.gartatia.fragment.appointer;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.gartatia.activity.PunchDetailActivity;
import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.fragment.NaviPunchListFragment;
import com.gartatia.model.PunchIsJoinBean;
import com.gartatia.model.PunchTaskBean;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;

import java.util.List;
import java.util.Map;

public class NaviPunchListAppointer extends BaseAppointer<NaviPunchListFragment> {

  public NaviPunchListAppointer(NaviPunchListFragment view) {
    super(view);
  }

  /*活动列表*/
  public void getTaskList(Bundle data, final int themeId, final int areaId, final int typeId) {
    // getInt returns 0 for a missing key, so an absent page or pageSize is sent as "0".
    final int page = data.getInt("page");
    final int pageSize = data.getInt("pageSize");
    String token = TextUtils.isEmpty(AppManager.get().getToken()) ? "" :
      AppManager.get().getToken();
    // A filter id of 0, the id of the "全部" entry that NaviHomePunchAppointer prepends, is sent as
    // an empty string. Example: themeId 0 → "", themeId 5 → "5".
    Map<String, String> params = Datas.paramsOf(
      "page", page + "",
      "pageSize", pageSize + "",
      "token", token,
      "themeId", themeId == 0 ? "" : themeId+"",
      "areaId", areaId == 0 ? "" : areaId+"",
      "typeId", typeId == 0 ? "" : typeId+"",
      "methodName", "getTaskList"
    );
    pushTask(Rxs.applyBase(
      service.getTaskList(params)
    ).subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<List<PunchTaskBean>>() {
      @Override
      public void onEcho(AppEcho<List<PunchTaskBean>> echo) {
        // The success flag, page and data go to one callback; on failure, data is null and the
        // AppExp is passed instead.
        view.responseListData(true, page, echo.data(), null);
      }

      @Override
      public void onFailure(AppExp e) {
        view.responseListData(false, page, null, e);
      }
    })));
  }

  //判断用户是否报名活动
  public void user_isJoin(String taskId) {

    // A logged-out user opens the detail screen in non-joined mode without a request.
    if (!AppManager.get().hasLogin()) {

      PunchDetailActivity.beginActivity(view.getContext(), taskId, false);
    } else {

      Map<String, String> params = Datas.paramsOf(
        "taskId", taskId,
        "token", TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken(),
        "methodName", "user_isJoin"
      );
      pushTask(Rxs.applyBase(
        service.user_isJoin(params)
      ).subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<PunchIsJoinBean>() {
        @Override
        public void onPrepare() {
          super.onPrepare();
          view.showProgress("tag");
        }

        @Override
        public void onPeace() {
          super.onPeace();
          view.dismissProgress();
        }

        @Override
        public void onEcho(AppEcho<PunchIsJoinBean> echo) {

          // isJoin 1 opens joined mode and 0 opens non-joined mode. For 2, a toast is shown and
          // nothing opens. Any other value does nothing at all.
          if (echo.data().isJoin == 1) {//打卡

            PunchDetailActivity.beginActivity(view.getContext(), taskId, true);
          } else if (echo.data().isJoin == 0) {

            PunchDetailActivity.beginActivity(view.getContext(), taskId, false);
          } else if (echo.data().isJoin == 2) {

            //审核中
            view.showTost("审核中，请稍后再试...");
          }
        }

        @Override
        public void onFailure(AppExp e) {
          // On failure the server message is shown as a short toast and no screen opens.
          view.showTost(e.msg(), Toast.LENGTH_SHORT);
        }
      })));

    }
  }
}
