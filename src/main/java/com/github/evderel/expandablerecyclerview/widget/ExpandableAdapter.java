package com.github.evderel.expandablerecyclerview.widget;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list of parents, each followed by its children while it is expanded. Adapter positions
 * count parent and child rows alike; parent positions count the parents only.
 */
public abstract class ExpandableAdapter<P extends Parent> extends RecyclerView.Adapter<BaseViewHolder> {

    public interface OnParentClickListener {
        void onParentClick(RecyclerView recyclerView, View view);
    }

    public interface OnChildClickListener {
        void onChildClick(RecyclerView recyclerView, View view);
    }

    private final Context mCtxt;
    private final List<P> mParents;
    // View types returned for parent rows, so that onCreateViewHolder knows which holder to make.
    private final SparseBooleanArray mParentViewTypes = new SparseBooleanArray();

    private Integer[] mParentClickTargets = new Integer[0];
    private int[] mChildClickTargets = new int[0];
    private OnParentClickListener mParentClickListener;
    private OnChildClickListener mChildClickListener;

    private final View.OnClickListener mParentClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RecyclerView rv = findParent(v);
            if (mParentClickListener != null && rv != null) {
                mParentClickListener.onParentClick(rv, v);
            }
        }
    };

    private final View.OnClickListener mChildClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RecyclerView rv = findParent(v);
            if (mChildClickListener != null && rv != null) {
                mChildClickListener.onChildClick(rv, v);
            }
        }
    };

    public ExpandableAdapter(Context ctxt) {
        this(ctxt, null);
    }

    /**
     * @param parents prepopulated parents; the list itself is kept, not copied.
     */
    public ExpandableAdapter(Context ctxt, @Nullable List<P> parents) {
        mCtxt = ctxt;
        mParents = parents != null ? parents : new ArrayList<P>();
    }

    public abstract ParentViewHolder onCreateParentViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindParentViewHolder(ParentViewHolder holder, int parentPosition);

    public abstract BaseViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindChildViewHolder(BaseViewHolder holder, int parentPosition,
                                               int childPosition);

    public abstract int getParentViewType(int parentPosition);

    public abstract int getChildViewType(int parentPosition, int childPosition);

    public Context getContext() {
        return mCtxt;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (P p : mParents) {
            count += 1 + visibleChildCount(p);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int[] loc = locate(position);
        if (loc[1] < 0) {
            int type = getParentViewType(loc[0]);
            mParentViewTypes.put(type, true);
            return type;
        }
        return getChildViewType(loc[0], loc[1]);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return mParentViewTypes.get(viewType)
                ? onCreateParentViewHolder(parent, viewType)
                : onCreateChildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        int[] loc = locate(position);
        if (loc[1] < 0) {
            onBindParentViewHolder((ParentViewHolder) holder, loc[0]);
            for (Integer id : mParentClickTargets) {
                View target = holder.getView(id);
                if (target != null) target.setOnClickListener(mParentClick);
            }
        } else {
            onBindChildViewHolder(holder, loc[0], loc[1]);
            for (int id : mChildClickTargets) {
                View target = holder.getView(id);
                if (target != null) target.setOnClickListener(mChildClick);
            }
        }
    }

    /**
     * Names the views of parent rows (by id, the row root included) whose clicks are reported.
     */
    public ExpandableAdapter<P> parentClickTargets(@IdRes Integer... ids) {
        mParentClickTargets = ids == null ? new Integer[0] : ids;
        return this;
    }

    public Integer[] getParentClickTargets() {
        return mParentClickTargets;
    }

    public ExpandableAdapter<P> listenParentClick(OnParentClickListener listener) {
        mParentClickListener = listener;
        return this;
    }

    /**
     * Names the views of child rows (by id, the row root included) whose clicks are reported.
     */
    public ExpandableAdapter<P> childClickTargets(@IdRes int... ids) {
        mChildClickTargets = ids == null ? new int[0] : ids;
        return this;
    }

    public ExpandableAdapter<P> listenChildClick(OnChildClickListener listener) {
        mChildClickListener = listener;
        return this;
    }

    public P getParent(int parentPosition) {
        return mParents.get(parentPosition);
    }

    /**
     * The parent position of the row at the adapter position (a child row gives its parent's),
     * or -1 when there is no such row.
     */
    public int getParentPosition(int adapterPosition) {
        int[] loc = locate(adapterPosition);
        return loc == null ? -1 : loc[0];
    }

    /**
     * The parent of the row at the adapter position (a child row gives its parent), or null.
     */
    public Object getParentForAdapterPosition(int adapterPosition) {
        int[] loc = locate(adapterPosition);
        return loc == null ? null : mParents.get(loc[0]);
    }

    /**
     * The child shown at the adapter position, or null when the row is a parent.
     */
    public Object getChildForAdapterPosition(int adapterPosition) {
        int[] loc = locate(adapterPosition);
        if (loc == null || loc[1] < 0) return null;
        return mParents.get(loc[0]).getChildren().get(loc[1]);
    }

    /**
     * Replaces every parent.
     */
    public void invalidate(List<? extends P> parents) {
        if (parents != mParents) {
            List<P> copy = parents == null ? new ArrayList<P>() : new ArrayList<P>(parents);
            mParents.clear();
            mParents.addAll(copy);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends the parents after the last one.
     */
    public void insertParents(List<? extends P> parents) {
        if (parents == null || parents.isEmpty()) return;
        int start = getItemCount();
        mParents.addAll(parents);
        notifyItemRangeInserted(start, getItemCount() - start);
    }

    public void removeParent(int parentPosition) {
        int start = getParentAdapterPosition(parentPosition);
        int rows = 1 + visibleChildCount(mParents.get(parentPosition));
        mParents.remove(parentPosition);
        notifyItemRangeRemoved(start, rows);
    }

    protected void insertParent(int parentPosition, P parent) {
        mParents.add(parentPosition, parent);
        notifyItemRangeInserted(getParentAdapterPosition(parentPosition),
                1 + visibleChildCount(parent));
    }

    protected void changeParent(int parentPosition, P parent) {
        mParents.set(parentPosition, parent);
        notifyDataSetChanged();
    }

    protected int getParentCount() {
        return mParents.size();
    }

    /**
     * The adapter position of the parent's own row.
     */
    protected int getParentAdapterPosition(int parentPosition) {
        int pos = 0;
        for (int i = 0; i < parentPosition; i++) {
            pos += 1 + visibleChildCount(mParents.get(i));
        }
        return pos;
    }

    private int visibleChildCount(P parent) {
        List children = parent.getChildren();
        return parent.isInitiallyExpanded() && children != null ? children.size() : 0;
    }

    /**
     * {parent position, child position}, the child position -1 for a parent row; null when the
     * adapter position is out of range.
     */
    private int[] locate(int adapterPosition) {
        if (adapterPosition < 0) return null;
        int pos = 0;
        for (int i = 0; i < mParents.size(); i++) {
            if (adapterPosition == pos) return new int[]{i, -1};
            int count = visibleChildCount(mParents.get(i));
            if (adapterPosition <= pos + count) return new int[]{i, adapterPosition - pos - 1};
            pos += count + 1;
        }
        return null;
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
