/*
 * getView runs findViewById once per id and answers later calls for that id from the SparseArray.
 */
package com.github.evderel.expandablerecyclerview.widget;

import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * Holder of the rows of an {@link ExpandableAdapter}; views found by id are kept.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(@IdRes int id) {
        View view = mViews.get(id);
        // A missing id stores null, which this check cannot tell from an absent entry, so
        // findViewById runs again on each later call for that id.
        if (view == null) {
            view = itemView.findViewById(id);
            mViews.put(id, view);
        }
        // The cast is unchecked: asking for the wrong view type fails with ClassCastException
        // where the caller assigns the result.
        return (T) view;
    }
}
