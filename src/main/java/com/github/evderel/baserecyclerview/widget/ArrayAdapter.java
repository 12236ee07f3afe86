/*
 * Keeps the items in one list and pairs every change to it with the matching RecyclerView
 * notification, so subclasses only create and fill holders while getItemCount and getItem read
 * that same list.
 */
package com.github.evderel.baserecyclerview.widget;

import android.content.Context;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter over a list of items of one type.
 */
public abstract class ArrayAdapter<VH extends BaseViewHolder, T> extends BaseAdapter<VH> {

    /**
     * Never null, because the constructor falls back to a new ArrayList.
     */
    private final List<T> mItems;

    public ArrayAdapter(Context ctxt) {
        this(ctxt, null);
    }

    /**
     * @param items prepopulated contents; the list itself is kept, not copied.
     */
    public ArrayAdapter(Context ctxt, @Nullable List<T> items) {
        super(ctxt);
        mItems = items != null ? items : new ArrayList<T>();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public T getItem(int position) {
        return mItems.get(position);
    }

    public List<T> getItems() {
        return mItems;
    }

    /**
     * Replaces every item; null leaves the adapter empty.
     */
    public void invalidate(List<T> items) {
        // Skips the copy when handed its own list, since clearing mItems first would empty the
        // source before addAll could read it.
        if (items != mItems) {
            mItems.clear();
            if (items != null) mItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void insertAll(List<T> items) {
        if (items == null || items.isEmpty()) return;
        // The old size is where the new rows begin: with 3 items, adding 2 reports positions 3 and
        // 4 as inserted.
        int start = mItems.size();
        mItems.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    public void insert(T item) {
        mItems.add(item);
        notifyItemInserted(mItems.size() - 1);
    }

    public void remove(int position) {
        mItems.remove(position);
        notifyItemRemoved(position);
    }

    public void remove(T item) {
        int position = mItems.indexOf(item);
        // indexOf finds the first equal item; when none matches, nothing is removed or notified.
        if (position >= 0) remove(position);
    }
}
