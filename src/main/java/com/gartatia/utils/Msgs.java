/*
 * Shows a short toast with the given text, created and shown in one call.
 */
package com.gartatia.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * describe : 提示
 */
public final class Msgs {

    private Msgs() {
    }

    public static void shortToast(Context ctx, CharSequence msg) {
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }
}
