/*
 * Runs an Alipay payment off the main thread and reports its outcome on the main thread. pay hands
 * the server-signed order to the SDK's blocking payV2 on a new thread and wraps the returned map
 * in a PayResult. It then posts that result through a main-looper Handler to dispatch, which picks
 * one callback by the result status.
 */
package com.telvivo.modulebase.gartatia.other.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.telvivo.modulebase.common.utils.CompatAppVote3;

import java.util.Map;

/**
 * 支付宝支付
 */
public class AliPayUtil {
    private static final String STATUS_SUCCESS = "9000";
    private static final String STATUS_CONFIRMING = "8000";

    private final Activity activity;
    private final AliPaySDKCallBack callBack;
    /**
     * Bound to the main looper, so dispatch and every callback run on the UI thread, whatever
     * thread pay was called from.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public AliPayUtil(Activity activity, AliPaySDKCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
    }

    /**
     * Pays the order string signed by the server. The SDK blocks, so it runs on its own thread;
     * the result comes back on the main thread.
     */
    public void pay(final String orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                // PayResult accepts a null map and leaves its status null.
                final PayResult payResult = new PayResult(result);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dispatch(payResult);
                    }
                });
            }
        }).start();
    }

    private void dispatch(PayResult payResult) {
        String resultStatus = payResult.getResultStatus();
        // TextUtils.equals is null-safe, so a null or unknown status, such as one from a null SDK
        // result, ends in payError.
        if (TextUtils.equals(resultStatus, STATUS_SUCCESS)) {
            // 支付成功，通知我的活动刷新
            CompatAppVote3.sendAlipayMsg();
            callBack.paySuccess(payResult);
        } else if (TextUtils.equals(resultStatus, STATUS_CONFIRMING)) {
            // 支付结果确认中，以服务端通知为准
            callBack.payResultConfirming(payResult);
        } else {
            callBack.payError(payResult);
        }
    }

    public interface AliPaySDKCallBack {
        void paySuccess(PayResult payResult);

        void payResultConfirming(PayResult payResult);

        void payError(PayResult payResult);

        void checkSDK(boolean isExist);
    }
}
