// Stand-in for the Alipay SDK (com.alipay.sdk), which no registry serves.
// The real task takes the user through the Alipay app or its web page and blocks until they leave.
// Here there is neither, so the user can never pay: every order ends unpaid, with the SDK's
// "cancelled by the user" status 6001.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static final String STATUS_USER_CANCELLED = "6001";

    public PayTask(Activity activity) {
    }

    /**
     * The SDK blocks here while the user pays, so callers run it off the main thread.
     *
     * @return the keys resultStatus, memo and result
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", STATUS_USER_CANCELLED);
        result.put("memo", "用户中途取消");
        result.put("result", "");
        return result;
    }
}
