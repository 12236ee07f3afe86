package com.gartatia.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.gartatia.R;
import com.github.evderel.expandablerecyclerview.widget.PatchedRecyclerView;
import com.telvivo.modulebase.gartatia.widget.RefreshRecyclerView;

/**
 * The app's paging list around a {@link PatchedRecyclerView}: refresh asks for page 1, load-more
 * for the page after the one last given to {@link #showNextMore(int)}.
 */
public class MyRefreshRecyclerView extends RefreshRecyclerView {

    public interface Action extends RefreshRecyclerView.Action {
    }

    public MyRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public MyRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.widget_my_refresh_recyclerview);
    }

    @Override
    public PatchedRecyclerView getRecyclerView() {
        return (PatchedRecyclerView) super.getRecyclerView();
    }
}
