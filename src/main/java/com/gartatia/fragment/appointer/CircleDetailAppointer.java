/*
 * Loads one circle's details for the detail screen and lets the signed-in user join or leave it.
 * app_findCircleInfo sends the circle id with the token and hands the returned bean to the view's
 * header. user_joinCircle sends the toggle request and, on success, changes the same bean, shows a
 * join or exit result dialog, calls app_findCircleInfo again so the header is reloaded from the
 * server, and posts an EventCircleDetail on the default EventBus. Both requests are registered
 * through pushTask on the chain from Rxs.applyBase.
 */
package com.gartatia.fragment.appointer;

import android.text.TextUtils;
import android.widget.Toast;

import com.gartatia.activity.CircleDetailActivity;
import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.dialog.CircleAddResultDialog;
import com.gartatia.dialog.CircleExitResultDialog;
import com.gartatia.eventbus.EventCircleDetail;
import com.gartatia.model.AppFindCircleInfoBean;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CircleDetailAppointer extends BaseAppointer<CircleDetailActivity> {

    public CircleDetailAppointer(CircleDetailActivity view) {
        super(view);
    }

    public void app_findCircleInfo(int circle_id){
        // TextUtils.isEmpty is true for both null and "", so a missing token is sent as an empty
        // string rather than null. This request is made whether or not the user is logged in.
        final String token = TextUtils.isEmpty(AppManager.get().getToken())? "": AppManager.get().getToken();
        Map<String, String> params = Datas.paramsOf(
                "circle_id", circle_id + "",
                "token", token,
                "methodName", "app_findCircleInfo"
        );
        pushTask(Rxs.applyBase(service.app_findCircleInfo(params))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<AppFindCircleInfoBean>() {


                    @Override
                    public void onPrepare() {

                    }

                    @Override
                    public void onEcho(AppEcho<AppFindCircleInfoBean> echo) {
                        view.loadHeaderData(echo.data());
                    }


                    @Override
                    public void onFailure(AppExp e) {
                        // Any failure shows the error's msg() as a short toast; this request has
                        // no progress indicator.
                        view.showTost(e.msg(), Toast.LENGTH_SHORT);
                    }
                })));
    }


    public void user_joinCircle(final AppFindCircleInfoBean bean) {
        if(!AppManager.get().hasLogin()){
            view.showUnLoginSnackbar();
        }else{
            String token = TextUtils.isEmpty(AppManager.get().getToken())? "": AppManager.get().getToken();
            Map<String, String> params = Datas.paramsOf(
                    "circle_id", bean.id + "",
                    "type", bean.type == 1 ?  "2" : "1",
                    "token", token,
                    "methodName", "user_joinCircle"
            );

            pushTask(Rxs.applyBase(service.user_joinCircle(params))
                    .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<Void>() {


                        @Override
                        public void onPrepare() {
                            view.showProgress("user_joinCircle");
                        }

                        @Override
                        public void onPeace() {
                            view.dismissProgress();
                        }

                        @Override
                        public void onEcho(AppEcho<Void> echo) {
                            // With join_audit 2 the only local change is auth_status = 1, and
                            // type, user_n and the dialogs are left alone. Otherwise the state
                            // flips: for example, type 0 with user_n 10 becomes type 1 with user_n
                            // 11, and the add dialog is shown.
                            if(bean.join_audit == 2){
                                bean.auth_status = 1;
                            }else {
                                if (bean.type == 1) {
                                    bean.type = 0;
                                    bean.user_n -= 1;
                                    showCircleExitDialog();
                                } else {
                                    bean.type = 1;
                                    bean.user_n += 1;
                                    showCircleAddDialog();
                                }
                            }
                            app_findCircleInfo(bean.id);
                            //刷新加入的圈子数量
                            EventBus.getDefault().post(new EventCircleDetail());
                        }


                        @Override
                        public void onFailure(AppExp e) {
                            // Only error codes 1024 and 1023 are handled: the stored token is
                            // cleared and the login prompt is shown. Other failures leave the
                            // screen unchanged and show no message.
                            if(e.code() == 1024 || e.code() == 1023){
                                AppManager.get().setToken("");
                                view.showUnLoginSnackbar();
                            }
                        }
                    })));
        }
    }

    /**
     * Both result dialogs are shown through the activity's support fragment manager with a null
     * tag.
     */
    public void showCircleAddDialog(){
        CircleAddResultDialog dialog = new CircleAddResultDialog();
        dialog.show(view.getSupportFragmentManager(), null);
    }

    public void showCircleExitDialog(){
        CircleExitResultDialog dialog =  new CircleExitResultDialog();
        dialog.show(view.getSupportFragmentManager(), null);
    }
}
