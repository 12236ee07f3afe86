/*
 * Each divided item gets a bottom offset equal to its paint's stroke width, and the line is drawn
 * across the list between its paddings, inset by per-position margins, in the middle of that
 * offset. The child's translation is added so the line moves with items while they are animated.
 */
package com.gartatia.widget.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A horizontal line under each item of a vertical list, inset by the margins of the
 * {@link MarginProvider}.
 */
public class HorizontalDividerItemDecoration extends FlexibleDividerDecoration {

    public interface MarginProvider {
        int dividerLeftMargin(int position, RecyclerView parent);

        int dividerRightMargin(int position, RecyclerView parent);
    }

    /**
     * Its margins are read for every divided item without a null check, so the builder needs one.
     */
    private final MarginProvider mMarginProvider;

    protected HorizontalDividerItemDecoration(Builder builder) {
        super(builder);
        mMarginProvider = builder.mMarginProvider;
    }

    @Override
    protected Rect getDividerBound(int position, RecyclerView parent, View child) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        int size = getDividerSize(position, parent);
        int left = (int) child.getTranslationX() + parent.getPaddingLeft()
                + mMarginProvider.dividerLeftMargin(position, parent);
        // The right end is taken from the parent's width minus padding, not the child's width, so
        // the line spans the list whatever the item's width.
        int right = (int) child.getTranslationX() + parent.getWidth() - parent.getPaddingRight()
                - mMarginProvider.dividerRightMargin(position, parent);
        // The line is drawn along the middle of the room left under the item.
        int top = child.getBottom() + params.bottomMargin + (int) child.getTranslationY()
                + size / 2;
        // Top and bottom are equal, so the line has zero height and the stroke gives it thickness.
        // With size 4, the centre is 2 below the item, and the stroke covers the whole 4-pixel
        // offset.
        return new Rect(left, top, right, top);
    }

    @Override
    protected void setItemOffsets(Rect outRect, int position, RecyclerView parent) {
        // Only the bottom is offset, by the same stroke width the line fills.
        outRect.set(0, 0, 0, getDividerSize(position, parent));
    }

    /**
     * Binding the generic to this Builder lets paintProvider and visibilityProvider return it, so
     * marginProvider and build can follow in one chain.
     */
    public static class Builder extends FlexibleDividerDecoration.Builder<Builder> {
        private MarginProvider mMarginProvider;

        public Builder(Context context) {
            super(context);
        }

        public Builder marginProvider(MarginProvider provider) {
            mMarginProvider = provider;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
