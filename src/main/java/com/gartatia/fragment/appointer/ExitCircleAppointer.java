/*
 * Sends the leave request for a circle on behalf of the exit dialog, reporting success through
 * exitSuccess and failure as a toast.
 */
package com.gartatia.fragment.appointer;

import android.text.TextUtils;
import android.widget.Toast;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;
import com.telvivo.modulebase.gartatia.fragment.dialogFragment.ExitCircleDialogFragment;

import java.util.Map;

/**
 * Leaves a circle for the exit dialog.
 */
public class ExitCircleAppointer extends BaseAppointer<ExitCircleDialogFragment> {

    public ExitCircleAppointer(ExitCircleDialogFragment view) {
        super(view);
    }

    /**
     * type 2 of user_joinCircle is leaving.
     */
    public void user_exitCircle(String circleId) {
        // isEmpty is true for both null and "", so a missing token is sent as an empty string.
        String token = TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken();
        Map<String, String> params = Datas.paramsOf("circle_id", circleId, "type", "2", "token", token,
                "methodName", "user_joinCircle");
        pushTask(Rxs.applyBase(service.user_joinCircle(params))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<Void>() {

                    @Override
                    public void onEcho(AppEcho<Void> echo) {
                        // The echo's body is not read; reaching onEcho is enough to count as
                        // success.
                        view.exitSuccess();
                    }

                    @Override
                    public void onFailure(AppExp e) {
                        view.showTost(e.msg());
                        // For error codes 1024 and 1023, the stored token is also set to "" after
                        // the toast; no login prompt is shown from here.
                        if (e.code() == 1024 || e.code() == 1023) {
                            AppManager.get().setToken("");
                        }
                    }
                })));
    }
}
