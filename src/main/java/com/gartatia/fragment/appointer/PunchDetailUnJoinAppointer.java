/*
 * Drives the task detail screen for a user who has not joined yet: it loads the task, joins it,
 * checks whether the user already belongs to it, and fetches share data. Each call builds a string
 * map, sends it through the service and registers the subscription with pushTask, with NetCallback
 * overrides routing results to the fragment. Login state from AppManager gates two of the calls.
 * addTaskJoinUser shows a login snackbar instead of sending, and user_isJoin opens the detail
 * activity in its not-joined mode. When user_isJoin finds the user already joined, it replaces
 * this screen with the joined one.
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
import com.gartatia.fragment.PunchDetailUnJoinFragment;
import com.gartatia.model.PunchIsJoinBean;
import com.gartatia.model.PunchTaskJoinBean;
import com.gartatia.model.PunchUserTaskDetailBean;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;
import com.telvivo.modulebase.gartatia.model.ShareInfoVO;

import java.util.Map;

public class PunchDetailUnJoinAppointer extends BaseAppointer<PunchDetailUnJoinFragment> {

    public PunchDetailUnJoinAppointer(PunchDetailUnJoinFragment view) {
        super(view);
    }

    /**
     * Sends only the task id, with no token. The request is bracketed by the loading view, which
     * is shown in onPrepare and hidden in onPeace.
     */
    public void getUserTaskDetail(final String taskId) {
        Map<String, String> params = Datas.paramsOf("taskId", taskId,"methodName", "getUserTaskDetail");
        pushTask(Rxs.applyBase(service.getUserTaskDetail(params))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<PunchUserTaskDetailBean>() {

                    @Override
                    public void onPrepare() {
                        view.visibleLoading();
                    }

                    @Override
                    public void onPeace() {
                        view.inVisibleLoading();
                    }

                    @Override
                    public void onEcho(AppEcho<PunchUserTaskDetailBean> echo) {
                        view.respUserTaskDetail(echo.data());
                    }

                    @Override
                    public void onFailure(AppExp e) {
                        super.onFailure(e);
                        // After the inherited failure handling, the fragment switches to its
                        // no-data view.
                        view.visibleNoData();
                    }
                })));
    }


    /**
     * When nobody is logged in, the fragment shows the login snackbar and no request is made.
     * Otherwise the join request runs with a progress indicator tagged "addTaskJoinUser".
     */
    public void addTaskJoinUser(String taskId) {
        if (!AppManager.get().hasLogin()) view.showUnLoginSnackbar();
        else {
            String token = TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken();
            Map<String, String> params = Datas.paramsOf("token", token, "taskId", taskId, "methodName", "addTaskJoinUser");
            pushTask(Rxs.applyBase(service.addTaskJoinUser(params))
                    .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<PunchTaskJoinBean>() {

                        @Override
                        public void onPrepare() {
                            view.showProgress("addTaskJoinUser");
                        }

                        @Override
                        public void onPeace() {
                            view.dismissProgress();
                        }

                        @Override
                        public void onEcho(AppEcho<PunchTaskJoinBean> echo) {
                            view.respTaskJoin(echo.data());
                            // The server's message from the reply is shown as a short toast after
                            // the fragment has received the join result.
                            view.showTost(echo.msg(), Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onFailure(AppExp e) {
                            super.onFailure(e);
                        }
                    })));
        }


    }

    /**
     * Without a login, this opens the detail activity with false and sends nothing. With a login
     * it asks the server, and only a reply whose isJoin equals 1 opens the activity with true and
     * finishes the current activity. Any other value leaves this screen as it is once the progress
     * indicator is dismissed.
     */
    public void user_isJoin(final String taskId) {
        if (!AppManager.get().hasLogin()) {
            PunchDetailActivity.beginActivity(view.getContext(), taskId,false);
        } else {
            String token = TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken();
            Map<String, String> params = Datas.paramsOf("taskId", taskId, "token", token, "methodName", "user_isJoin");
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
                            if (echo.data().isJoin == 1) {
                                PunchDetailActivity.beginActivity(view.getContext(), taskId,true);
                                view.getActivity().finish();
                                return;
                            }

                        }

                        @Override
                        public void onFailure(AppExp e) {
                            // Failures show only the error message as a toast, and the inherited
                            // onFailure is not called here.
                            view.showTost(e.msg(), Toast.LENGTH_SHORT);
                        }
                    })));
        }

    }

    /**
     * This is the same request as the joined screen's share call. type goes out as text, the reply
     * fills view.shareInfoVO, and failures are dropped silently.
     */
    public void app_shareInfo(int type,String id) {
        String token = TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken();
        Map<String, String> params = Datas.paramsOf("device_type","12","id", id,"type", type+"", "token", token, "methodName", "app_shareInfo");
        pushTask(Rxs.applyBase(service.app_shareInfo(params))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<ShareInfoVO>() {
                    @Override
                    public void onFailure(AppExp e) {
                    }

                    @Override
                    public void onEcho(AppEcho<ShareInfoVO> echo) {
                        view.shareInfoVO = echo.data();
                    }
                })));
    }
}
