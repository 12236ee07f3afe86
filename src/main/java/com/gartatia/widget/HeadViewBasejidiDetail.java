/*
 * Builds the header of a base detail screen from one AppBaseInfoBean. setGroupView empties the
 * given container, inflates a single header layout into it, attaches click handlers for the
 * current-activity, current-topic and address rows, then passes the inflated view to
 * initViewAndData, which fills texts, visibilities and ratings. The base's mark list is shown in a
 * RecyclerView through a private adapter. A nested item decoration adds spacing between grid rows.
 * The click handlers keep a reference to the bean and read its fields when tapped, not when bound.
 */
package com.gartatia.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.gartatia.R;
import com.gartatia.activity.MovementListActivity;
import com.gartatia.activity.ProjectListActivity;
import com.gartatia.model.AppBaseInfoBean;
import com.gartatia.utils.Apps;
import com.gartatia.utils.Glides;
import com.gartatia.utils.Views;
import com.telvivo.modulebase.gartatia.activity.MapActivity;
import com.github.evderel.baserecyclerview.widget.ArrayAdapter;
import com.github.evderel.baserecyclerview.widget.BaseViewHolder;

public class HeadViewBasejidiDetail {
    /**
     * Context used both to inflate the header and as the starting context for every screen
     * launched from it.
     */
    private Context mContext;

    public HeadViewBasejidiDetail(Context mContext) {
        this.mContext = mContext;
    }


