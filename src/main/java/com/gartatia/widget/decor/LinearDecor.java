/*
 * Puts one fixed pixel spacing, taken from a caller-given dimension resource, on any side of each
 * RecyclerView item. getItemOffsets asks offset() about each of the four sides in turn and uses
 * either the spacing or zero. The base offset() answers true, so every side gets it. A subclass
 * can override offset() to choose sides by adapter position.
 */
package com.gartatia.widget.decor;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.support.annotation.DimenRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class LinearDecor extends RecyclerView.ItemDecoration {
    /**
     * Side codes passed to offset() as its second argument.
     */
    public static final int LEFT   = 0;
    public static final int TOP    = 1;
    public static final int RIGHT  = 2;
    public static final int BOTTOM = 3;


    private Context mCtxt;
    private int     mOffsets;

    public LinearDecor(Context ctxt, @DimenRes int offsetsId) {
        mCtxt = ctxt.getApplicationContext();
        Resources res = ctxt.getResources();
        // The size is converted to whole pixels once. Later resource changes are not seen.
        mOffsets = res.getDimensionPixelSize(offsetsId);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int adapterPos = parent.getChildAdapterPosition(view);
        int left = offset(adapterPos, LEFT) ? mOffsets : 0;
        int top = offset(adapterPos, TOP) ? mOffsets : 0;
        int right = offset(adapterPos, RIGHT) ? mOffsets : 0;
        int bottom = offset(adapterPos, BOTTOM) ? mOffsets : 0;

        outRect.set(left, top, right, bottom);
    }

    /**
     * Whether the item at the given adapter position gets an offset on the given side
     * ({@link #LEFT}, {@link #TOP}, {@link #RIGHT} or {@link #BOTTOM}).
     */
    protected boolean offset(int adapterPos, int side) {
        // By default every side of every item is offset.
        return true;
    }
}
