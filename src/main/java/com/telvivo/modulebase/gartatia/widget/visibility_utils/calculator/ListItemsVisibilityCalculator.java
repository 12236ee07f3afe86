/*
 * Receives list scroll events through an ItemsPositionGetter. onScroll gets the first visible
 * item, the visible count and the scroll state, and onScrollStateIdle omits the state.
 */
package com.telvivo.modulebase.gartatia.widget.visibility_utils.calculator;

import com.telvivo.modulebase.gartatia.widget.visibility_utils.scroll_utils.ItemsPositionGetter;

public interface ListItemsVisibilityCalculator {

    public void onScroll(final ItemsPositionGetter itemsPositioner, int firstVisibleItem,
                         int visibleItemCount, int scrollState);

    public void onScrollStateIdle(final ItemsPositionGetter itemsPositioner, int firstVisibleItem, int visibleItemCount);
}
