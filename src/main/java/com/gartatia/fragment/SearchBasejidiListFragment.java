/*
 * Shows a paged, pull-to-refresh list of search results for a keyword given at creation, with the
 * device's current coordinates sent along with each request. loadData starts a location fix, and
 * the first fix stores the coordinates and shows a swipe refresh. The refresh and load-more
 * actions both go through requestListDataFromNet, which hands the page, page size, keyword and
 * coordinates to the appointer. responseListData takes each outcome and replaces or extends the
 * adapter data and sets the paging footer. Like taps go through the appointer, and
 * onActivityResult syncs a row's like state with what the detail screen (request code 8) returns.
 */
package com.gartatia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.gartatia.R;
import com.gartatia.activity.BaseJidiDetailActivity;
import com.gartatia.activity.UserActivity;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.fragment.appointer.SearchBasejidiListAppointer;
import com.gartatia.model.AppBaseListBean;
import com.gartatia.utils.Apps;
import com.gartatia.utils.DividerCommonDecoration;
import com.gartatia.utils.Glides;
import com.gartatia.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.telvivo.modulebase.gartatia.util.Utils;
import com.telvivo.modulebase.gartatia.widget.RefreshRecyclerView;
import com.telvivo.modulebase.common.adapter.BaseAdapter;
import com.telvivo.modulebase.common.adapter.BaseViewHolder;
import com.telvivo.modulebase.common.base.BaseFragment;

import java.util.List;

public class SearchBasejidiListFragment extends BaseFragment {
    /**
     * Built with this fragment and released in onDestroy, so it must not be used after the
     * fragment is destroyed.
     */
    private SearchBasejidiListAppointer appointer = new SearchBasejidiListAppointer(this);

    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    /**
     * Last page number handed over by a refresh or load-more action.
     */
    private int mPage;
    /**
     * Sent as pageSize and also compared with each result size, so a page shorter than 10 items is
     * taken as the last one.
     */
    private int mPageSize = 10;
    private String name; //搜索的关键词

    /**
     * Stays true until a response reaches the non-error branch; while it is true, a failed request
     * also switches to the no-data view.
     */
    private boolean isFirstLoad = true;
    /**
     * Throttles refreshes from location callbacks: showing a refresh clears it, and a task posted
     * on every callback sets it back 3000 ms later.
     */
    private boolean flag = true;
    /**
     * Stay 0 until the first location fix, so a request made before then sends 0 for both
     * coordinates.
     */
    private double latitude;
    private double longitude;

