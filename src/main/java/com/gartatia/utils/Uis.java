/*
 * Shows and hides the soft keyboard for a view and toggles immersive full screen by flipping both
 * the decor view's system UI flags and the window's full-screen flag.
 */
package com.gartatia.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * describe : 软键盘与系统栏
 */
public final class Uis {

    private static final int FULL_SCREEN_FLAGS = View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    private Uis() {
    }

    public static void hideSoftInput(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding goes through the view's window token, so any view in the same window can be
        // passed.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public static void showSoftInput(View v) {
        // Focus is requested first, since the keyboard attaches to the focused view.
        v.requestFocus();
        InputMethodManager imm = (InputMethodManager) v.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Switches between full screen (status and navigation bars hidden) and the normal window.
     */
    public static void toggleSystemUi(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        int visibility = decor.getSystemUiVisibility();
        // The FULLSCREEN bit alone decides the direction; the sticky and navigation bits are added
        // or removed along with it.
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            decor.setSystemUiVisibility(visibility | FULL_SCREEN_FLAGS);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            decor.setSystemUiVisibility(visibility & ~FULL_SCREEN_FLAGS);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
