package com.gartatia;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the lists a screen shows, found by their texts.
 */
public final class Rows {

    private Rows() {
    }

    /** The list row (a RecyclerView's child) under root that shows this text, or null. */
    public static View withText(View root, String text) {
        View found = AppTestCase.findText(root, text);
        while (found != null && !(found.getParent() instanceof RecyclerView)) {
            found = found.getParent() instanceof View ? (View) found.getParent() : null;
        }
        return found;
    }

    /** Every text shown under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
