/*
 * Static helper that writes error-level log lines; a null message is logged as the text "null".
 */
package com.github.evderel.alphaslidebar;

import android.util.Log;

public final class Logger {

    private Logger() {
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
