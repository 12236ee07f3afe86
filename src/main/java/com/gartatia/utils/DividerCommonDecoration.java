/*
 * Feeds a flexible horizontal divider a 1dp line in the app background color, inset 15dp on the
 * left and right, at every position of the list.
 */
package com.gartatia.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;

import com.gartatia.R;
import com.gartatia.widget.recyclerviewflexibledivider.FlexibleDividerDecoration;
import com.gartatia.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.telvivo.modulebase.gartatia.util.Utils;

/**
 * describe : 列表通用分割线，1dp 背景色，左右各留 15dp
 */
public class DividerCommonDecoration
        implements FlexibleDividerDecoration.PaintProvider,
        FlexibleDividerDecoration.VisibilityProvider,
        HorizontalDividerItemDecoration.MarginProvider {

    private Context mContext;

    public DividerCommonDecoration(Context context) {
        mContext = context;
    }

    @Override
    public int dividerLeftMargin(int position, RecyclerView parent) {
        // Left and right insets are equal, both converted from 15dp on each call, so the line
        // stays centered.
        return Utils.dp2px(mContext, 15);
    }

    @Override
    public int dividerRightMargin(int position, RecyclerView parent) {
        return Utils.dp2px(mContext, 15);
    }

    @Override
    public boolean shouldHideDivider(int position, RecyclerView parent) {
        // No divider is hidden, so the same line appears between all items the decoration handles.
        return false;
    }

    @Override
    public Paint dividerPaint(int position, RecyclerView parent) {
        Paint paint = new Paint();
        // A new Paint is built on each call, taking the default state of the color resource.
        ColorStateList csl = mContext.getResources().getColorStateList(R.color.colorAppBackground);
        paint.setColor(csl.getDefaultColor());
        paint.setStrokeWidth(Utils.dp2px(mContext, 1));
        return paint;
    }
}
