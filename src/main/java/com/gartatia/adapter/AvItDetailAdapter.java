/*
 * Shows Img entries in the item_it layout, each as an image with an optional description below it.
 * The text view is hidden when the description is empty, and the image view is hidden when the URL
 * is empty, so an entry can appear as text only, image only, or both.
 */
package com.gartatia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatia.R;
import com.gartatia.model.Img;
import com.gartatia.utils.Glides;
import com.github.evderel.baserecyclerview.widget.BaseViewHolder;

public class AvItDetailAdapter  extends ImgAdapter {

    public AvItDetailAdapter(Context ctxt) {
        super( ctxt );
    }

    @Override
    public BaseViewHolder onGenerateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder( getLayoutInflater().inflate( viewType, parent, false ) ) {};
    }

    @Override
    public void onPopulateViewHolder(BaseViewHolder holder, int position) {
        Img item = getItem( position );
        if ( item != null ) {
            // The load is started before the URL check, which only decides visibility.
            Glides.loadFormUrl(item.url,((ImageView)holder.getView(R.id.img)));
            if ( TextUtils.isEmpty( item.desc ) ) holder.getView(R.id.txt).setVisibility( View.GONE);
            else {
                holder.getView(R.id.txt).setVisibility( View.VISIBLE);
                ((TextView)holder.getView(R.id.txt)).setText( item.desc );
            }
            if ( TextUtils.isEmpty( item.url ) ) holder.getView(R.id.img).setVisibility( View.GONE );
            else holder.getView(R.id.img).setVisibility( View.VISIBLE);
        }
    }

    /**
     * The returned layout id is what onGenerateViewHolder inflates.
     */
    @Override public int getItemViewType(int position) { return R.layout.item_it; }
}
