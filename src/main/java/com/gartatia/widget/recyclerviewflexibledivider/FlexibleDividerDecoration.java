/*
 * A base item decoration that draws a line and reserves an offset for each visible child, but only
 * when the item is not the adapter's last and the visibility provider does not hide it. Paint, and
 * with it the divider's thickness, comes per position from the paint provider; subclasses turn
 * that into the line's bounds and the side of the offset. Both providers come from the builder and
 * are called without null checks, so both need to be given.
 */
package com.gartatia.widget.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a divider after each item but the last, painted and hidden per position by the
 * providers given to the builder. Subclasses place the divider and reserve its room.
 */
public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

    public interface PaintProvider {
        Paint dividerPaint(int position, RecyclerView parent);
    }

    public interface VisibilityProvider {
        boolean shouldHideDivider(int position, RecyclerView parent);
    }

    protected final PaintProvider mPaintProvider;
    protected final VisibilityProvider mVisibilityProvider;

    protected FlexibleDividerDecoration(Builder builder) {
        mPaintProvider = builder.mPaintProvider;
        mVisibilityProvider = builder.mVisibilityProvider;
    }

    /**
     * The bounds of the divider line drawn for the child.
     */
    protected abstract Rect getDividerBound(int position, RecyclerView parent, View child);

    /**
     * Reserves the divider's room next to the item.
     */
    protected abstract void setItemOffsets(Rect outRect, int position, RecyclerView parent);

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // A child being removed can report NO_POSITION; hasDivider skips it.
            int position = parent.getChildAdapterPosition(child);
            if (!hasDivider(position, parent)) continue;
            Rect bounds = getDividerBound(position, parent, child);
            Paint paint = mPaintProvider.dividerPaint(position, parent);
            // Subclasses can return a rect of zero height; drawLine then draws along it with the
            // paint's stroke width as the thickness.
            c.drawLine(bounds.left, bounds.top, bounds.right, bounds.bottom, paint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (hasDivider(position, parent)) {
            setItemOffsets(outRect, position, parent);
        } else {
            // Items without a divider get a zero offset, so no gap is left, for example after the
            // last item.
            outRect.set(0, 0, 0, 0);
        }
    }

    /**
     * The thickness of the divider after the item, from its paint's stroke width.
     */
    protected int getDividerSize(int position, RecyclerView parent) {
        // The stroke width is truncated to whole pixels, so a stroke of 1.5 gives 1.
        return (int) mPaintProvider.dividerPaint(position, parent).getStrokeWidth();
    }

    private boolean hasDivider(int position, RecyclerView parent) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        // With 5 items, positions 0 to 3 get a divider and position 4, the last, does not; an
        // empty adapter gives none.
        return position != RecyclerView.NO_POSITION && adapter != null
                && position < adapter.getItemCount() - 1
                && !mVisibilityProvider.shouldHideDivider(position, parent);
    }

    /**
     * T is the concrete builder type, so these setters return it and a subclass's own setters can
     * be chained after them.
     */
    public static class Builder<T extends Builder> {
        private PaintProvider mPaintProvider;
        private VisibilityProvider mVisibilityProvider;

        /**
         * The context is not kept.
         */
        public Builder(Context context) {
        }

        @SuppressWarnings("unchecked")
        public T paintProvider(PaintProvider provider) {
            mPaintProvider = provider;
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T visibilityProvider(VisibilityProvider provider) {
            mVisibilityProvider = provider;
            return (T) this;
        }
    }
}
