package com.gartatia.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.github.evderel.baserecyclerview.widget.BaseAdapter;
import com.github.evderel.baserecyclerview.widget.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Position 0 holds the header H and every later position a body item B. View types are layout
 * ids: the header's from getHeaderViewType, the body's from getBodyViewType.
 */
public abstract class HeaderAdapter<HVH extends BaseViewHolder, BVH extends BaseViewHolder, B, H>
        extends BaseAdapter<BaseViewHolder> {

    private final List<Object> mItems = new ArrayList<>();

    public HeaderAdapter(Context ctxt) {
        super(ctxt);
    }

    public abstract HVH onCreateHeaderViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindHeaderViewHolder(HVH holder);

    public abstract BVH onCreateBodyViewHolder(ViewGroup parent, int viewType);

    /**
     * @param position       the adapter position, as getBody takes it
     * @param adjustPosition the index among the body items
     */
    public abstract void onBindBodyViewHolder(BVH holder, int position, int adjustPosition);

    public abstract int getHeaderViewType();

    public abstract int getBodyViewType(int position);

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? getHeaderViewType() : getBodyViewType(position);
    }

    @Override
    public BaseViewHolder onGenerateViewHolder(ViewGroup parent, int viewType) {
        return viewType == getHeaderViewType()
                ? onCreateHeaderViewHolder(parent, viewType)
                : onCreateBodyViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onPopulateViewHolder(BaseViewHolder holder, int position) {
        if (position == 0) {
            onBindHeaderViewHolder((HVH) holder);
        } else {
            onBindBodyViewHolder((BVH) holder, position, position - 1);
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * The live list: the header first, then the body items.
     */
    public List<Object> getItems() {
        return mItems;
    }

    @SuppressWarnings("unchecked")
    public <T> T getItem(int position) {
        return (T) mItems.get(position);
    }

    public int getPosition(Object item) {
        return mItems.indexOf(item);
    }

    /**
     * The header, or null while the adapter is empty.
     */
    @SuppressWarnings("unchecked")
    public H getHeader() {
        return mItems.isEmpty() ? null : (H) mItems.get(0);
    }

    /**
     * The body item at the adapter position.
     */
    @SuppressWarnings("unchecked")
    public B getBody(int position) {
        return (B) mItems.get(position);
    }

    public void insertHeader(H header) {
        mItems.add(0, header);
        notifyItemInserted(0);
    }

    public void change(int position, Object item) {
        mItems.set(position, item);
        notifyItemChanged(position);
    }

    public void insertBody(B item) {
        mItems.add(item);
        notifyItemInserted(mItems.size() - 1);
    }

    public void insertBody(List<B> items) {
        insertBody(mItems.size(), items);
    }

    public void insertBody(int position, List<B> items) {
        if (items == null || items.isEmpty()) return;
        mItems.addAll(position, items);
        notifyItemRangeInserted(position, items.size());
    }

    public void remove(int position) {
        mItems.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Removes as many items as the list holds, from the position on.
     */
    public void removeAll(int start, List<?> items) {
        int count = items.size();
        mItems.subList(start, start + count).clear();
        notifyItemRangeRemoved(start, count);
    }

    /**
     * Replaces every item, the header included.
     */
    public void invalidate(List<?> items) {
        if (items != mItems) {
            List<Object> copy = new ArrayList<Object>(items);
            mItems.clear();
            mItems.addAll(copy);
        }
        notifyDataSetChanged();
    }
}
