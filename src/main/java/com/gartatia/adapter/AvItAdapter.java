/*
 * Shows a header of horizontal series entries followed by post rows, both taken from one
 * AvModule.Common. invalidate(AvModule.Common) flattens the Common object and its items into a
 * single list with the header data at index 0. Body rows display author, date, title or content,
 * an image, liked-user avatars and counts. The nested series list is set up once per header view.
 * Tags on that view record the setup, any pending reload request, and the last series list shown,
 * and these decide what each rebind does.
 */
package com.gartatia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatia.R;
import com.gartatia.model.AvModule;
import com.gartatia.utils.Apps;
import com.gartatia.utils.Glides;
import com.gartatia.utils.Logger;
import com.gartatia.widget.decor.LinearDecor;
import com.github.evderel.baserecyclerview.widget.ArrayAdapter;
import com.github.evderel.baserecyclerview.widget.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AvItAdapter extends HeaderAdapter<BaseViewHolder,BaseViewHolder, AvModule.Common.Item, AvModule.Common> {
    private static final String TAG = AvItAdapter.class.getSimpleName();
    /**
     * Flat list passed to the base adapter: the header object at index 0, then the items. It is
     * rebuilt from scratch on each invalidate(AvModule.Common).
     */
    private List<Object> mItems = new ArrayList<>();
    public AvItAdapter(Context ctxt) {
        super( ctxt );
    }

    @Override
    public BaseViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        // The view type passed in is a layout id, so it is inflated as-is.
        return new BaseViewHolder( getLayoutInflater().inflate( viewType, parent, false ) ) {};
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder) {
        final AvModule.Common data = getHeader();
        if ( data != null ) {
            final RecyclerView seriesList = holder.getView( R.id.seriesList );
            Boolean hasBind = (Boolean) seriesList.getTag( R.id.hasBind );
            // These flags sit on the nested list view, so they survive recycling of the header
            // view.
            Boolean invalidate = (Boolean) seriesList.getTag( R.id.invalidate );
            // Setting up the series list happens once per header view. Adding the decoration only
            // here keeps repeated binds from stacking offsets.
            if ( hasBind == null || !hasBind ) {
                Logger.e(TAG,"Bind Header");
                final SeriesAdapter seriesAdapter = new SeriesAdapter( getContext() );
                seriesList.setAdapter( seriesAdapter );
                seriesList.addItemDecoration(
                        new LinearDecor(
                                getContext(),com.gartatia.R.dimen.item_offset_mid) {
                    @Override protected boolean offset(int adapterPos,int direction) {
                        // Only the right side gets an offset, and never for the last entry, so no gap
                        // trails the final series item.
                        return direction == RIGHT && adapterPos != seriesAdapter.getItemCount()-1;
                    }
                });
                seriesAdapter.invalidate( data.series );
                // The series list object is stored as the plain tag and later compared by
                // identity. A replaced list causes a reload; in-place edits to the same list do
                // not.
                seriesList.setTag( data.series );
                seriesList.setTag( R.id.hasBind, true );
                // Series taps go to the click listener registered on this adapter.
                seriesAdapter.clickTargets( R.id.seriesItem )
                        .listenClickEvent( getClickListener() );
            } else {
                // The flag is set by invalidate(AvModule.Common) and cleared after one refresh. The
                // list is also refreshed when the series list has changed.
                if ( ( invalidate != null && invalidate ) || seriesList.getTag() != data.series ) {
                    Logger.e(TAG,"Invalidate Header");
                    // Assumes the first-bind branch already installed a SeriesAdapter on this
                    // view.
                    SeriesAdapter adapter = (SeriesAdapter)seriesList.getAdapter();
                    adapter.invalidate( data.series );
                    seriesList.setTag( data.series );
                    seriesList.setTag(R.id.invalidate,false);
                }
            }
        }
    }

    @Override
    public BaseViewHolder onCreateBodyViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder( getLayoutInflater().inflate( viewType, parent, false ) ) {};
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindBodyViewHolder(BaseViewHolder holder, int position, int adjustPosition) {
        AvModule.Common.Item item = getBody( position );
        // Header
        ImageView avatar = holder.getView( R.id.avatar );
        Glides.loadAvatarFormUrl( item.user_pic, avatar );
        TextView name = holder.getView( R.id.name );
        // A fixed placeholder label is shown when the user name is empty.
        name.setText( TextUtils.isEmpty(item.userName) ? "系统管理员" :item.userName );
        ((TextView)holder.getView( R.id.date )).setText( Apps.getDate( item.pubDate ) );
        // Body
        ((TextView)holder.getView( R.id.title )).setText( TextUtils.isEmpty(item.title) ? item.content : item.title );
        Glides.loadFormUrl(item.url, ((ImageView) holder.getView(R.id.img)));
        // Footer
        RecyclerView avatarList = holder.getView( R.id.likeList );
        // A new avatar adapter per bind keeps recycled rows from showing another item's likes.
        AvatarAdapter avatarAdapter = new AvatarAdapter( getContext() );
        avatarList.setAdapter( avatarAdapter );
        // Removes the decoration stored by the previous bind of this view before adding a new one,
        // so offsets do not accumulate across rebinds.
        avatarList.removeItemDecoration( (RecyclerView.ItemDecoration)avatarList.getTag( R.id.decor ) );
        AvatarAdapter.ItemDecor decor = avatarAdapter.new ItemDecor();
        avatarList.addItemDecoration( decor );
        avatarList.setTag(R.id.decor,decor);
        avatarAdapter.invalidate( item.likes );
        CheckBox likeBox = holder.getView( R.id.likeBox );
        likeBox.setText(item.likeNum+"");
        // The like box is checked only when is_like equals 1.
        likeBox.setChecked( item.is_like == 1 );
        TextView comment = holder.getView( R.id.comment );
        comment.setText( item.commentNum );

    }

    /**
     * The header and body view types double as the layouts to inflate.
     */
    @Override public int getHeaderViewType() { return R.layout.header_av_it; }
    @Override public int getBodyViewType(int position) { return R.layout.item_av_it; }

    public class SeriesAdapter extends ArrayAdapter<BaseViewHolder,AvModule.Common.Series> {
        public SeriesAdapter(Context ctxt) { super(ctxt); }

        @Override
        public BaseViewHolder onGenerateViewHolder(ViewGroup parent, int viewType) {
            return new BaseViewHolder( getLayoutInflater().inflate( viewType, parent, false ) ) {};
        }

        @Override
        public void onPopulateViewHolder(BaseViewHolder holder, int position) {
            AvModule.Common.Series item = getItem( position );
            // A null series entry is skipped, and the row's views are left as they were.
            if ( item != null ) {
                Glides.loadFormUrl(item.url,((ImageView)holder.getView(R.id.img)));
                ((TextView)holder.getView(R.id.title)).setText( item.title );
            }
        }

        @Override public int getItemViewType(int position) { return R.layout.item_series; }
    }

    /**
     * Acts only when position 0 has a laid-out view holder. It refreshes the nested adapter
     * without touching the series view's tags.
     */
    public void invalidateHeader(RecyclerView rv,AvModule.Common data) {
        BaseViewHolder holder = (BaseViewHolder)rv.findViewHolderForAdapterPosition( 0 );
        if ( holder != null ) {
            RecyclerView seriesList = holder.getView( R.id.seriesList );
            SeriesAdapter adapter = (SeriesAdapter)seriesList.getAdapter();
            adapter.invalidate( data.series );
        }
    }

    /**
     * Drops every row after the header and appends the new items. For example, a count of 4
     * removes sublist 1..4 (3 rows). A count of 1 means only the header is present, so nothing is
     * removed.
     */
    public void invalidateBody(List<AvModule.Common.Item> items) {
        if( getItemCount() > 1 )
            removeAll(1,getItems().subList(1,getItemCount()));
        insertBody( items );
    }

    /**
     * The adapter must already be attached, since the first entry of getAttachRecyclerViews() is
     * used.
     */
    public void invalidate(AvModule.Common data) {
        mItems.clear();
        mItems.add( data );
        mItems.addAll( data.items );
        BaseViewHolder holder = (BaseViewHolder)getAttachRecyclerViews()[0].findViewHolderForAdapterPosition( 0 );
        // Flags a visible header so its next bind reloads the series even when data.series is the
        // same object.
        if ( holder != null ) {
            RecyclerView seriesList = holder.getView( R.id.seriesList );
            seriesList.setTag(R.id.invalidate,true);
        }
        invalidate( mItems );
    }


}