    /**
     * The keyword travels in the arguments under "name" and is read back in onCreate, so it is
     * still there when the system recreates the fragment.
     */
    public static SearchBasejidiListFragment newInstance(String name) {
        SearchBasejidiListFragment fragment = new SearchBasejidiListFragment();
        Bundle arg = new Bundle();
        arg.putString("name", name);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            name = args.getString("name");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.destory();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_common_refreshrecyclerview, container, false);
        // The inflated layout is passed to the base class in place of the original container.
        return super.onCreateView(inflater, root, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        // The loading view stays up until a successful page-1 response hides it in
        // responseListData.
        visibleLoading();
        mRefreshRecyclerView = (RefreshRecyclerView) rootView.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        // Refresh and load-more share one handler; the page number the widget passes decides later
        // whether data is replaced (page 1) or appended.
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                requestListDataFromNet(mPage);
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                requestListDataFromNet(mPage);
            }
        });

        final BaseAdapter<AppBaseListBean> adapter = new BaseAdapter<AppBaseListBean>(getActivity()) {
            @Override
            public int getItemViewType(int position) {
                // Using the position as the view type gives every row its own type, so holders are
                // not shared between positions and getViewHolder receives the position as
                // viewType.
                return position;
            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_mine_collection_jidi, parent, false), new BaseViewHolder.Callbacks2() {

                    @Override
                    public void bind(BaseViewHolder holder, Object data) {
                        AppBaseListBean jidi = (AppBaseListBean) data;
                        ImageView img_image = (ImageView) holder.getView(R.id.img_image);
                        Glides.loadFormUrl(jidi.icon, img_image);
                        holder.setText(R.id.tv_name, jidi.title);
                        TextView tv_type = (TextView) holder.getView(R.id.tv_type);
                        // Only is_fine == 2 shows the type tag; any other value hides it.
                        if (jidi.is_fine == 2) {
                            tv_type.setVisibility(View.VISIBLE);
                        } else {
                            tv_type.setVisibility(View.GONE);
                        }
                        // Checked from the highest threshold down, so 4.5 gets the four-star
                        // label, 3.0 the three-star label, and 2.9 hides the label.
                        if (jidi.average_collect >= 5.0f) {
                            holder.getView(R.id.tv_average).setVisibility(View.VISIBLE);
                            holder.setText(R.id.tv_average, "五星");
                        } else if (jidi.average_collect >= 4.0f) {
                            holder.getView(R.id.tv_average).setVisibility(View.VISIBLE);
                            holder.setText(R.id.tv_average, "四星");
                        } else if (jidi.average_collect >= 3.0f) {
                            holder.getView(R.id.tv_average).setVisibility(View.VISIBLE);
                            holder.setText(R.id.tv_average, "三星");
                        } else {
                            holder.getView(R.id.tv_average).setVisibility(View.GONE);
                        }
                        // The raw score is shown with a suffix, e.g. 4.5 becomes "4.5分", while the
                        // rating bar below gets the same value.
                        holder.setText(R.id.rb_average_score, jidi.average_collect + "分");
                        RatingBar rb_average = (RatingBar) holder.getView(R.id.rb_average);
                        rb_average.setRating(jidi.average_collect);
                        Apps.changeRatingBarColor(rb_average);
                        holder.setText(R.id.tv_label, jidi.info);
                        CheckBox ckb_like = (CheckBox) holder.getView(R.id.ckb_like);
                        // Only is_like == 1 counts as liked; every other value leaves the box
                        // unchecked.
                        if (jidi.is_like == 1) {
                            ckb_like.setChecked(true);
                        } else {
                            ckb_like.setChecked(false);
                        }
                        // The like checkbox text holds the like count and the distance, joined by
                        // " / ".
                        ckb_like.setText(jidi.like_number + " / " + jidi.distance);
                    }

                    @Override
                    public void onItemClick(BaseViewHolder vh, View view, int position) {
                        AppBaseListBean bean = getData(position);
                        if (view.getId() == R.id.ckb_like) {
                            if (!AppManager.get().hasLogin()) {
                                showUnLoginSnackbar();
                            } else {
                                CheckBox cb_like = (CheckBox) view;
                                // The checkbox itself is handed over along with the bean.
                                appointer.user_favour(bean,cb_like); //点赞
                            }
                        } else {
                            // Request code 8 is the one onActivityResult handles; the position
                            // goes along so that the detail screen can return it as "likePos".
                            BaseJidiDetailActivity.beginActivityForResult(SearchBasejidiListFragment.this, 8, position, bean.id + "");
                        }
                    }
                });
                // These three child views send their clicks to onItemClick above.
                holder.setItemChildViewClickListener(R.id.ckb_like, R.id.share, R.id.tv_location);
                return holder;
            }

        };
        mRecyclerView.setAdapter(adapter);
        // One decoration object supplies the divider's paint, visibility and margins.
        final DividerCommonDecoration dividerDecoration = new DividerCommonDecoration(getContext());
        mRecyclerView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(getContext())
                        .paintProvider(dividerDecoration)
                        .visibilityProvider(dividerDecoration)
                        .marginProvider(dividerDecoration)
                        .build());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    //请求列表数据
    public void requestListDataFromNet(int page) {
        final Bundle params = new Bundle();
        params.putInt("page", page);
        params.putInt("pageSize", mPageSize);
        // The keyword and the stored coordinates go with every page, so load-more pages use the
        // same search as page 1.
        appointer.app_baseList(params, name, latitude, longitude);
    }

    public void responseListData(boolean success, int page, List<AppBaseListBean> data, AppExp exp) {
        // Runs first on every response, whatever branch follows, so the widget leaves its current
        // paging state.
        mRefreshRecyclerView.endPage();
        // A failure with a null exp does not stop here and falls through to the branches below.
        if (!success && exp != null) {
            showTost(exp.getMessage(), android.widget.Toast.LENGTH_LONG);
            if (isFirstLoad) visibleNoData();
        } else if (page == 1 && (data == null || data.size() == 0)) {
            visibleNoData();
        } else {
            // The loading view is hidden only by a successful page 1, not by a later page.
            if (success && page == 1) inVisibleLoading();
            isFirstLoad = false;
            if (data != null && data.size() > 0) {
                BaseAdapter<AppBaseListBean> adapter = (BaseAdapter<AppBaseListBean>) mRecyclerView.getAdapter();
                if (page == 1) adapter.setData(data);
                else adapter.addItems(data);
                // With mPageSize 10, a full page of 10 offers page + 1 next, while 7 items marks
                // the end of the list.
                if (data.size() >= mPageSize) mRefreshRecyclerView.showNextMore(page);
                else mRefreshRecyclerView.showNoMore();
            }
        }
    }

    @Override
    public void loadData() {
        /** 地图定位 并刷新数据**/
        startLocation(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                // Updates stop after the first fix, so the coordinates are not refreshed while the
                // fragment lives.
                stopLocation();
                // Posted on every callback, so flag is true again 3 seconds after each fix whether
                // or not a refresh was shown.
                mRefreshRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flag = true;
                    }
                }, 3000);
                if (flag) {
                    mRefreshRecyclerView.showSwipeRefresh();
                    flag = false;
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 8:
                    if (data != null) {
                        // The default of -1 makes a missing extra skip the update through the
                        // position check below.
                        int position = data.getIntExtra("likePos", -1);
                        boolean choice = data.getBooleanExtra("choice", false);
                        if (position >= 0) {
                            BaseViewHolder holder = (BaseViewHolder) mRecyclerView.findViewHolderForAdapterPosition(position);
                            // The holder is null when the row is off screen; then only the bean is
                            // updated and the row is rebound.
                            if (holder != null) {
                                CheckBox ckb_like = (CheckBox) holder.getView(R.id.ckb_like);
                                boolean origin = ckb_like.isChecked();
                                // Nothing changes when the row already matches the result, so the
                                // count is not adjusted twice.
                                if (origin != choice) {
                                    AppBaseListBean bean = (AppBaseListBean) ((BaseAdapter) mRecyclerView.getAdapter()).getData(position);
                                    if (!choice) {
                                        ckb_like.setChecked(false);
                                        bean.is_like = 0;
                                        // Utils.isInteger gives like_number as a number before the
                                        // decrement, e.g. 12 becomes 11.
                                        bean.like_number = Utils.isInteger(bean.like_number) - 1;
                                        ckb_like.setText(bean.like_number + " / " + bean.distance);
                                    } else {
                                        ckb_like.setChecked(true);
                                        bean.is_like = 1;
                                        bean.like_number = Utils.isInteger(bean.like_number) + 1;
                                        ckb_like.setText(bean.like_number + " / " + bean.distance);
                                    }
                                }
                            } else {
                                AppBaseListBean bean = (AppBaseListBean) ((BaseAdapter) mRecyclerView.getAdapter()).getData(position);
                                // With no visible checkbox, the bean's own is_like is compared
                                // with the returned choice instead.
                                if ((bean.is_like == 1) != choice) {
                                    if (!choice) {
                                        bean.is_like = 0;
                                        bean.like_number = Utils.isInteger(bean.like_number) - 1;
                                    } else {
                                        bean.is_like = 1;
                                        bean.like_number = Utils.isInteger(bean.like_number) + 1;
                                    }
                                    // Rebinding the row shows the new state and count when it
                                    // scrolls back into view.
                                    mRecyclerView.getAdapter().notifyItemChanged(position);
                                }
                            }
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void showUnLoginSnackbar() {
            // The Snackbar is anchored to the first child of the activity's content view, not to
            // this fragment's view.
            Snackbar snackbar = Snackbar.make(((ViewGroup) getActivity().getWindow().getDecorView().getRootView().findViewById(android.R.id.content)).getChildAt(0), "未登录，请先登录", Snackbar.LENGTH_SHORT)
                    .setAction("去登录", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The isAdded check keeps a late tap on the action from starting the
                            // login screen after the fragment is detached.
                            if (isAdded()) startActivity(new Intent(getActivity(), UserActivity.class));
                        }
                    });
            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.white));
            ((TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text)).setTextColor(getResources().getColor(android.R.color.black));
            // The short duration set in make is replaced with the long one before the Snackbar is
            // shown.
            snackbar.setDuration(Snackbar.LENGTH_LONG);
            snackbar.show();
    }
}
