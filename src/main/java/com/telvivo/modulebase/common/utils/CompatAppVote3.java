/*
 * Holds server URL constants and three static slots, each for one listener: login, notification
 * message and OnAlipaySuccessListener. Code elsewhere registers a handler with a setter, and the
 * matching trigger method forwards to it. Each setter replaces any earlier handler. Passing null
 * clears the slot, and a trigger with an empty slot does nothing.
 */
package com.telvivo.modulebase.common.utils;

import android.content.Context;

/**
 * 兼容3.0投票加的Util
 */
public class CompatAppVote3 {

    public static String OLD_BASE_URL = "http://service.example:8080/";

    public static String BASE_URL = "https://service.example/app/";
    /**
     * Built once when the class is initialized, from the BASE_URL value at that moment.
     * Reassigning BASE_URL later leaves this field and UPLOAD_URL unchanged.
     */
    public static String BASE_IMG_URL = BASE_URL + "downloadFile.do?id=";
    public static String UPLOAD_URL = BASE_URL + "appfile";


    private static OnLoginListener onLoginListener;

    public static void setOnLoginListener(OnLoginListener onLoginListener) {
        CompatAppVote3.onLoginListener = onLoginListener;
    }

    /**
     * Passes the context through unchanged. With no listener registered, the call is a no-op.
     */
    public static void beginLogin(Context context) {
        if (onLoginListener != null) {
            onLoginListener.onClick(context);
        }
    }

    public interface OnLoginListener {
        void onClick(Context context);//检查登录状态
    }

    private static OnNotificationMsgListener onNotificationMsgListener;

    public static void setOnNotificationMsgListener(OnNotificationMsgListener onNotificationMsgListener) {
        CompatAppVote3.onNotificationMsgListener = onNotificationMsgListener;
    }

    public static void sendNotificationMsg() {
        if (onNotificationMsgListener != null) {
            onNotificationMsgListener.onClick();
        }
    }

    public interface OnNotificationMsgListener {
        void onClick();
    }

    private static OnAlipaySuccessListener onAlipaySuccessListener;

    public static void setOnAlipaySuccessListener(OnAlipaySuccessListener onAlipaySuccessListener) {
        CompatAppVote3.onAlipaySuccessListener = onAlipaySuccessListener;
    }

    public static void sendAlipayMsg() {
        if (onAlipaySuccessListener != null) {
            onAlipaySuccessListener.onClick();
        }
    }

    public interface OnAlipaySuccessListener {
        void onClick();
    }


}
