/*
 * Builds a reporter home list: one header row with three horizontal sub-lists (works, self items,
 * topics), each hidden when its data is empty, followed by report rows with banner, title, date
 * and like state. The header binds once per data set: hasBind blocks rebinding until
 * invalidateHeader replaces an existing header and clears the flag. invalidateHeader and
 * invalidateBody keep the header at position 0 and the reports after it. invalidateBanner reaches
 * into the header's view holder only while it is laid out. Clicks from all three sub-lists go to
 * this adapter's click listener.
 */
package com.gartatia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatia.R;
import com.gartatia.model.AppFindBannerListBean;
import com.gartatia.model.ReporterHome;
import com.gartatia.utils.Apps;
import com.gartatia.utils.Glides;
import com.gartatia.widget.SliderViewBanner;
import com.github.evderel.baserecyclerview.util.Predications;
import com.github.evderel.baserecyclerview.widget.ArrayAdapter;
import com.github.evderel.baserecyclerview.widget.BaseViewHolder;

import java.util.List;

public class ReporterHomeAdapter extends HeaderAdapter<BaseViewHolder, BaseViewHolder,
        ReporterHome.ReportItem, ReporterHome> {

    private static final String TAG = ReporterHomeAdapter.class.getSimpleName();

    /**
     * This flag belongs to the adapter, not to a view. It is set on the first header bind and
     * cleared only when invalidateHeader replaces a header already at position 0.
     */
    private boolean hasBind = false;

    public ReporterHomeAdapter(Context ctxt) {
        super(ctxt);
    }

    @Override
    public BaseViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(getLayoutInflater().inflate(viewType, parent, false)) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder) {
        ReporterHome data = getHeader();

        // A null header or an already bound header returns early, so repeated binds do not rebuild
        // the sub-adapters.
        if (null == data || hasBind) {return;}
        hasBind = true;

        boolean hasGoodWorks = !Predications.isNullOrEmpty(data.worksItems);
        boolean hasSelf = !Predications.isNullOrEmpty(data.selfList);
        boolean hasTopic = !Predications.isNullOrEmpty(data.topicList);

        RecyclerView worksList = (RecyclerView) holder.getView(R.id.worksList);
        // The decoration from the last bind is kept in the view's tag and removed first. Each bind
        // then leaves exactly one decoration instead of adding more offsets each time.
        RecyclerView.ItemDecoration oldDecor = (RecyclerView.ItemDecoration) worksList.getTag();
        if (oldDecor != null) {
            worksList.removeItemDecoration(oldDecor);
        }

        WorksAdapter worksAdapter = new WorksAdapter(getContext());
        worksList.setAdapter(worksAdapter);
        WorksAdapter.ItemDecor decor = worksAdapter.new ItemDecor();
        worksList.addItemDecoration(decor);
        worksList.setTag(decor);
        worksAdapter.invalidate(data.worksItems);
        worksAdapter.clickTargets(R.id.worksItem).listenClickEvent(getClickListener());
        // The section is shown only when its list is non-empty, but the adapter is filled with the
        // list either way.
        holder.getView(R.id.goodWorksPart).setVisibility(hasGoodWorks ? View.VISIBLE : View.GONE);

        RecyclerView selfList = (RecyclerView) holder.getView(R.id.selfList);
        RecyclerView.ItemDecoration oldSelfDecor = (RecyclerView.ItemDecoration) selfList.getTag();
        if (oldSelfDecor != null) {
            selfList.removeItemDecoration(oldSelfDecor);
        }
        SelfAdapter selfAdapter = new SelfAdapter(getContext());
        selfList.setAdapter(selfAdapter);
        SelfAdapter.ItemDecor selfDecor = selfAdapter.new ItemDecor();
        selfList.addItemDecoration(selfDecor);
        selfList.setTag(selfDecor);
        selfAdapter.invalidate(data.selfList);
        selfAdapter.clickTargets(R.id.selfItem).listenClickEvent(getClickListener());

        holder.getView(R.id.selfPart).setVisibility(hasSelf ? View.VISIBLE : View.GONE);

        RecyclerView topicList = (RecyclerView) holder.getView(R.id.topicList);
        // Unlike the other two lists, no decoration is added or tagged for topics here; one found
        // in the tag is still removed.
        RecyclerView.ItemDecoration oldTopicDecor = (RecyclerView.ItemDecoration) topicList.getTag();
        if (oldTopicDecor != null) {
            topicList.removeItemDecoration(oldTopicDecor);
        }
        TopicAdapter topAdapter = new TopicAdapter(getContext());
        topicList.setAdapter(topAdapter);
        topAdapter.invalidate(data.topicList);
        topAdapter.clickTargets(R.id.topicItem).listenClickEvent(getClickListener());

        holder.getView(R.id.topicPart).setVisibility(hasTopic ? View.VISIBLE : View.GONE);
    }

    @Override
    public BaseViewHolder onCreateBodyViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(getLayoutInflater().inflate(viewType, parent, false)) {
        };
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindBodyViewHolder(BaseViewHolder holder, int position, int adjustPosition) {
        // Report rows follow the header; getBody maps the position to a report item.
        ReporterHome.ReportItem item = getBody(position);

        final ImageView img = (ImageView) holder.getView(R.id.banner);
        Glides.loadFormUrl(item.banner_pic, img);

        final TextView title = (TextView) holder.getView(R.id.title);
        title.setText(item.title);

        final TextView date = (TextView) holder.getView(R.id.date);
        date.setText(Apps.getDate(item.create_time));

        final CheckBox likeBox = (CheckBox) holder.getView(R.id.likeBox);
        // is_like == 2 means the current user has liked the report
        likeBox.setChecked(item.is_like == 2);
        // like_number is shown as plain number text on the checkbox.
        likeBox.setText(item.like_number + "");
    }

    @Override
    public int getHeaderViewType() {
        return R.layout.header_repoter;
    }

    @Override
    public int getBodyViewType(int position) {
        return R.layout.item_reportor_report;
    }

    /**
     * If position 0 already holds a ReporterHome, it is replaced in place and hasBind is cleared
     * so the next bind redraws the sub-lists. Otherwise, for example when the list is empty or
     * holds only reports, the header is inserted.
     */
    public void invalidateHeader(ReporterHome header) {
        if (getItemCount() > 0) {
            Object h = getItem(0);
            if (h instanceof ReporterHome) {
                change(0, header);
                hasBind = false;
            } else {
                insertHeader(header);
            }
        } else {
            insertHeader(header);
        }
    }

    /**
     * Acts only when position 0 is the header. With no header, or an empty adapter, items is
     * ignored.
     */
    public void invalidateBody(List<ReporterHome.ReportItem> items) {
        if (getItemCount() > 0) {
            Object h = getItem(0);
            int countSum = getItemCount();
            if (h instanceof ReporterHome) {
                // Rows are removed from the end down to 1, so the indices not yet removed stay
                // valid, and one range notification covers them all. For example, with 6 items
                // positions 5 to 1 are removed, (1, 5) is notified and the new reports are
                // inserted from position 1.
                for (int i = countSum - 1; i >= 1; i--) {
                    getItems().remove(i);
                }
                notifyItemRangeRemoved(1, countSum - 1);
                insertBody(1, items);
            }
        }
    }

    public void invalidateBanner(RecyclerView parent, List<AppFindBannerListBean> data) {
        // The holder is null when position 0 is not laid out, for example when scrolled off or not
        // yet created, and then the banner data is dropped. The header layout must have a
        // SliderViewBanner at R.id.banner.
        BaseViewHolder holder = (BaseViewHolder) parent.findViewHolderForAdapterPosition(0);
        if (null != holder) {
            SliderViewBanner banner = (SliderViewBanner) holder.getView(R.id.banner);
            banner.setData(data);
        }
    }

    /**
     * Works sub-list: each row shows a banner and a title prefixed with a label chosen by type.
     */
    private class WorksAdapter extends ArrayAdapter<BaseViewHolder, ReporterHome.WorksItem> {
        public WorksAdapter(Context ctxt) {
            super(ctxt);
        }

        @Override
        public BaseViewHolder onGenerateViewHolder(ViewGroup parent, int viewType) {
            return new BaseViewHolder(getLayoutInflater().inflate(viewType, parent, false)) {
            };
        }

        @Override
        public void onPopulateViewHolder(BaseViewHolder holder, int position) {
            ReporterHome.WorksItem item = getItem(position);

            // A null item returns early, leaving whatever the recycled row showed before.
            if (null == item) {return;}

            final ImageView img = (ImageView) holder.getView(R.id.banner);
            Glides.loadFormUrl(item.bannerPic, img);

            String typeStr = "";
            // Types 1, 2 and 3 have labels; any other type leaves the label empty. For example,
            // type 2 with title X shows 【摄影】 X, and type 9 shows 【】 X.
            switch (item.type) {
                case 1:
                    typeStr = "报道";
                    break;
                case 2:
                    typeStr = "摄影";
                    break;
                case 3:
                    typeStr = "绘画";
                    break;
            }
            final TextView title = (TextView) holder.getView(R.id.title);
            title.setText("【" + typeStr + "】 " + item.title);
        }

        @Override
        public int getItemViewType(int position) {
            // The layout id also serves as the view type, which onGenerateViewHolder inflates.
            return R.layout.widget_fixrecycle_item_young_report;
        }

        class ItemDecor extends RecyclerView.ItemDecoration {

            /**
             * The offset is read once, when the decoration is created.
             */
            private int offsets = getContext().getResources().getDimensionPixelSize(
                    R.dimen.item_offset_mid);

            public ItemDecor() {
                super();
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView
                    .State state) {
                // Every item gets a left gap, and only the last item also gets a right gap, so
                // both ends are padded and the gaps between items stay single. For example, with 3
                // items, positions 0 and 1 get (offsets, 0) and position 2 gets (offsets,
                // offsets).
                int childAdapterPos = parent.getChildAdapterPosition(view);
                int rightOffset = childAdapterPos == getItemCount() - 1 ? offsets : 0;
                outRect.set(offsets, 0, rightOffset, 0);
            }
        }
    }

    private class SelfAdapter extends ArrayAdapter<BaseViewHolder, ReporterHome.SelfItem> {
        SelfAdapter(Context ctxt) {
            super(ctxt);
        }

        @Override
        public BaseViewHolder onGenerateViewHolder(ViewGroup parent, int viewType) {
            return new BaseViewHolder(getLayoutInflater().inflate(viewType, parent, false)) {
            };
        }

        @Override
        public void onPopulateViewHolder(BaseViewHolder holder, int position) {
            ReporterHome.SelfItem item = getItem(position);

            // A null item leaves the recycled row's earlier content unchanged.
            if (null == item) {return;}

            final ImageView img = (ImageView) holder.getView(R.id.banner);
            Glides.loadFormUrl(item.life_pic, img);

            final TextView name = (TextView) holder.getView(R.id.name);
            name.setText(item.name);

            final TextView mediaName = (TextView) holder.getView(R.id.mediaName);
            mediaName.setText(item.media_name);
        }

        @Override
        public int getItemViewType(int position) {
            // The layout id also serves as the view type for inflation.
            return R.layout.widget_fixrecycle_item_young_reporter_graceful;
        }

        class ItemDecor extends RecyclerView.ItemDecoration {

            private int offsetsSmall = getContext().getResources().getDimensionPixelSize(
                    R.dimen.item_offset);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView
                    .State state) {
                // Each item gets the same gap on both sides, so the space between neighbours is
                // twice the space at each end.
                outRect.set(offsetsSmall, 0, offsetsSmall, 0);
            }
        }
    }

    private class TopicAdapter extends ArrayAdapter<BaseViewHolder, ReporterHome.TopicItem> {

        TopicAdapter(Context ctxt) {
            super(ctxt);
        }

        @Override
        public BaseViewHolder onGenerateViewHolder(ViewGroup parent, int viewType) {
            return new BaseViewHolder(getLayoutInflater().inflate(viewType, parent, false)) {
            };
        }

        @Override
        public void onPopulateViewHolder(BaseViewHolder holder, int position) {
            ReporterHome.TopicItem item = getItem(position);
            // A null item skips binding, leaving the row's earlier content.
            if (null != item) {
                final ImageView img = (ImageView) holder.getView(R.id.banner);
                Glides.loadFormUrl(item.bannerPic, img);

                final TextView title = (TextView) holder.getView(R.id.title);
                title.setText(item.title);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The layout id also serves as the view type for inflation.
            return R.layout.widget_fixrecycle_item_little_report_topic;
        }
    }
}
