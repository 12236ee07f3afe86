/*
 * Sends error-level messages to Android's Log under the given tag.
 */
package com.gartatia.utils;

import android.util.Log;

/**
 * describe : 日志
 */
public final class Logger {

    private Logger() {
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
