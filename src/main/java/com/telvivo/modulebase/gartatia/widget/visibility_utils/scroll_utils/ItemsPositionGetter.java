package com.telvivo.modulebase.gartatia.widget.visibility_utils.scroll_utils;

import android.view.View;

/**
 * this interface supposed to simplify code that gets children position from AbsListView or RecyclerView
 * since these two classes has some difference in how they provide this information.
 *
 */
public interface ItemsPositionGetter {

    /**
     * Abstracts AbsListView and RecyclerView, so visibility code reads children and the visible
     * range the same way for both.
     */
    public View getChildAt(int position);

    public int getChildCount();

    public int getFirstVisiblePosition();

    public int getLastVisiblePosition();

    public int indexOfChild(View view);

}
