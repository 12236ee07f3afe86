/*
 * Fetches pages of punch tasks that match a search name, and checks whether the current user has
 * joined a task before opening its detail screen. Each request is a flat string map with a
 * methodName entry, sent through the shared service, and its subscription is handed to pushTask.
 * Results and failures go back to PunchSearchListFragment through its callbacks.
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
import com.gartatia.fragment.PunchSearchListFragment;
import com.gartatia.model.PunchIsJoinBean;
import com.gartatia.model.PunchTaskBean;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;

import java.util.List;
import java.util.Map;

public class PunchSearchListAppointer extends BaseAppointer<PunchSearchListFragment> {

    public PunchSearchListAppointer(PunchSearchListFragment view) {
        super(view);
    }

    /**
     * Page and page size come from args, and Bundle.getInt gives 0 for a missing key. The page is
     * final because both callbacks capture it. It is echoed back to the fragment on success and on
     * failure, so the fragment can tell which page the data or error belongs to.
     */
    public void getTaskList(Bundle args, String taskName) {
        final int page = args.getInt("page");
        int pageSize = args.getInt("pageSize");

        // A null or empty stored token becomes "", so the token entry is always a string even for
        // a user who is not logged in.
        String token = TextUtils.isEmpty(AppManager.get().getToken())
                ? "" : AppManager.get().getToken();

        Map<String, String> params = Datas.paramsOf("page", page + ""
                , "pageSize", pageSize + ""
                , "taskName", taskName
                , "token", token
                , "methodName", "getTaskList");

        pushTask(Rxs.applyBase(service.getTaskList(params))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<List<PunchTaskBean>>() {
                    @Override
                    public void onEcho(AppEcho<List<PunchTaskBean>> echo) {
                        view.responseListData(true, page, echo.data(), null);
                    }

                    @Override
                    public void onFailure(AppExp e) {
                        view.responseListData(false, page, null, e);
                    }
                }))
        );
    }

    /**
     * Without a login no request is made, and the detail screen opens at once with false as its
     * flag.
     */
    public void user_isJoin(final String taskId) {
        if (!AppManager.get().hasLogin()) {
            PunchDetailActivity.beginActivity(view.getContext(), taskId, false);
            return;
        }

        Map<String, String> params = Datas.paramsOf(
                "taskId", taskId,
                "token", TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken(),
                "methodName", "user_isJoin");

        pushTask(Rxs.applyBase(service.user_isJoin(params))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<PunchIsJoinBean>() {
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
                        // An isJoin of 1 opens the detail screen with true and 0 opens it with
                        // false. An isJoin of 2 keeps the user on this screen and shows a toast.
                        // Any other value opens nothing.
                        if (echo.data().isJoin == 1) {
                            PunchDetailActivity.beginActivity(view.getContext(), taskId, true);
                        } else if (echo.data().isJoin == 0) {
                            PunchDetailActivity.beginActivity(view.getContext(), taskId, false);
                        } else if (echo.data().isJoin == 2) {
                            view.showTost("审核中，请稍后再试...");
                        }
                    }

                    @Override
                    public void onFailure(AppExp e) {
                        // A failed check only shows the message carried by the AppExp.
                        view.showTost(e.msg(), Toast.LENGTH_SHORT);
                    }
                })));
    }

}
