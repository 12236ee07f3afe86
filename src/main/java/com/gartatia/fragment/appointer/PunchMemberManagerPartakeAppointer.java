/*
 * Presenter for a task's participant list in member management, including removal of a
 * participant. getTaskJoinUserList sends a page request filtered by user-name search text, task id
 * and status, and returns the rows or the error through responseListData. removeJoinUser posts the
 * removal and, on success, tells the fragment which list position it concerned. Both calls build
 * string maps carrying the token and a methodName entry, and hand the Rx subscription to pushTask.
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
import com.gartatia.fragment.PunchMemberManagerPartakeFragment;
import com.gartatia.model.PunchTaskJoinUserBean;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;

import java.util.List;
import java.util.Map;

public class PunchMemberManagerPartakeAppointer extends BaseAppointer<PunchMemberManagerPartakeFragment> {

    public PunchMemberManagerPartakeAppointer(PunchMemberManagerPartakeFragment view) {
        super(view);
    }

    //参与列表
    public void getTaskJoinUserList(Bundle args, String search, String taskId, int status) {
        final int page = args.getInt("page");
        final int pageSize = args.getInt("pageSize");
        String token = TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken();
        // The search text goes out under the key userName, and the int status is turned into text,
        // so 1 becomes "1". search and taskId are passed to paramsOf as given, without conversion.
        Map<String, String> params = Datas.paramsOf(
                "page", page + "",
                "pageSize", pageSize + "",
                "token", token,
                "userName", search,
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

    //移除用户
    public void removeJoinUser(final int position, String taskId, int userid) {
        // A user who is not logged in is sent to the task's detail screen in not-joined mode, and
        // no removal request is made.
        if (!AppManager.get().hasLogin()) {
            PunchDetailActivity.beginActivity(view.getContext(), taskId, false);
            return;
        }
        String token = TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken();
        Map<String, String> params = Datas.paramsOf
                (
                        "taskId", taskId,
                        "userid", userid + "",
                        "token", token,
                        "methodName", "removeJoinUser"
                );

        pushTask(Rxs.applyBase(service.removeJoinUser(params)).subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<Void>() {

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
            public void onEcho(AppEcho<Void> echo) {
                // position is captured as final when the call is made and handed back unchanged,
                // so the fragment gets back the index of the row the user acted on.
                view.respRemoveJoinUser(position);
            }

            @Override
            public void onFailure(AppExp e) {
                view.showTost(e.msg(), Toast.LENGTH_SHORT);
            }
        })));
    }

}
