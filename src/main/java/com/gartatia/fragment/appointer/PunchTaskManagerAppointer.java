/*
 * Backs the task management screen. It loads a task's details and a three-entry preview of its
 * clock entries, closes the task, updates its join type and fetches share info. Each request is
 * built with Datas.paramsOf, sent through the inherited service, and its result handed to the
 * PunchTaskManagerFragment in view. Progress dialogs and the loading view are driven from the
 * NetObserver callbacks onPrepare and onPeace. Closing a task posts an event bus message before
 * the hosting activity is finished. Login is checked with hasLogin in user_closeTask and by an
 * empty-token test in user_updateTask.
 */
package com.gartatia.fragment.appointer;

import android.text.TextUtils;
import android.widget.Toast;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.eventbus.DispatchEventBusUtils;
import com.gartatia.fragment.PunchTaskManagerFragment;
import com.gartatia.model.PunchCreateTaskResultBean;
import com.gartatia.model.PunchUserTaskClockBean;
import com.gartatia.model.PunchUserTaskDetailBean;
import com.gartatia.utils.Datas;
import com.gartatia.utils.OkHttps;
import com.gartatia.utils.Rxs;
import com.telvivo.modulebase.gartatia.model.ShareInfoVO;
import com.github.evderel.baserecyclerview.util.Predications;
import com.nguyenhoanglam.imagepicker.model.Image;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * description：任务管理
 */

public class PunchTaskManagerAppointer extends BaseAppointer<PunchTaskManagerFragment> {


    public PunchTaskManagerAppointer(PunchTaskManagerFragment view) {
        super(view);
    }

