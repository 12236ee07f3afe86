package com.telvivo.modulebase.common.adapter;

import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A row whose binding and clicks go to its Callbacks2. A click on the row or on a child
 * registered with setItemChildViewClickListener reaches onItemClick with the clicked view.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    private final Callbacks2 mCallbacks;

    private final View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                mCallbacks.onItemClick(BaseViewHolder.this, v, position);
            }
        }
    };

    public BaseViewHolder(View itemView, Callbacks2 callbacks) {
        super(itemView);
        mCallbacks = callbacks;
        itemView.setOnClickListener(mClickListener);
    }

    void bind(Object data) {
        mCallbacks.bind(this, data);
    }

    /**
     * The row's view with this id, or null when the row has none.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(@IdRes int id) {
        return (T) itemView.findViewById(id);
    }

    public void setText(@IdRes int id, CharSequence text) {
        TextView textView = getView(id);
        textView.setText(text);
    }

    public void setImageResource(@IdRes int id, @DrawableRes int resId) {
        ImageView imageView = getView(id);
        imageView.setImageResource(resId);
    }

    /**
     * Sends clicks on these children to onItemClick; ids the row does not contain are skipped.
     */
    public void setItemChildViewClickListener(int... ids) {
        for (int id : ids) {
            View child = getView(id);
            if (child != null) {
                child.setOnClickListener(mClickListener);
            }
        }
    }

    public interface Callbacks2 {
        void bind(BaseViewHolder holder, Object data);

        void onItemClick(BaseViewHolder holder, View view, int position);
    }
}
