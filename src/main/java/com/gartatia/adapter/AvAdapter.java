/*
 * Shows a list of Pub.Av entries, one row per entry, all inflated from the item_av layout. Each
 * row loads the avatar from the entry's picture URL and fills in the user name, the formatted
 * publish date and the title.
 */
package com.gartatia.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatia.R;
import com.gartatia.model.Pub;
import com.gartatia.utils.Apps;
import com.gartatia.utils.Glides;
import com.github.evderel.baserecyclerview.widget.ArrayAdapter;
import com.github.evderel.baserecyclerview.widget.BaseViewHolder;

public class AvAdapter extends ArrayAdapter<BaseViewHolder,Pub.Av> {
    public AvAdapter(Context ctxt) { super(ctxt); }

    @Override
    public BaseViewHolder onGenerateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder( getLayoutInflater().inflate( R.layout.item_av, parent, false ) ) {};
    }

    @Override
    public void onPopulateViewHolder(BaseViewHolder holder, int position) {
        // The position indexes the adapter's own item list directly, since this adapter has no
        // header row to offset it.
        Pub.Av item = getItem( position );
        ImageView avatar = holder.getView( R.id.avatar );
        Glides.loadAvatarFormUrl( item.user_pic, avatar );
        TextView name = holder.getView( R.id.name );
        name.setText( item.userName );
        ((TextView)holder.getView( R.id.date )).setText( Apps.getDate( item.pubDate ) );
        ((TextView)holder.getView( R.id.title )).setText( item.title );
    }


}
