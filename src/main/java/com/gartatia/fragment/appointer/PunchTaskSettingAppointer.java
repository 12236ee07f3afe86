/*
 * Serves the task settings screen. user_getTime loads the task's push-time settings into the
 * PunchTaskSettingFragment, user_setTime saves a chosen time and type, and user_outTask leaves the
 * task. Each call builds a string map with Datas.paramsOf, subscribes through Rxs.applyBase with a
 * NetObserver, and passes the subscription to pushTask. The two write calls require hasLogin; on
 * success they show a toast and finish the hosting activity. Leaving a task also posts the same
 * event bus message as closing one.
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
import com.gartatia.fragment.PunchTaskSettingFragment;
import com.gartatia.model.PunchTaskTimeBean;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;

import java.util.Map;

import io.reactivex.disposables.Disposable;

public class PunchTaskSettingAppointer extends BaseAppointer<PunchTaskSettingFragment> {

    public PunchTaskSettingAppointer(PunchTaskSettingFragment view) {
        super(view);
    }

    /**
     * 用户获取推送时间
     * @param id 任务ID
     */
    public void user_getTime(String id){
        // Sends an empty token when none is stored, so the settings load without a login check.
        // The loading view is shown in onPrepare and hidden in onPeace.
        Map<String,String> params = Datas.paramsOf(
                "id",id,
                "token",TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken(),
                "methodName", "user_getTime"
        );
        Disposable disposable = Rxs.applyBase(
                service.user_getTime(params)
        ).subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<PunchTaskTimeBean>() {
            @Override
            public void onPrepare() {
                super.onPrepare();
                view.visibleLoading();
            }

            @Override
            public void onPeace() {
                super.onPeace();
                view.inVisibleLoading();
            }

            @Override
            public void onEcho(AppEcho<PunchTaskTimeBean> echo) {
                view.respPunchTask(echo.data());
            }

            // Load failures are ignored: no toast is shown, and respPunchTask is not called.
            @Override
            public void onFailure(AppExp e) {
            }
        }));
        pushTask(disposable);
    }

    /**
     * 用户设置推送时间
     * @param id 任务ID
     * @param time 时间
     * @param type 类型
     */
    public void user_setTime(String id,String time,int type){
        // Login is checked before the time, so a guest sees the login snackbar even with no time
        // picked. TextUtils.isEmpty treats a null time as missing.
        if (!AppManager.get().hasLogin()) {
            view.showUnLoginSnackbar();
            return;
        }
        if(TextUtils.isEmpty(time)){
            view.showTost("请选择时间",Toast.LENGTH_SHORT);
            return;
        }
        String token = TextUtils.isEmpty(AppManager.get().getToken()) ? "":AppManager.get().getToken();
        // time is already known to be non-empty, so ""+time leaves it unchanged. type is converted
        // to text, so 1 is sent as "1".
        Map<String,String> params = Datas.paramsOf(
                "id",id,
                "time",""+time,
                "type",type+"",
                "token",token,
                "methodName", "user_setTime"
        );
        Disposable disposable = Rxs.applyBase(
                service.user_setTime(params)
        ).subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<Void>() {
            @Override
            public void onPrepare() {
                super.onPrepare();
                view.showProgress("getUserTaskList");
            }

            @Override
            public void onPeace() {
                super.onPeace();
                view.dismissProgress();
            }

            @Override
            public void onEcho(AppEcho<Void> echo) {
                view.showTost("设置成功",Toast.LENGTH_SHORT);
                // Saving closes the screen right after the success toast. Failures keep it open
                // and show the server message as a short toast.
                view.getActivity().finish();
            }

            @Override
            public void onFailure(AppExp e) {
                view.showTost(e.msg(),Toast.LENGTH_SHORT);
            }
        }));
        pushTask(disposable);

    }

    /**
     * 退出任务
     * @param taskId 任务ID
     */
    public void user_outTask(String taskId) {
        if (!AppManager.get().hasLogin()) {
            view.showUnLoginSnackbar();
            return;
        }
        String token = TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken();
        Map<String, String> params = Datas.paramsOf(
                "id", taskId + "",
                "token", token,
                "methodName", "user_outTask");
        Disposable disposable = Rxs.applyBase(
                service.user_outTask(params)
        ).subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<Void>() {
            @Override
            public void onPrepare() {
                super.onPrepare();
                view.showProgress("user_outTask");
            }

            @Override
            public void onPeace() {
                super.onPeace();
                view.dismissProgress();
            }

            // Posts the same event as closing a task before the toast and finish, so listeners get
            // the message before the screen closes.
            @Override
            public void onEcho(AppEcho<Void> echo) {
                //关闭打卡页面刷新
                DispatchEventBusUtils.sendMsg_closePunchDetailJoin();
                view.showTost("退出成功", Toast.LENGTH_SHORT);
                view.getActivity().finish();
            }

            @Override
            public void onFailure(AppExp e) {
                view.showTost(e.msg(), Toast.LENGTH_SHORT);
            }
        }));
        pushTask(disposable);

    }
}
