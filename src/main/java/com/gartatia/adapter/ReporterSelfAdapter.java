/*
 * Binds ReporterSelf items into one grid-item layout, one row per item, showing a banner picture
 * from life_pic, the name, media_name wrapped in fixed bracket text, and the info text.
 * getItemViewType returns a layout resource id, and onGenerateViewHolder inflates whatever id
 * arrives as viewType, so the two must stay in step.
 */
package com.gartatia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatia.R;
import com.gartatia.model.ReporterSelf;
import com.gartatia.utils.Glides;
import com.github.evderel.baserecyclerview.widget.ArrayAdapter;
import com.github.evderel.baserecyclerview.widget.BaseViewHolder;

public class ReporterSelfAdapter extends ArrayAdapter<BaseViewHolder, ReporterSelf> {

    public ReporterSelfAdapter(Context ctxt) {
        super(ctxt);
    }

    @Override
    public BaseViewHolder onGenerateViewHolder(ViewGroup parent, int viewType) {
        // viewType is inflated as a layout resource id, and it is the value getItemViewType
        // returns below.
        return new BaseViewHolder(
                getLayoutInflater().inflate(viewType, parent, false)) {
        };
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onPopulateViewHolder(BaseViewHolder holder, int position) {
        final ReporterSelf item = getItem(position);
        ImageView banner = (ImageView) holder.getView(R.id.banner);
        Glides.loadFormUrl(item.life_pic, banner);
        TextView name  = (TextView) holder.getView(R.id.name);
        // Each holder is filled in full on every bind, so recycled rows never keep text or
        // pictures from an earlier item.
        name.setText(item.name);
        TextView mediaName = (TextView) holder.getView(R.id.mediaName);
        mediaName.setText("【" + item.media_name + "小记者】");
        TextView desc = (TextView) holder.getView(R.id.desc);
        desc.setText(item.info);
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.item_reporter_graceful_grid_view;
    }
}
