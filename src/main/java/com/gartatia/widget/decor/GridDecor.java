/*
 * Gives each RecyclerView grid item equal left and right spacing, no bottom spacing, and a top gap
 * on every row except the first. The three pixel sizes are read once, in the constructor, from
 * dimension resources.
 */
package com.gartatia.widget.decor;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gartatia.R;

public class GridDecor extends RecyclerView.ItemDecoration {

    private Context context;
    private int spanCount;

    private int offsets;
    private int offsetsSmall;
    private int offsetsBig;

    public GridDecor(Context context, int spanCount) {
        this.context = context;
        this.spanCount = spanCount;

        offsetsSmall = context.getResources().getDimensionPixelSize(R.dimen.item_offset_small);
        offsets = context.getResources().getDimensionPixelSize(R.dimen.item_offset);
        offsetsBig = context.getResources().getDimensionPixelSize(R.dimen.item_offset_mid);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Positions below spanCount fill the first row. With spanCount 3, items 0 to 2 get top 0
        // and item 3 gets offsetsBig. A view with no adapter position (-1) also gets top 0.
        int adapterPos = parent.getChildAdapterPosition(view);
        outRect.set(
                offsets,
                (adapterPos < spanCount ? 0 : offsetsBig),
                offsets,
                0
        );
    }
}
