/*
 * Adapts MediaItem objects for a framework list widget, showing each item's name in an
 * item_media_type row. Rows are recycled through convertView, and a ViewHolder stored in the row's
 * tag caches the name view, so lookups happen only when a row is first inflated.
 */
package com.gartatia.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gartatia.R;
import com.gartatia.model.MediaItem;
import com.gartatia.utils.Views;

public class MediaListAdapter extends ArrayAdapter<MediaItem> {

    private LayoutInflater mInflater;

    public MediaListAdapter(@NonNull Context context) {
        // Passing 0 as the layout is harmless because getView is overridden and inflates its own
        // layout.
        super(context, 0);
        mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        final MediaItem item;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_media_type, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }

        // A null item leaves a recycled row showing whatever name it last held.
        if ((item = getItem(position)) != null) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.mName.setText(item.name);
        }

        return convertView;
    }

    /**
     * Created once per inflated row and kept in the row's tag for reuse.
     */
    public static class ViewHolder {
        public final View itemView;
        private TextView mName;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            mName = Views.find(itemView, R.id.name);
        }

    }
}
