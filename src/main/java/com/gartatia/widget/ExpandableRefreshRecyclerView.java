package com.gartatia.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.gartatia.R;
import com.github.evderel.expandablerecyclerview.widget.ExpandableRecyclerView;
import com.telvivo.modulebase.gartatia.widget.RefreshRecyclerView;

/**
 * A paging list around an {@link ExpandableRecyclerView}. Refresh asks for page 1; load-more
 * passes the page last given to {@link #showNextMore(int)}, and the caller asks for the one after.
 */
public class ExpandableRefreshRecyclerView extends RefreshRecyclerView {

    public interface Action extends RefreshRecyclerView.Action {
    }

    public ExpandableRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public ExpandableRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.widget_expandable_refresh_recyclerview);
    }

    @Override
    public ExpandableRecyclerView getRecyclerView() {
        return (ExpandableRecyclerView) super.getRecyclerView();
    }

    @Override
    protected int nextPage(int lastPage) {
        return lastPage;
    }
}
