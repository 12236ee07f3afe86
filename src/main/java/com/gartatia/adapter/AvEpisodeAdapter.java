/*
 * Binds series episodes to rows: getItemViewType returns the item_series layout id for every
 * position, onGenerateViewHolder inflates that id, and onPopulateViewHolder loads the episode's
 * cover image and sets its title.
 */
package com.gartatia.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatia.R;
import com.gartatia.model.AvModule;
import com.gartatia.utils.Glides;
import com.github.evderel.baserecyclerview.widget.ArrayAdapter;
import com.github.evderel.baserecyclerview.widget.BaseViewHolder;

/**
 * The episodes of a series, one item_series cell each.
 */
public class AvEpisodeAdapter extends ArrayAdapter<BaseViewHolder, AvModule.Detail.Episode> {

    public AvEpisodeAdapter(Context ctxt) {
        super(ctxt);
    }

    @Override
    public BaseViewHolder onGenerateViewHolder(ViewGroup parent, int viewType) {
        // The view type is a layout id, so it is inflated directly, with attachToRoot false so the
        // RecyclerView attaches the row itself.
        return new BaseViewHolder(getLayoutInflater().inflate(viewType, parent, false)) {};
    }

    @Override
    public void onPopulateViewHolder(BaseViewHolder holder, int position) {
        AvModule.Detail.Episode item = getItem(position);
        // Each bind loads the cover from coverImg into the row's image view, replacing whatever a
        // recycled row showed.
        Glides.loadFormUrl(item.coverImg, (ImageView) holder.getView(R.id.img));
        ((TextView) holder.getView(R.id.title)).setText(item.title);
    }

    /**
     * The row layout id doubles as the view type, which onGenerateViewHolder inflates.
     */
    @Override
    public int getItemViewType(int position) {
        return R.layout.item_series;
    }
}
