/*
 * Sends a message to Android's log at error level under the given tag.
 */
package com.telvivo.modulebase.gartatia.util;

import android.util.Log;

public class LogUtil {

    public static void LogE(String tag, String msg) {
        Log.e(tag, msg);
    }
}
