package com.github.evderel.expandablerecyclerview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.github.evderel.expandablerecyclerview.R;

/**
 * A RecyclerView that comes with a LinearLayoutManager and takes hasFixedSize,
 * nestedScrollingEnabled and orientation (horizontal or vertical, the default) from its layout
 * attributes. Callers may still set another layout manager.
 */
public class PatchedRecyclerView extends RecyclerView {

    public PatchedRecyclerView(Context context) {
        this(context, null);
    }

    public PatchedRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PatchedRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PatchedRecyclerView,
                defStyle, 0);
        boolean hasFixedSize = a.getBoolean(R.styleable.PatchedRecyclerView_hasFixedSize, false);
        boolean nestedScrolling = a.getBoolean(
                R.styleable.PatchedRecyclerView_nestedScrollingEnabled, true);
        int orientation = a.getInt(R.styleable.PatchedRecyclerView_orientation,
                LinearLayoutManager.VERTICAL);
        a.recycle();
        // A layout manager named by app:layoutManager has already been set by RecyclerView.
        if (getLayoutManager() == null) {
            setLayoutManager(new LinearLayoutManager(context, orientation, false));
        }
        setHasFixedSize(hasFixedSize);
        setNestedScrollingEnabled(nestedScrolling);
    }
}
