/*
 * Keeps the two entries of an Alipay result map that the payment code reads.
 */
package com.telvivo.modulebase.gartatia.other.alipay;

import java.util.Map;

/**
 * 支付宝支付结果：payV2 返回的 resultStatus、memo
 */
public class PayResult {
    private String resultStatus;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        // A null map leaves both fields null, which AliPayUtil's dispatch treats as a failed
        // payment.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        memo = rawResult.get("memo");
    }

    /**
     * 9000 paid, 8000 being confirmed, anything else not paid.
     */
    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }
}
