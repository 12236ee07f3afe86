/*
 * Presenter for the approval tab of member management. It lists a task's join requests page by
 * page and sends a review decision for one user. getTaskJoinUserList sends page, pageSize, taskId
 * and status and reports through responseListData; unlike the participant tab, it sends no
 * userName search. reviewJoinUser posts the status for one userid and reports the row position
 * back on success. Each request includes the token and a methodName entry and is registered
 * through pushTask.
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
import com.gartatia.fragment.PunchMemberManagerVerifyFragment;
import com.gartatia.model.PunchTaskJoinUserBean;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;

import java.util.List;
import java.util.Map;

public class PunchMemberManagerVerifyAppointer extends BaseAppointer<PunchMemberManagerVerifyFragment> {

    public PunchMemberManagerVerifyAppointer(PunchMemberManagerVerifyFragment view) {
        super(view);
    }

    //参与列表
    public void getTaskJoinUserList(Bundle args, String taskId, int status) {
        // Both paging values default to 0 if the Bundle lacks them. page is final, so the same
        // number returns with either the data or the error.
        final int page = args.getInt("page");
        final int pageSize = args.getInt("pageSize");
        String token = TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken();
        Map<String, String> params = Datas.paramsOf(
                "page", page + "",
                "pageSize", pageSize + "",
                "token", token,
                "taskId", taskId,
                "status", status + "",
                "methodName", "getTaskJoinUserList"
        );

        pushTask(Rxs.applyBase(service.getTaskJoinUserList(params))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<List<PunchTaskJoinUserBean>>() {
                    @Override
                    public void onEcho(AppEcho<List<PunchTaskJoinUserBean>> echo) {
                        view.responseListData(true, page, echo.data(), null);
                    }

                    @Override
                    public void onFailure(AppExp e) {
                        view.responseListData(false, page, null, e);
                    }
                })));
    }

    //审批操作
    public void reviewJoinUser(final int position, String taskId, int userId, int status) {
        // When the user is not logged in, no review request is sent and the detail screen for
        // taskId opens in not-joined mode.
        if (!AppManager.get().hasLogin()) {
            PunchDetailActivity.beginActivity(view.getContext(), taskId, false);
            return;
        }
        String token = TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken();
        // The parameter key is the lowercase userid even though the argument is userId. Here
        // status carries the review decision to the server rather than filtering a list.
        Map<String, String> params = Datas.paramsOf
                (
                        "taskId", taskId,
                        "status", status + "",
                        "userid", userId + "",
                        "token", token,
                        "methodName", "reviewJoinUser"
                );

        pushTask(Rxs.applyBase(service.reviewJoinUser(params)).subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<Void>() {

            @Override
            public void onPrepare() {
                super.onPrepare();
                // The progress tag "tag" is the same one the join and removal calls in the other
                // presenters use. It is shown here and dismissed in onPeace.
                view.showProgress("tag");
            }

            @Override
            public void onPeace() {
                super.onPeace();
                view.dismissProgress();
            }

            @Override
            public void onEcho(AppEcho<Void> echo) {
                view.respReviewJoinUser(position);
            }

            @Override
            public void onFailure(AppExp e) {
                view.showTost(e.msg(), Toast.LENGTH_SHORT);
            }
        })));
    }
}
