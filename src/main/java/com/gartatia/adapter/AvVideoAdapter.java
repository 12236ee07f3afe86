/*
 * Drives a list with one header holding a horizontal series strip, followed by video item rows.
 * invalidate(AvModule.Common) rebuilds the backing list as the header data followed by its items.
 * It also flags the visible header's series list through a view tag so the next header bind
 * refreshes it. onBindHeaderViewHolder creates the series adapter once per header view, and
 * refreshes it later when that flag is set or when the series list object has changed.
 * invalidateBody swaps only the body rows and keeps the header at position 0.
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

public class AvVideoAdapter extends
        HeaderAdapter<BaseViewHolder, BaseViewHolder, AvModule.Common.Item, AvModule.Common> {
    private static final String TAG = AvVideoAdapter.class.getSimpleName();

    /**
     * Reused backing list: cleared on each invalidate, with the header data at index 0 and the
     * body items after it.
     */
    private List<Object> mItems = new ArrayList<Object>();

    public AvVideoAdapter(Context ctxt) {
        super(ctxt);
    }

    public class SeriesAdapter
            extends ArrayAdapter<BaseViewHolder, AvModule.Common.Series> {
        public SeriesAdapter(Context ctxt) {
            super(ctxt);
        }

        @Override
        public BaseViewHolder onGenerateViewHolder(ViewGroup parent,
                int viewType) {
            // viewType is a layout resource id (getItemViewType returns R.layout.item_series), so
            // it is inflated directly.
            return new BaseViewHolder(
                    getLayoutInflater().inflate(viewType, parent, false)) {};
        }

        @Override
        public void onPopulateViewHolder(BaseViewHolder holder, int position) {
            AvModule.Common.Series item = (AvModule.Common.Series) getItem(position);
            if (item != null) {
                Glides.loadFormUrl(item.url, (ImageView) holder.getView(R.id.img));
                ((TextView) holder.getView(R.id.title)).setText(item.title);
            }
        }

        @Override
        public int getItemViewType(int position) {
            return R.layout.item_series;
        }
    }

    @Override
    public BaseViewHolder onCreateHeaderViewHolder(ViewGroup parent,
            int viewType) {
        return new BaseViewHolder(
                getLayoutInflater().inflate(viewType, parent, false)) {};
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder) {
        final AvModule.Common data = getHeader();
        if (data != null) {
            final RecyclerView seriesList = (RecyclerView) holder.getView(R.id.seriesList);
            Boolean hasBind = (Boolean) seriesList.getTag(R.id.hasBind);
            Boolean invalidate = (Boolean) seriesList.getTag(R.id.invalidate);
            // The adapter and decoration are created only on the first bind, so recycled header
            // binds do not stack decorations. Later binds refresh the list when
            // invalidate(AvModule.Common) has set the invalidate tag or the series list has changed.
            if (hasBind == null || !hasBind) {
                Logger.e(TAG, "Bind Header");
                final SeriesAdapter seriesAdapter = new SeriesAdapter(getContext());
                seriesList.setAdapter(seriesAdapter);

                seriesList.addItemDecoration(
                        new LinearDecor(getContext(), R.dimen.item_offset_mid) {
                            @Override
                            protected boolean offset(int adapterPos,
                                    int direction) {
                                // Adds right-hand spacing after every item except the last, e.g.
                                // with 4 series items the gaps follow positions 0, 1 and 2.
                                return direction == RIGHT
                                        && adapterPos != seriesAdapter
                                                .getItemCount() - 1;
                            }
                        });

                seriesAdapter.invalidate(data.series);
                // The list reference is kept in the untagged slot so the else-branch can detect a
                // new series list by identity; a different list with equal contents still triggers
                // a refresh, while changes made inside the same list object do not, unless the
                // invalidate flag is set.
                seriesList.setTag(data.series);

                seriesList.setTag(R.id.hasBind, true);

                // Clicks on series items are routed to this outer adapter's click listener.
                seriesAdapter.clickTargets(R.id.seriesItem).listenClickEvent(getClickListener());
            } else if ((invalidate != null && invalidate) || seriesList.getTag() != data.series) {
                Logger.e(TAG, "Invalidate Header");
                SeriesAdapter adapter = (SeriesAdapter) seriesList.getAdapter();
                adapter.invalidate(data.series);
                seriesList.setTag(data.series);
                // Clears the one-shot flag so later binds skip the refresh until invalidate sets
                // it again.
                seriesList.setTag(R.id.invalidate, false);
            }
        }
    }

    @Override
    public BaseViewHolder onCreateBodyViewHolder(ViewGroup parent,
            int viewType) {
        return new BaseViewHolder(
                getLayoutInflater().inflate(viewType, parent, false)) {};
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindBodyViewHolder(BaseViewHolder holder, int position,
            int adjustPosition) {
        AvModule.Common.Item item = getBody(position);

        ImageView imgAvatar = (ImageView) holder.getView(R.id.avatar);
        Glides.loadAvatarFormUrl(item.user_pic, imgAvatar);
        TextView userOrChannelName = (TextView) holder.getView(R.id.name);
        userOrChannelName
                .setText(TextUtils.isEmpty(item.userName) ? "系统管理员" : item.userName);

        TextView releasedTime = (TextView) holder.getView(R.id.date);
        releasedTime.setText(Apps.getDate(item.pubDate));
        TextView mTitleView = (TextView) holder.getView(R.id.title);
        // Falls back to the content text when the title is empty.
        mTitleView.setText(TextUtils.isEmpty(item.title) ? item.content : item.title);
        ImageView cover = (ImageView) holder.getView(R.id.cover);
        Glides.loadFormUrl(item.url, cover);
        TextView time_total = (TextView) holder.getView(R.id.tv_time_total);
        time_total.setText(OtherUtil.getVideoTime("" + Float.valueOf(item.vedio_duration)));

        RecyclerView avatarList = (RecyclerView) holder.getView(R.id.likeList);
        // Body holders are recycled, so every bind installs a fresh avatar adapter for the current
        // item.
        AvatarAdapter avatarAdapter = new AvatarAdapter(getContext());
        avatarList.setAdapter(avatarAdapter);

        // The decoration added by the previous bind is kept in a tag and removed first, so a
        // recycled row does not gain another offset each time it is bound.
        avatarList.removeItemDecoration((RecyclerView.ItemDecoration) avatarList.getTag(R.id.decor));
        RecyclerView.ItemDecoration decor = avatarAdapter.new ItemDecor();
        avatarList.addItemDecoration(decor);
        avatarList.setTag(R.id.decor, decor);

        avatarAdapter.invalidate(item.likes);

        CheckBox likeBox = (CheckBox) holder.getView(R.id.likeBox);
        likeBox.setText(item.likeNum + "");
        // Only an is_like value of exactly 1 counts as liked.
        likeBox.setChecked(item.is_like == 1);
        TextView comment = (TextView) holder.getView(R.id.comment);
        comment.setText(item.commentNum);
    }

    @Override
    public int getHeaderViewType() {
        return R.layout.header_av_video;
    }

    @Override
    public int getBodyViewType(int position) {
        return R.layout.item_av;
    }

    public void invalidateHeader(RecyclerView rv, AvModule.Common data) {
        // Position 0 is the header; if it is not currently laid out, nothing is refreshed here.
        BaseViewHolder holder = (BaseViewHolder) rv
                .findViewHolderForAdapterPosition(0);
        if (holder != null) {
            RecyclerView seriesList = (RecyclerView) holder
                    .getView(R.id.seriesList);
            SeriesAdapter adapter = (SeriesAdapter) seriesList.getAdapter();
            adapter.invalidate(data.series);
        }
    }

    public void invalidateBody(List<AvModule.Common.Item> items) {
        if (getItemCount() > 1) {
            // Keeps index 0 (the header) and removes the rest, e.g. with 6 items it removes
            // subList(1, 6), which is indices 1 to 5, before the new rows are appended.
            removeAll(1, getItems().subList(1, getItemCount()));
        }
        insertBody(items);
    }

    public void invalidate(AvModule.Common data) {
        mItems.clear();
        mItems.add(data);
        mItems.addAll(data.items);
        // Uses the first attached RecyclerView only.
        BaseViewHolder holder = (BaseViewHolder) getAttachRecyclerViews()[0]
                .findViewHolderForAdapterPosition(0);
        if (holder != null) {
            RecyclerView seriesList = (RecyclerView) holder
                    .getView(R.id.seriesList);
            // Set before invalidate(mItems) so any header bind it causes sees the flag and
            // refreshes the series list even when data.series is the same object as before.
            seriesList.setTag(R.id.invalidate, true);
        }
        invalidate(mItems);
    }
}
