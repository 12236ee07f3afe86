package com.telvivo.modulebase.gartatia.widget.visibility_utils.items;

import android.view.View;

/**
 * You will have to implement this interface in your view hierarchy
 *
 */
public interface ListItem {

    /**
     * Return value between 0 and 100. 0 means item invisible, 100 the item is 100% visible
     *
     * @param view item view
     * @return visibility value between 0 and 100
     */
    public abstract int getVisibilityPercents(View view);

    /**
     * View has become active
     *
     * @param view     item view
     * @param position item position
     */
    public abstract void setActive(View view, int position);

    /**
     * The view has become inactive
     *
     * @param view     item view
     * @param position item position is inactive
     */
    public abstract void deactivate(View view, int position);
}
