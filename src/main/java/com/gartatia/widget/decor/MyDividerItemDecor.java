package com.gartatia.widget.decor;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;

import com.gartatia.R;

/**
 * A DividerItemDecoration drawing the app's light 1dp line instead of the theme's list divider.
 */
public class MyDividerItemDecor extends DividerItemDecoration {

    public MyDividerItemDecor(Context ctxt, int orientation) {
        super(ctxt, orientation);
        setDrawable(ContextCompat.getDrawable(ctxt, R.drawable.shape_divider_light));
    }
}
