/*
 * Holds rows in its own list and hands each row's item to the holder's bind, which passes it on to
 * the holder's Callbacks2; a subclass only supplies getViewHolder. Each mutator changes mData and
 * then sends the matching notification, so the positions RecyclerView knows stay in step with the
 * list. getItemDecoration links a decoration to the overridable getItemOffsets hook.
 */
package com.telvivo.modulebase.common.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter whose rows come from getViewHolder and are bound through the holder's callbacks.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Owned by the adapter: setData and addItems copy the callers' items in, so later changes to a
     * caller's list do not reach the rows.
     */
    private final List<T> mData = new ArrayList<>();

    public BaseAdapter(Context context) {
    }

    public abstract BaseViewHolder getViewHolder(ViewGroup parent, int viewType);

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return getViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(getData(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Replaces all rows; null clears the list.
     */
    public void setData(List<T> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends rows after the current ones.
     */
    public void addItems(List<T> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        int start = mData.size();
        mData.addAll(items);
        // start is the old size: with 5 rows, adding 3 reports positions 5 to 7 as inserted.
        notifyItemRangeInserted(start, items.size());
    }

    public List<T> getData() {
        return mData;
    }

    public T getData(int position) {
        return mData.get(position);
    }

    public void changeData(int position, T item) {
        mData.set(position, item);
        notifyItemChanged(position);
    }

    public void removeData(int position) {
        mData.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * A decoration that asks this adapter's getItemOffsets for each row.
     */
    public RecyclerView.ItemDecoration getItemDecoration() {
        // Each call returns a new decoration, and RecyclerView adds up the offsets of every
        // decoration attached to it.
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                BaseAdapter.this.getItemOffsets(outRect, view, parent, state);
            }
        };
    }

    /**
     * Row offsets for getItemDecoration; none by default.
     */
    protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    }
}
