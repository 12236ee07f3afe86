package com.gartatia.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gartatia.R;
import com.gartatia.model.Img;
import com.gartatia.utils.Glides;
import com.github.evderel.baserecyclerview.widget.ArrayAdapter;
import com.github.evderel.baserecyclerview.widget.BaseViewHolder;

/**
 * A grid of images loaded from their urls; a tap on imgItem is meant to open the viewer.
 */
public class ImgAdapter extends ArrayAdapter<BaseViewHolder, Img> {

    public ImgAdapter(Context ctxt) {
        super(ctxt);
    }

    @Override
    public BaseViewHolder onGenerateViewHolder(ViewGroup parent, int viewType) {
        // The view type is the row layout id.
        return new BaseViewHolder(getLayoutInflater().inflate(viewType, parent, false)) {};
    }

    @Override
    public void onPopulateViewHolder(BaseViewHolder holder, int position) {
        Img item = getItem(position);
        Glides.loadFormUrl(item.url, (ImageView) holder.getView(R.id.imageView));
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.item_img_grid;
    }
}