    public void setGroupView(ViewGroup viewGroup, AppBaseInfoBean bean) {
        // Clearing first means repeated calls replace the previous header instead of stacking a
        // second one in the container.
        viewGroup.removeAllViews();
        View view = View.inflate(mContext, R.layout.part_basejidi_detail_head_view, null);
        viewGroup.addView(view);

        view.findViewById(R.id.ratings_movement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        //当前活动
        view.findViewById(R.id.fl_cur_movement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A zero count means there is nothing to list, so the tap is ignored;
                // initViewAndData also hides this row in that case.
                if (bean.curActivityNum == 0) return;
                MovementListActivity.beginActivityFromBase(mContext, bean.id);
            }
        });
        //当前课题
        view.findViewById(R.id.fl_cur_project).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same guard as the activity row: with no current topics the tap does nothing, and
                // the row is hidden during binding.
                if (bean.curTopicNum == 0) return;
                ProjectListActivity.beginActivity(mContext, bean.id);

            }
        });
        LinearLayout ll_address = (LinearLayout) (Views.find(view, R.id.ll_address));
        ll_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map screen needs both coordinates; if either is null or empty the tap is
                // ignored, so a base without a location never opens the map.
                if (TextUtils.isEmpty(bean.lat) || TextUtils.isEmpty(bean.lng)) return;
                MapActivity.beginActivity(mContext, bean.lat, bean.lng, bean.address);
            }
        });
        // Binding runs after the listeners are set; both work on the same freshly inflated view.
        initViewAndData(view, bean);
    }

    private void initViewAndData(View view, AppBaseInfoBean bean) {
        Glides.loadFormUrl(bean.icon, ((ImageView) Views.find(view, R.id.img_icon)));//基地大图
        final TextView tv_title = Views.find(view, R.id.tv_title);
        tv_title.setText(bean.title);
        //严选
        TextView tv_type = (TextView) (Views.find(view, R.id.tv_type));
        // Only the value 2 shows the tag; every other value, including 0 and 1, hides it.
        if (bean.is_fine == 2) {
            tv_type.setVisibility(View.VISIBLE);
        } else {
            tv_type.setVisibility(View.GONE);
        }
        //几星
        TextView tv_average = (TextView) (Views.find(view, R.id.tv_average));
        // Thresholds are tested from highest to lowest so the first match wins: a score of 4 fails
        // the first test, passes the second and shows 四星, while anything below 3 hides the label.
        if (bean.allScore >= 5) {
            tv_average.setVisibility(View.VISIBLE);
            tv_average.setText("五星");
        } else if (bean.allScore >= 4) {
            tv_average.setVisibility(View.VISIBLE);
            tv_average.setText("四星");
        } else if (bean.allScore >= 3) {
            tv_average.setVisibility(View.VISIBLE);
            tv_average.setText("三星");
        } else {
            tv_average.setVisibility(View.GONE);
        }
        //基地标签
        TextView tv_label = (TextView) (Views.find(view, R.id.tv_label));
        tv_label.setText(bean.label);
        // The text is assigned even when empty; emptiness only decides whether the view is
        // collapsed.
        if (TextUtils.isEmpty(bean.label)) {
            tv_label.setVisibility(View.GONE);
        }
        //开放时间
        TextView tv_open_time = (TextView) (Views.find(view, R.id.tv_open_time));
        View ll_open_time = (View) (Views.find(view, R.id.ll_open_time));
        // A null or empty open time collapses the whole open-time row.
        if (TextUtils.isEmpty(bean.open_time)) {
            tv_open_time.setText("全天");
            ll_open_time.setVisibility(View.GONE);
        } else {
            tv_open_time.setText(bean.open_time);
            ll_open_time.setVisibility(View.VISIBLE);
        }
        //详细地址
        TextView tv_address = (TextView) (Views.find(view, R.id.tv_address));
        tv_address.setText(bean.address);
        //距离自己多远
        TextView tv_distance = (TextView) (Views.find(view, R.id.tv_distance));
        // The distance value is shown exactly as stored, with only the km suffix appended and no
        // rounding.
        tv_distance.setText(bean.distance + "km");
        //活动数量
        TextView tv_act_num = (TextView) (Views.find(view, R.id.tv_act_num));
        tv_act_num.setText("举办活动" + bean.activityNum);
        //参与人数
        TextView tv_person_num = (TextView) (Views.find(view, R.id.tv_person_num));
        tv_person_num.setText("参与人数" + bean.personNum);
        //综合评分
        TextView tv_score_composite = (TextView) (Views.find(view, R.id.tv_score_composite));
        // Prefixing an empty string forces string conversion, so setText(CharSequence) is used;
        // passing an int directly would call setText(int) and look up a string resource.
        tv_score_composite.setText("" + bean.allScore);
        //第一个评分名
        if (bean.soreList != null && bean.soreList.size() >= 3) {
            RatingBar rb_one = (RatingBar) (Views.find(view, R.id.rb_one));
            rb_one.setRating(bean.soreList.get(0).score);
            TextView tv_score_one = (TextView) (Views.find(view, R.id.tv_score_one));
            tv_score_one.setText(bean.soreList.get(0).score + "");
            RatingBar rb_two = (RatingBar) (Views.find(view, R.id.rb_two));
            rb_two.setRating(bean.soreList.get(1).score);
            TextView tv_score_two = (TextView) (Views.find(view, R.id.tv_score_two));
            tv_score_two.setText(bean.soreList.get(1).score + "");
            //第三个评分名
            RatingBar rb_three = (RatingBar) (Views.find(view, R.id.rb_three));
            rb_three.setRating(bean.soreList.get(2).score);
            TextView tv_score_three = (TextView) (Views.find(view, R.id.tv_score_three));
            tv_score_three.setText(bean.soreList.get(2).score + "");
            //修正ratingBar
            Apps.changeRatingBarColor(rb_one);
            Apps.changeRatingBarColor(rb_two);
            Apps.changeRatingBarColor(rb_three);
        }
        TextView tv_cur_act = (TextView) (Views.find(view, R.id.tv_cur_act));
        ImageView img_cur_act = (ImageView) (Views.find(view, R.id.img_cur_act));
        // A non-zero count shows the number and the arrow. Zero shows 暂无 and removes the whole
        // clickable row with GONE, which matches the click guard in setGroupView.
        if (bean.curActivityNum != 0) {
            tv_cur_act.setText("当前活动(当前" + bean.curActivityNum + ")");
            img_cur_act.setVisibility(View.VISIBLE);
        } else {
            tv_cur_act.setText("当前活动(暂无)");
            img_cur_act.setVisibility(View.INVISIBLE);
            Views.find(view, R.id.fl_cur_movement).setVisibility(View.GONE);
        }
        TextView tv_cur_project = (TextView) (Views.find(view, R.id.tv_cur_project));
        ImageView img_cur_project = (ImageView) (Views.find(view, R.id.img_cur_project));
        // Mirrors the activity row: zero topics shows 暂无 and collapses the topic row.
        if (bean.curTopicNum != 0) {
            tv_cur_project.setText("实践课题(当前" + bean.curTopicNum + ")");
            img_cur_project.setVisibility(View.VISIBLE);
        } else {
            tv_cur_project.setText("实践课题(暂无)");
            img_cur_project.setVisibility(View.INVISIBLE);
            Views.find(view, R.id.fl_cur_project).setVisibility(View.GONE);
        }
        ///活动的筛选
        RecyclerView filterGroup = Views.find(view, R.id.actiFilterGroup);
        // A null or empty mark list hides the grid, and no adapter is created.
        if (bean.markList == null || bean.markList.size() == 0) {
            filterGroup.setVisibility(View.GONE);
        } else {
            filterGroup.setVisibility(View.VISIBLE);
            ActiFilterGroupAdapter filterAdapter = new ActiFilterGroupAdapter(view.getContext());
            // The adapter is filled before it is attached, so the first layout pass already sees
            // every mark.
            filterAdapter.invalidate(bean.markList);
            filterGroup.setAdapter(filterAdapter);
            // The decoration is an inner class of the adapter, so it is created through the
            // adapter instance and uses that adapter's context to read the offset. Its spacing
            // only applies if the list's layout manager is a GridLayoutManager.
            filterGroup.addItemDecoration(filterAdapter.new GridItemDecor());
        }


    }


    /**
     * Shows each mark's icon and name. The layout resource id itself serves as the view type, so
     * onGenerateViewHolder can inflate it directly.
     */
    private class ActiFilterGroupAdapter extends ArrayAdapter<BaseViewHolder, AppBaseInfoBean.MarkListBean> {
        private int selectId = 0;

        public ActiFilterGroupAdapter(Context ctxt) {
            super(ctxt);
        }

        @Override
        public BaseViewHolder onGenerateViewHolder(ViewGroup parent, int viewType) {
            // viewType arrives here as a layout id from getItemViewType. attachToRoot is false
            // because RecyclerView adds the item view itself.
            return new BaseViewHolder(getLayoutInflater().inflate(viewType, parent, false)) {
            };
        }

        @Override
        public void onPopulateViewHolder(BaseViewHolder holder, int position) {

            ImageView tv_icon = (ImageView) holder.getView(R.id.tv_icon);
            TextView tv_title = (TextView) holder.getView(R.id.tv_title);
            Glides.loadIconFormUrl(getItem(position).icon, tv_icon);
            tv_title.setText(getItem(position).name);
        }

        @Override
        public int getItemViewType(int position) {
            // Every position uses the same item layout, so there is a single view type.
            return R.layout.item_basejidi_detial_marklist;
        }

        @Override
        public int getItemCount() {
            // The count comes straight from the backing list filled by invalidate.
            return getItems().size();
        }

        private class GridItemDecor extends RecyclerView.ItemDecoration {
            /**
             * Read once, in pixels, when the decoration is constructed, not on every offset call.
             */
            int itemOffset = getContext().getResources()
                    .getDimensionPixelSize(R.dimen.item_offset);

            @Override
            public void getItemOffsets(Rect outRect, View view,
                                       RecyclerView parent, RecyclerView.State state) {
                // 对 GridLayoutManager 设置边距
                // 忽略 GridLayoutManager 之外的情况
                RecyclerView.LayoutManager lm = parent.getLayoutManager();
                // Under any other layout manager the rect stays zero, so no spacing is added.
                if (!(lm instanceof GridLayoutManager)) return;

                GridLayoutManager glm = (GridLayoutManager) lm;
                // Views that are being removed can report NO_POSITION (-1); since -1 is below the
                // span count, they get no top offset.
                int childAdapterPos = parent.getChildAdapterPosition(view);
                // With a span count of 3, positions 0 to 2 get a top offset of 0 and positions 3
                // and up get itemOffset, so spacing appears only between rows and never above the
                // first one.
                int columnCount = glm.getSpanCount();

                // 第一行 items 不设 top 边距
                outRect.set(0, (childAdapterPos >= columnCount) ? itemOffset : 0, 0, 0);
            }
        }


    }

}
