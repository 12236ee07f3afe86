/*
 * Static view lookups that cast the result to whatever type the caller expects, from a view tree,
 * an activity or a dialog, plus a visibility check.
 */
package com.gartatia.utils;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.IdRes;
import android.view.View;

/**
 * describe : 控件查找
 */
public final class Views {

    private Views() {
    }

    /**
     * The cast is unchecked, so a wrong T fails only where the result is used as that type, and an
     * id that is not found gives null.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View root, @IdRes int id) {
        return (T) root.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(Activity activity, @IdRes int id) {
        return (T) activity.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(Dialog dialog, @IdRes int id) {
        return (T) dialog.findViewById(id);
    }

    /**
     * Only GONE counts; an INVISIBLE view still takes layout space and gives false here.
     */
    public static boolean isGone(View v) {
        return v.getVisibility() == View.GONE;
    }
}
