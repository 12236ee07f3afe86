/*
 * Shows one header row followed by body rows, all built from a single AvModule.Common.
 * invalidate(AvModule.Common) puts the Common object first and its items after it into one flat
 * list for the base adapter. The header holds a horizontal nested list of series. Each body row
 * shows an item with author, cover, duration, liked-user avatars and like and comment counts. Tags
 * on the nested series RecyclerView record whether it was already set up, whether a reload was
 * requested, and which series list it last showed, so recycled header binds rebuild, refresh or
 * skip it.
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
import com.telvivo.modulebase.gartatia.util.OtherUtil;
import com.github.evderel.baserecyclerview.widget.ArrayAdapter;
import com.github.evderel.baserecyclerview.widget.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AvAudioAdapter extends HeaderAdapter<BaseViewHolder,BaseViewHolder, AvModule.Common.Item, AvModule.Common> {
    private static final String TAG = AvAudioAdapter.class.getSimpleName();
    /**
     * Reused buffer for the flat list: index 0 holds the header data and the rest hold body items.
     * It is cleared on every invalidate(AvModule.Common) call.
     */
    private List<Object> mItems = new ArrayList<>();
    public AvAudioAdapter(Context ctxt) {
        super( ctxt );
    }

    @Override
    public BaseViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        // viewType is a layout resource id (see getHeaderViewType), so it can be inflated
        // directly.
        return new BaseViewHolder( getLayoutInflater().inflate( viewType, parent, false ) ) {};
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder) {
        final AvModule.Common data = getHeader();
        if ( data != null ) {
            final RecyclerView seriesList = holder.getView( R.id.seriesList );
            // The state lives in tags on the series view itself, so it follows the recycled header
            // view rather than this adapter.
            Boolean hasBind = (Boolean) seriesList.getTag( R.id.hasBind );
            Boolean invalidate = (Boolean) seriesList.getTag( R.id.invalidate );
            // First bind of this header view. The nested adapter and its decoration are created
            // only here, so later binds do not stack extra decorations.
            if ( hasBind == null || !hasBind ) {
                Logger.e(TAG,"Bind Header");
                final SeriesAdapter seriesAdapter = new SeriesAdapter( getContext() );
                seriesList.setAdapter( seriesAdapter );
                seriesList.addItemDecoration(
                        new LinearDecor(getContext(),com.gartatia.R.dimen.item_offset_mid) {
                    @Override protected boolean offset(int adapterPos,int direction) {
                        // Only the right side gets an offset, and never for the last entry, so no gap
                        // follows the final series item.
                        return direction == RIGHT && adapterPos != seriesAdapter.getItemCount()-1;
                    }
                });
                seriesAdapter.invalidate( data.series );
                // The plain tag keeps the series list instance. The else branch compares it by
                // reference, so a new list object triggers a reload, while the same list changed
                // in place does not.
                seriesList.setTag( data.series );
                seriesList.setTag( R.id.hasBind, true );
                // Taps on a series entry are reported through this adapter's own click listener.
                seriesAdapter.clickTargets( R.id.seriesItem )
                             .listenClickEvent( getClickListener() );
            } else {
                // The flag is set by invalidate(AvModule.Common). It is cleared after one refresh,
                // so later rebinds reload the series only when the series list has changed.
                if ( ( invalidate != null && invalidate ) || seriesList.getTag() != data.series ) {
                    Logger.e(TAG,"Invalidate Header");
                    // The cast relies on the first-bind branch having installed a SeriesAdapter on
                    // this view.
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
        // An empty user name falls back to a fixed placeholder label.
        name.setText( TextUtils.isEmpty(item.userName) ? "系统管理员" :item.userName );
        ((TextView)holder.getView( R.id.date )).setText( Apps.getDate( item.pubDate ) );
        // Body
        ((TextView)holder.getView( R.id.title )).setText( TextUtils.isEmpty(item.title) ? item.content : item.title );
        ImageView cover = holder.getView(R.id.cover);
        Glides.loadFormUrl(item.url, cover);
        ((TextView)holder.getView( R.id.tv_time_total )).setText( OtherUtil.getVideoTime(item.vedio_duration+"") );
        // Footer
        RecyclerView avatarList = holder.getView( R.id.likeList );
        // A fresh avatar adapter is set on every bind, so a recycled row never keeps the previous
        // item's avatars.
        AvatarAdapter avatarAdapter = new AvatarAdapter( getContext() );
        avatarList.setAdapter( avatarAdapter );
        // The decoration added on the previous bind of this view is stored under R.id.decor and
        // removed first. Without this, each rebind would add another decoration and the offsets
        // would pile up.
        avatarList.removeItemDecoration( (RecyclerView.ItemDecoration)avatarList.getTag( R.id.decor ) );
        AvatarAdapter.ItemDecor decor = avatarAdapter.new ItemDecor();
        avatarList.addItemDecoration( decor );
        avatarList.setTag(R.id.decor,decor);
        avatarAdapter.invalidate( item.likes );
        CheckBox likeBox = holder.getView( R.id.likeBox );
        likeBox.setText(item.likeNum+"");
        // Only an is_like value of 1 shows the box as checked.
        likeBox.setChecked( item.is_like == 1 );
        TextView comment = holder.getView( R.id.comment );
        comment.setText( item.commentNum );

    }

    /**
     * Both view types are layout ids, which the create methods inflate directly.
     */
    @Override public int getHeaderViewType() { return R.layout.header_av_audio; }
    @Override public int getBodyViewType(int position) { return R.layout.item_av; }

    public class SeriesAdapter extends ArrayAdapter<BaseViewHolder,AvModule.Common.Series> {
        public SeriesAdapter(Context ctxt) { super(ctxt); }

        @Override
        public BaseViewHolder onGenerateViewHolder(ViewGroup parent, int viewType) {
            return new BaseViewHolder( getLayoutInflater().inflate( viewType, parent, false ) ) {};
        }

        @Override
        public void onPopulateViewHolder(BaseViewHolder holder, int position) {
            AvModule.Common.Series item = getItem( position );
            // Null series entries leave the row's views untouched.
            if ( item != null ) {
                Glides.loadFormUrl(item.url,((ImageView)holder.getView(R.id.img)));
                ((TextView)holder.getView(R.id.title)).setText( item.title );
            }
        }

        @Override public int getItemViewType(int position) { return R.layout.item_series; }
    }

    /**
     * Reloads the series only if the header at position 0 is currently laid out. The tags on the
     * series view are left as they were.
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
     * Keeps position 0 (the header) and replaces every row after it. For example, with 6 rows it
     * removes sublist 1..6 (5 items) before inserting the new ones. With only the header present,
     * nothing is removed.
     */
    public void invalidateBody(List<AvModule.Common.Item> items) {
        if( getItemCount() > 1 )
            removeAll(1,getItems().subList(1,getItemCount()));
        insertBody( items );
    }

    /**
     * Requires the adapter to be attached to a RecyclerView, because index 0 of
     * getAttachRecyclerViews() is read.
     */
    public void invalidate(AvModule.Common data) {
        mItems.clear();
        mItems.add( data );
        mItems.addAll( data.items );
        BaseViewHolder holder = (BaseViewHolder)getAttachRecyclerViews()[0].findViewHolderForAdapterPosition( 0 );
        // A visible header is flagged so that its next bind reloads the series even if the list
        // reference is the same. An off-screen header relies on the reference check instead.
        if ( holder != null ) {
            RecyclerView seriesList = holder.getView( R.id.seriesList );
            seriesList.setTag(R.id.invalidate,true);
        }
        invalidate( mItems );
    }


}
