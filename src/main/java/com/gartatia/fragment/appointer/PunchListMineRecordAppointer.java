/*
 * Presenter for the user's own clock-in record list and for opening a task's detail screen. Each
 * method builds a string map of request parameters that includes the stored token and a methodName
 * entry naming the call, runs the service call through Rxs.applyBase and hands the subscription to
 * pushTask. Results go back to PunchListMineRecordFragment: list pages through responseListData,
 * and join status by launching PunchDetailActivity in the matching mode or by showing a toast.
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
import com.gartatia.fragment.PunchListMineRecordFragment;
import com.gartatia.model.PunchIsJoinBean;
import com.gartatia.model.PunchUserTaskClockBean;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;

import java.util.List;
import java.util.Map;

public class PunchListMineRecordAppointer extends BaseAppointer<PunchListMineRecordFragment> {

    public PunchListMineRecordAppointer(PunchListMineRecordFragment view) {
        super(view);
    }

    //活动记录列表
    public void getUserTaskClockList(Bundle args) {
        // Bundle.getInt yields 0 when a key is absent, so a caller that omits page sends "0". Both
        // values are final so the callbacks can hand the same page back; for example, a request
        // for page 3 returns as responseListData(true, 3, ...).
        final int page = args.getInt("page");
        final int pageSize = args.getInt("pageSize");
        // A null or empty token is replaced by an empty string, so the token entry is never null.
        String token = TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken();
        Map<String, String> params = Datas.paramsOf(
                "page", page + "",
                "pageSize", pageSize + "",
                "token", token,
                "methodName", "getUserTaskClockList"
        );

        pushTask(Rxs.applyBase(service.getUserTaskClockList(params))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<List<PunchUserTaskClockBean>>() {
                    @Override
                    public void onEcho(AppEcho<List<PunchUserTaskClockBean>> echo) {
                        // Success and failure report through the same view method, and the boolean
                        // together with the null data or null error tells the fragment which case
                        // it got.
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
        // Without a login no request is made, and the detail screen opens directly in its
        // not-joined mode (false).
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
                // Status 1 opens the detail screen as joined and 0 opens it as not joined. Status
                // 2 means the request is pending review, so only a toast is shown. Any other value
                // does nothing at all.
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
