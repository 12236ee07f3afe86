package com.github.evderel.baserecyclerview.widget;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list adapters: subclasses create and fill the holders, this class reports clicks on
 * the item views named by {@link #clickTargets(int...)} and keeps the RecyclerViews it is attached
 * to.
 */
public abstract class BaseAdapter<VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Receives a click on a click target; parent is the RecyclerView that holds the item.
     */
    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View view);
    }

    private final Context mCtxt;
    private final LayoutInflater mInflater;
    private final List<RecyclerView> mAttachRecyclerViews = new ArrayList<>();
    private int[] mClickTargets = new int[0];
    private OnItemClickListener mClickListener;

    private final View.OnClickListener mTargetClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RecyclerView parent = findParent(v);
            if (mClickListener != null && parent != null) {
                mClickListener.onItemClick(parent, v);
            }
        }
    };

    public BaseAdapter(Context ctxt) {
        mCtxt = ctxt;
        mInflater = LayoutInflater.from(ctxt);
    }

    public abstract VH onGenerateViewHolder(ViewGroup parent, int viewType);

    public abstract void onPopulateViewHolder(VH holder, int position);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return onGenerateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onPopulateViewHolder(holder, position);
        // Listeners are set on every bind, so targets named after the holder was created work too.
        for (int id : mClickTargets) {
            View target = holder.getView(id);
            if (target != null) {
                target.setOnClickListener(mTargetClick);
            }
        }
    }

    /**
     * Names the views (by id, the item root included) whose clicks are reported.
     */
    public BaseAdapter<VH> clickTargets(@IdRes int... ids) {
        mClickTargets = ids == null ? new int[0] : ids;
        return this;
    }

    public void listenClickEvent(OnItemClickListener listener) {
        mClickListener = listener;
    }

    public OnItemClickListener getClickListener() {
        return mClickListener;
    }

    public Context getContext() {
        return mCtxt;
    }

    public LayoutInflater getLayoutInflater() {
        return mInflater;
    }

    public RecyclerView[] getAttachRecyclerViews() {
        return mAttachRecyclerViews.toArray(new RecyclerView[mAttachRecyclerViews.size()]);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mAttachRecyclerViews.add(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        mAttachRecyclerViews.remove(recyclerView);
    }

    /**
     * The nearest RecyclerView above the view that shows this adapter.
     */
    private RecyclerView findParent(View v) {
        ViewParent p = v.getParent();
        while (p != null) {
            if (p instanceof RecyclerView && ((RecyclerView) p).getAdapter() == this) {
                return (RecyclerView) p;
            }
            p = p.getParent();
        }
        return null;
    }
}