    /**
     * app获取任务详情
     * @param taskId 任务ID
     */
    public void app_getTaskInfo(String taskId){
        // The token becomes an empty string when absent, so the task can load without login.
        // taskId is sent as given under the key id.
        Map<String,String> params = Datas.paramsOf(
                "id",taskId,
                "token",TextUtils.isEmpty(AppManager.get().getToken())?"":AppManager.get().getToken(),
                "methodName", "app_getTaskInfo"
        );
        Disposable disposable = Rxs.applyBase(
                service.app_getTaskInfo(params)
        ).subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<PunchUserTaskDetailBean>() {
            @Override
            public void onPrepare() {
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
                // Failure only runs the SimpleNetCallback default; no toast or no-data view is
                // shown here.
                super.onFailure(e);
            }
        }));
        pushTask(disposable);
    }
    /**
     * 关闭任务
     * @param taskId 任务ID
     */
    public void user_closeTask(String taskId) {
        // Guests are stopped before any parameters are built and see the login snackbar.
        if (!AppManager.get().hasLogin()) {
            view.showUnLoginSnackbar();
            return;
        }
        String token = TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken();
        Map<String, String> params = Datas.paramsOf(
                "id", taskId + "",
                "token", token,
                "methodName", "user_closeTask");
        Disposable disposable = Rxs.applyBase(
                service.user_closeTask(params)
        ).subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<Void>() {
            @Override
            public void onPrepare() {
                // Calls super in onPrepare and onPeace so the SimpleNetCallback defaults run
                // before the progress dialog is shown or dismissed.
                super.onPrepare();
                view.showProgress("user_closeTask");
            }

            @Override
            public void onPeace() {
                super.onPeace();
                view.dismissProgress();
            }

            @Override
            public void onEcho(AppEcho<Void> echo) {
                //关闭打卡页面刷新
                DispatchEventBusUtils.sendMsg_closePunchDetailJoin();
                view.showTost("关闭任务成功", Toast.LENGTH_SHORT);
                // Finishing the activity is the last step, after the event bus message and the
                // toast, so a successful close always leaves this screen.
                view.getActivity().finish();
            }

            @Override
            public void onFailure(AppExp e) {
                // Failures show the server message as a short toast and leave the screen open.
                // Unlike the remark and update calls, codes 1024 and 1023 get no special handling
                // here.
                view.showTost(e.msg(), Toast.LENGTH_SHORT);
            }
        }));
        pushTask(disposable);

    }





    /**
     * 获取当前任务下的部分用户打卡
     * @param taskId 任务ID
     */
    public void getUserTaskClockList(String taskId) {
        String token = TextUtils.isEmpty(AppManager.get().getToken()) ? "":AppManager.get().getToken();
        // Always asks for page 1 with pageSize 3, so at most the first three clock entries are
        // requested as a preview. The task id goes under the key taskId, not id.
        Map<String, String> params = Datas.paramsOf(
                "page", "1",
                "pageSize", "3",
                "taskId", taskId,
                "methodName", "getUserTaskClockList");
        Disposable disposable = Rxs.applyBase(
                service.getUserTaskClockList(params)
        ).subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<List<PunchUserTaskClockBean>>() {
            @Override
            public void onEcho(AppEcho<List<PunchUserTaskClockBean>> echo) {
                view.respUserTaskClockList(echo.data());
            }

            // A failed preview is ignored, and respUserTaskClockList is not called.
            @Override
            public void onFailure(AppExp e) {
            }
        }));
        pushTask(disposable);
    }

    /**
     * 更新任务
     * @param id 任务ID
     * @param joinType 加入类型
     */
    public void user_updateTask(String id,int joinType) {
        // Unlike the hasLogin checks elsewhere, login here is judged by the token itself. A null
        // or empty token stops the call with the login snackbar.
        final String token = AppManager.get().getToken();
        if (TextUtils.isEmpty(token)) {
            view.showUnLoginSnackbar();
            return;
        }
        ArrayList<Image> imgs = new ArrayList<>();
        if (!Predications.isNullOrEmpty(imgs)) {

            Observable.fromIterable(imgs)
                    .subscribeOn(Schedulers.io())
                    .map(new Function<Image, MultipartBody.Part>() {
                        @Override
                        public MultipartBody.Part apply(@NonNull Image image) throws Exception {
                            return OkHttps.prepareFilePart(image.getName(), image.getPath());
                        }
                    })
                    .toList()
                    .toObservable()
                    .flatMap(new Function<List<MultipartBody.Part>, ObservableSource<AppEcho<PunchCreateTaskResultBean>>>() {
                        @Override
                        public ObservableSource<AppEcho<PunchCreateTaskResultBean>> apply(@NonNull List<MultipartBody.Part> parts) throws Exception {
                            Map<String, RequestBody> params = new HashMap<>();
                            params.put("token", OkHttps.createPartFromString(token));
                            params.put("id", OkHttps.createPartFromString(id));
                            params.put("joinType",OkHttps.createPartFromString(""+joinType));
                            params.put("methodName", OkHttps.createPartFromString("user_updateTask"));
                            return service.user_updateTask(parts, params);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<PunchCreateTaskResultBean>() {

                        @Override
                        public void onPrepare() {
                            view.showProgress("tag");
                        }

                        @Override
                        public void onPeace() {
                            view.dismissProgress();
                        }

                        @Override
                        public void onEcho(AppEcho<PunchCreateTaskResultBean> echo) {
                            view.respUpdateTaskSuccess(echo.data());
                        }

                        @Override
                        public void onFailure(AppExp e) {
                            super.onFailure(e);
                            view.showTost(e.msg(), Toast.LENGTH_SHORT);
                            if (e.code() == 1024 || e.code() == 1023) {
                                view.showUnLoginSnackbar();
                                AppManager.get().setToken("");
                            }
                        }
                    }));
        } else {
            // Sends the token, the task id and joinType as plain form fields. joinType becomes
            // text by string concatenation, so 2 is sent as "2".
            Map<String, String> params = Datas.paramsOf(
                    "token", token,
                    "id", id,
                    "joinType",""+joinType,
                    "methodName", "user_updateTask");
            Disposable disposable = Rxs.applyBase(
                    service.user_updateTask(params))
                    .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<PunchCreateTaskResultBean>() {

                        @Override
                        public void onEcho(AppEcho<PunchCreateTaskResultBean> echo) {
                            // This path shows no progress dialog. Success hands the result bean to
                            // respUpdateTaskSuccess.
                            view.respUpdateTaskSuccess(echo.data());
                        }

                        @Override
                        public void onFailure(AppExp e) {
                            // Failures with any code other than 1024 or 1023 are dropped without a
                            // toast. Those two codes show the login snackbar and clear the stored
                            // token.
                            if (e.code() == 1024 || e.code() == 1023) {
                                view.showUnLoginSnackbar();
                                AppManager.get().setToken("");
                            }
                        }
                    }));
            pushTask(disposable);
        }
    }

    /**
     * app获取分享信息
     * @param type 分享类型
     * @param id
     */
    public void app_shareInfo(int type,String id){
        // Same request as app_shareInfo on the clock detail screen, except that device_type is
        // fixed at 12. The result lands in view.shareInfoVO, and failures are ignored.
        String token = TextUtils.isEmpty(AppManager.get().getToken())?"":AppManager.get().getToken();
        Map<String,String> params = Datas.paramsOf(
                "device_type","12",
                "id",id,
                "type",type+"",
                "token",token,
                "methodName", "app_shareInfo"
        );
        Disposable disposable = Rxs.applyBase(
                service.app_shareInfo(params)
        ).subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<ShareInfoVO>() {
            @Override
            public void onEcho(AppEcho<ShareInfoVO> echo) {
                view.shareInfoVO = echo.data();
            }
            @Override
            public void onFailure(AppExp e) {
            }
        }));
        pushTask(disposable);
    }
}
