package com.telvivo.modulebase.gartatia.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.model.UserInfo;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;
import com.telvivo.modulebase.gartatia.util.PreferencesUtils;

import java.util.Map;

import io.reactivex.disposables.Disposable;

/**
 * 静默登录：用保存的token重新获取用户信息
 * <p>
 * A valid token restores the user; an expired one (1023/1024) is cleared by NetObserver. Either
 * way the check is marked done with the "dev_token" flag, and the service stops.
 */
public class DevTokenService extends Service {
    private Disposable task;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // One check at a time; a second start while it runs is dropped.
        if (task != null && !task.isDisposed()) {
            return START_NOT_STICKY;
        }
        String token = AppManager.get().getToken();
        if (TextUtils.isEmpty(token)) {
            stopSelf();
            return START_NOT_STICKY;
        }
        Map<String, String> params = Datas.paramsOf("token", token, "methodName", "user_userInfo");
        task = Rxs.applyBase(AppManager.get().getService().userInfo(params))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<UserInfo>() {
                    @Override
                    public void onEcho(AppEcho<UserInfo> echo) {
                        if (echo.data() != null) {
                            AppManager.get().setUserInfo(echo.data());
                        }
                    }

                    @Override
                    public void onPeace() {
                        super.onPeace();
                        PreferencesUtils.putBoolean(getApplicationContext(), "dev_token", true);
                        stopSelf();
                    }
                }));
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (task != null) {
            task.dispose();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
