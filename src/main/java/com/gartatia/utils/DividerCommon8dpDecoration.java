/*
 * Supplies paint, visibility and margins to a flexible horizontal divider so each gap it draws is
 * an 8dp band in the app background color spanning the full width.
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
 * describe : 卡片之间 8dp 背景色间隔，通栏
 */
public class DividerCommon8dpDecoration
        implements FlexibleDividerDecoration.PaintProvider,
        FlexibleDividerDecoration.VisibilityProvider,
        HorizontalDividerItemDecoration.MarginProvider {

    private Context mContext;

    public DividerCommon8dpDecoration(Context context) {
        mContext = context;
    }

    @Override
    public int dividerLeftMargin(int position, RecyclerView parent) {
        // Zero margins on both sides make the band run edge to edge.
        return 0;
    }

    @Override
    public int dividerRightMargin(int position, RecyclerView parent) {
        return 0;
    }

    @Override
    public boolean shouldHideDivider(int position, RecyclerView parent) {
        // Never hides a divider at any position; which gaps get one is left to the decoration.
        return false;
    }

    @Override
    public Paint dividerPaint(int position, RecyclerView parent) {
        Paint paint = new Paint();
        ColorStateList csl = mContext.getResources().getColorStateList(R.color.colorAppBackground);
        paint.setColor(csl.getDefaultColor());
        // The stroke width sets the band height, with dp2px turning 8dp into pixels for the
        // current screen.
        paint.setStrokeWidth(Utils.dp2px(mContext, 8));
        return paint;
    }
}
