/*
 * A PatchedRecyclerView with a setAdapter overload that takes an ExpandableAdapter and a getter
 * that casts the current adapter back to that type; constructors pass straight through, so
 * PatchedRecyclerView reads the layout attributes.
 */
package com.github.evderel.expandablerecyclerview.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

/**
 * The list that shows an {@link ExpandableAdapter}.
 */
public class ExpandableRecyclerView extends PatchedRecyclerView {

    public ExpandableRecyclerView(Context context) {
        super(context);
    }

    public ExpandableRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(ExpandableAdapter adapter) {
        super.setAdapter(adapter);
    }

    /**
     * The adapter currently set, or null.
     */
    public ExpandableAdapter getExpandableAdapter() {
        // Throws ClassCastException when a different adapter was set through RecyclerView's own
        // setAdapter.
        return (ExpandableAdapter) getAdapter();
    }
}
