/*
 * Sends logout and feedback requests for the current user and reports their results to the view.
 * Both methods read the token from AppManager, build a parameter map that includes a method name,
 * and push the request as a task whose PostCallback forwards the reply.
 */
package com.gartatia.fragment.presenter;

import android.os.Bundle;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetObserver;
import com.gartatia.base.NetPresenter;
import com.gartatia.base.PostCallback;
import com.gartatia.fragment.contract.SettingsContract;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;
import com.telvivo.modulebase.gartatia.datastructs.MyApplication;
import com.telvivo.modulebase.common.utils.Utils;

import java.util.Map;

public class SettingsPresenter extends NetPresenter<SettingsContract.IView>
        implements SettingsContract.IPresenter {

    @Override
    public void start() {}

    @Override
    public void logout(Bundle args) {
        String token = AppManager.get().getToken();
        // The device id comes from the application instance, so logout needs no caller data and
        // ignores args.
        String deviceId = Utils.getDeviceId(MyApplication.getInstance());
        Map<String, String> params = Datas.paramsOf(
                "token", token,
                "device_id", deviceId,
                "methodName", "user_app_logout"
        );
        pushTask(Rxs.applyBase(service.logout(params))
                        .subscribeWith(new NetObserver<>(new PostCallback<Void>(view) {
                            @Override
                            public void onEcho(AppEcho<Void> echo) {
                                // The whole echo goes to the view, which reads the reply itself.
                                view.onLogoutResult(echo);
                            }
                        }))
        );
    }

    @Override
    public void feedback(Bundle args) {
        String token = AppManager.get().getToken();
        // args must be non-null because getString is called on it directly; a missing "content"
        // key passes null as the content value to paramsOf.
        String content = args.getString("content");
        Map<String, String> params = Datas.paramsOf(
                "token", token,
                "content", content,
                "methodName", "user_idea"
        );
        pushTask(Rxs.applyBase(service.logout(params))
                        .subscribeWith(new NetObserver<>(new PostCallback<Void>(view) {
                            @Override
                            public void onEcho(AppEcho<Void> echo) {
                                // Reaching onEcho always reports true; the echo's contents are not
                                // inspected.
                                view.onFeedbackResult(true);
                            }
                        }))
        );
    }
}
