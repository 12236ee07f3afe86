package com.github.evderel.expandablerecyclerview.widget;

import java.util.List;

/**
 * A row of an {@link ExpandableAdapter} that may carry child rows.
 */
public interface Parent<C> {

    /**
     * The child rows, shown below the parent while it is expanded; may be null.
     */
    List<C> getChildren();

    boolean isInitiallyExpandable();

    /**
     * Whether the children are shown when the parent is added to the adapter.
     */
    boolean isInitiallyExpanded();
}
