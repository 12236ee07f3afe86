package com.github.evderel.expandablerecyclerview.widget;

import android.view.View;

/**
 * Holder of a parent row.
 */
public class ParentViewHolder extends BaseViewHolder {

    public ParentViewHolder(View itemView) {
        super(itemView);
    }
}
