/*
 * Reuses ImgAdapter unchanged except that every position reports the nine-grid item layout as its
 * view type.
 */
package com.gartatia.adapter;

import android.content.Context;

import com.gartatia.R;

public class ImgNineAdapter extends ImgAdapter {
    public ImgNineAdapter(Context ctxt) {
        super(ctxt);
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.item_img_grid_nine;
    }
}
