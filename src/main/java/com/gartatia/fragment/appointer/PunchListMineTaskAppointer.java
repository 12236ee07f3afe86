/*
 * Presenter for the list of tasks the user takes part in and for opening one of them.
 * getUserTaskList requests one page and returns it, or the error, through responseListData.
 * user_isJoin checks the user's join status for a task and decides whether PunchDetailActivity
 * opens as joined, opens as not joined, or does not open. Requests are built as string maps with
 * the token and a methodName, run through Rxs.applyBase and kept by pushTask.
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
import com.gartatia.fragment.PunchListMineTaskFragment;
import com.gartatia.model.PunchIsJoinBean;
import com.gartatia.model.PunchUserTaskBean;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;

import java.util.List;
import java.util.Map;

public class PunchListMineTaskAppointer extends BaseAppointer<PunchListMineTaskFragment> {

    public PunchListMineTaskAppointer(PunchListMineTaskFragment view) {
        super(view);
    }

    //活动项目列表
    public void getUserTaskList(Bundle args) {
        // Missing Bundle keys read as 0. The final page value is sent back to the view with the
        // result so the result can be matched to its request.
        final int page = args.getInt("page");
        final int pageSize = args.getInt("pageSize");
        String token = TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken();
        // The time entry is always the fixed value "0". The page and pageSize ints become strings,
        // so 1 and 20 go out as "1" and "20".
        Map<String, String> params = Datas.paramsOf(
                "page", page + "",
                "pageSize", pageSize + "",
                "time", "0",
                "token", token,
                "methodName", "getUserTaskList"
        );

        pushTask(Rxs.applyBase(service.getUserTaskList(params))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<List<PunchUserTaskBean>>() {
                    @Override
                    public void onEcho(AppEcho<List<PunchUserTaskBean>> echo) {
                        view.responseListData(true, page, echo.data(), null);
                    }

                    @Override
                    public void onFailure(AppExp e) {
                        view.responseListData(false, page, null, e);
                    }
                })));
    }

    //用户参与状态（id）
    public void user_isJoin(final String taskId) {
        // Users who are not logged in skip the request and go straight to the detail screen with
        // false, the same as a user who has not joined.
        if (!AppManager.get().hasLogin()) {
            PunchDetailActivity.beginActivity(view.getContext(), taskId, false);
            return;
        }
        String token = TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken();
        Map<String, String> params = Datas.paramsOf("taskId", taskId, "token", token, "methodName", "user_isJoin");

        pushTask(Rxs.applyBase(service.user_isJoin(params)).subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<PunchIsJoinBean>() {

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
                // Status codes are 1 for joined, 0 for not joined and 2 for under review. Status 2
                // shows a toast only and opens no screen, and any other value changes nothing.
                if (echo.data().isJoin == 1) {//参与
                    PunchDetailActivity.beginActivity(view.getContext(), taskId, true);
                } else if (echo.data().isJoin == 0) {//未参与
                    PunchDetailActivity.beginActivity(view.getContext(), taskId, false);
                } else if (echo.data().isJoin == 2) {//审核中
                    view.showTost("审核中，请稍后再试...");
                }
            }

            @Override
            public void onFailure(AppExp e) {
                view.showTost(e.msg(), Toast.LENGTH_SHORT);
            }
        })));
    }
}
