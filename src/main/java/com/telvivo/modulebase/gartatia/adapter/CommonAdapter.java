/*
 * Adapter for list-style views where every row uses one layout: getView reuses or inflates a row
 * through ViewHolder, then lets the subclass's convert fill it from the item at that position.
 */
package com.telvivo.modulebase.gartatia.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A ListView/GridView adapter with one row layout: subclasses fill each row in
 * {@link #convert(ViewHolder, Object)}.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    private final Context mContext;
    private List<T> mDatas;
    private final int mItemLayoutId;

    public CommonAdapter(Context context, List<T> data, @LayoutRes int itemLayoutId) {
        mContext = context;
        // The list itself is kept, not copied; null is allowed and counts as zero rows.
        mDatas = data;
        mItemLayoutId = itemLayoutId;
    }

    public abstract void convert(ViewHolder helper, T item);

    /**
     * Shows the given data in place of the current.
     */
    public void onDateChange(List<T> data) {
        mDatas = data;
        // Replaces the reference and notifies the view; later changes to the same list show only
        // after another notify.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }
}
