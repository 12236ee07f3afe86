/*
 * Backs the punch home screen: loads the banner list and three filter lists (themes, areas,
 * types), and picks the mode in which a task's detail screen opens. Each method builds a parameter
 * map with Datas.paramsOf whose methodName entry names the remote action, wraps the service call
 * in Rxs.applyBase, wraps a SimpleNetCallback in a NetObserver and hands the subscription to
 * pushTask. Results go back to the fragment held in view. Each filter list gets an extra leading
 * "全部" entry with id 0. user_isJoin asks the server only when a user is logged in.
 */
package com.gartatia.fragment.appointer;

import android.text.TextUtils;
import android.widget.Toast;

import com.gartatia.activity.PunchDetailActivity;
import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.fragment.NaviHomePunchFragment;
import com.gartatia.model.AppFindBannerListBean;
import com.gartatia.model.PunchIsJoinBean;
import com.gartatia.model.PunchPopupBean;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;

import java.util.List;
import java.util.Map;

public class NaviHomePunchAppointer extends BaseAppointer<NaviHomePunchFragment> {

  public NaviHomePunchAppointer(NaviHomePunchFragment view) {
    super(view);
  }

  /*打卡页轮播图*/
  public void getTaskBanner() {
    // banner_type is sent as the fixed string "4"; the server response is the only source of which
    // banners appear.
    Map<String, String> params = Datas.paramsOf(
      "banner_type", "4",
      "methodName", "getTaskBanner"
    );

    pushTask(Rxs.applyBase(
      service.getTaskBanner(params)
    ).subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<List<AppFindBannerListBean>>() {
      // Overridden without calling super, so any preparation step in the base SimpleNetCallback is
      // skipped for this request.
      @Override
      public void onPrepare() {
      }

      @Override
      public void onEcho(AppEcho<List<AppFindBannerListBean>> echo) {
        // The list goes to the fragment as received; unlike the filter lists, no "全部" item is
        // added here.
        view.app_findBannerListResult(echo.data());
      }

      @Override
      public void onFailure(AppExp e) {
        // Only the base failure handling runs; the fragment gets no result callback on failure.
        super.onFailure(e);
      }
    })));
  }

  //获取所有活动主题
  public void getThemeList() {
    Map<String, String> params = Datas.paramsOf("methodName", "getThemeList");
    pushTask(Rxs.applyBase(
      service.getThemeList(params)
    ).subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<List<PunchPopupBean>>() {
      @Override
      public void onEcho(AppEcho<List<PunchPopupBean>> echo) {

        //添加一个全部
        List<PunchPopupBean> datas = echo.data();
        // Synthetic "all" entry at index 0 with id 0. NaviPunchListAppointer.getTaskList turns a
        // filter id of 0 into an empty parameter, so picking this entry means no theme filter.
        // Example: server returns [A, B] and the fragment receives [全部, A, B]. echo.data() must be
        // a non-null, mutable list for add(0, …) to work.
        PunchPopupBean allItem = new PunchPopupBean();
        allItem.id = 0;
        allItem.name = "全部";
        datas.add(0, allItem);

        view.respThemeListData(datas);
      }

      @Override
      public void onFailure(AppExp e) {
        // Failure shows the server message as a short toast instead of running the base failure
        // handling.
        view.showTost(e.msg(), Toast.LENGTH_SHORT);
      }
    })));
  }

  //获取所有活动地区
  public void getAreaList() {
    Map<String, String> params = Datas.paramsOf("methodName", "getAreaList");
    pushTask(Rxs.applyBase(
      service.getAreaList(params)
    ).subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<List<PunchPopupBean>>() {
      @Override
      public void onEcho(AppEcho<List<PunchPopupBean>> echo) {

        //添加一个全部
        List<PunchPopupBean> datas = echo.data();
        PunchPopupBean allItem = new PunchPopupBean();
        allItem.id = 0;
        allItem.name = "全部";
        datas.add(0, allItem);

        view.respAreaListData(datas);
      }

      @Override
      public void onFailure(AppExp e) {
        view.showTost(e.msg(), Toast.LENGTH_SHORT);
      }
    })));
  }

  //获取所有活动类型
  public void getTypeList() {
    Map<String, String> params = Datas.paramsOf("methodName", "getTypeList");
    pushTask(Rxs.applyBase(
      service.getTypeList(params)
    ).subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<List<PunchPopupBean>>() {
      @Override
      public void onEcho(AppEcho<List<PunchPopupBean>> echo) {

        //添加一个全部
        List<PunchPopupBean> datas = echo.data();
        PunchPopupBean allItem = new PunchPopupBean();
        allItem.id = 0;
        allItem.name = "全部";
        datas.add(0, allItem);

        view.respTypeListData(datas);
      }

      @Override
      public void onFailure(AppExp e) {
        view.showTost(e.msg(), Toast.LENGTH_SHORT);
      }
    })));
  }

  //判断用户是否报名活动
  public void user_isJoin(String taskId) {

    // A logged-out user goes straight to the detail screen in non-joined mode, with no network
    // request.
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
          // The progress indicator shown here is dismissed in onPeace below.
          view.showProgress("tag");
        }

        @Override
        public void onPeace() {
          super.onPeace();
          view.dismissProgress();
        }

        @Override
        public void onEcho(AppEcho<PunchIsJoinBean> echo) {

          // Only isJoin == 1 opens the detail in joined (punch) mode. Every other value, including
          // 0 and 2, opens it in non-joined mode. NaviPunchListAppointer shows a toast for 2
          // instead.
          if (echo.data().isJoin == 1) {//打卡

            PunchDetailActivity.beginActivity(view.getContext(), taskId, true);
          } else {// 其余状态均进详情

            PunchDetailActivity.beginActivity(view.getContext(), taskId, false);
          }
        }

        @Override
        public void onFailure(AppExp e) {
          // On failure only a toast is shown and no detail screen is opened.
          view.showTost(e.msg(), Toast.LENGTH_SHORT);
        }
      })));

    }
  }
}
