package com.telvivo.modulebase.gartatia.adapter;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Holder of one row of a {@link CommonAdapter}; it rides on the row view as its tag.
 */
public class ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;

    private ViewHolder(Context context, ViewGroup parent, @LayoutRes int layoutId) {
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    /**
     * The holder of a recycled row, or a new one with a freshly inflated row.
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent,
                                 @LayoutRes int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(@IdRes int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = mConvertView.findViewById(id);
            mViews.put(id, view);
        }
        return (T) view;
    }

    public ViewHolder setText(@IdRes int id, String text) {
        TextView view = getView(id);
        view.setText(text);
        return this;
    }
}
