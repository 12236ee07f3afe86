/*
 * Shows a paged list of activities that the user can reorder with three sort tabs and narrow with
 * a drop-down filter popup. Loading goes through mRefreshRecyclerView: its refresh and load-more
 * actions both call requestListDataFromNet, which hands the page, the page size and the current
 * mSortType to the appointer, and the appointer answers through responseListData. The popup is
 * built on its first open, and its window, view and five filter groups are handed to the
 * appointer. mSortType is the state the parts share: tab clicks write it and every request reads
 * it.
 */
package com.gartatia.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.gartatia.R;
import com.gartatia.activity.MovementCalendlerActivity;
import com.gartatia.activity.MovementDetailActivity;
import com.gartatia.activity.SearchRecordActivity;
import com.gartatia.base.AppExp;
import com.gartatia.fragment.appointer.NaviHomeMovementListAppointer;
import com.gartatia.model.AppActivityListBean;
import com.gartatia.utils.DividerCommonDecoration;
import com.gartatia.utils.Glides;
import com.gartatia.utils.UniqueIdentifiers;
import com.gartatia.utils.Views;
import com.gartatia.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.github.evderel.expandablerecyclerview.widget.PatchedRecyclerView;
import com.telvivo.modulebase.common.adapter.BaseAdapter;
import com.telvivo.modulebase.common.adapter.BaseViewHolder;
import com.telvivo.modulebase.common.base.BaseFragment;
import com.telvivo.modulebase.gartatia.widget.RefreshRecyclerView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 活动: all activities, in one of three orders, narrowed by the five groups of the filter popup.
 */
public class NaviHomeMovementFragment extends BaseFragment {
    private static final String[] SORT_NAMES = {"综合排序", "即将开始", "报名最多"};

    /**
     * Read by the appointer: its filter popup refreshes the list when closed with 完成.
     */
    public RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    /**
     * One tab per entry of SORT_NAMES, in the same order, so a tab's index is also its mSortType
     * value.
     */
    private TextView[] mSortTabs = new TextView[SORT_NAMES.length];
    private TextView tv_filter;
    private View ll_sort;
    private PopupWindow mFilterWindow;
    /**
     * Used both as the requested page size and as the threshold in responseListData that decides
     * whether another page may exist.
     */
    private int mPageSize = 10;
    /**
     * 0 default, 1 soonest first, 2 most signed up.
     */
    private int mSortType;
    /**
     * Created with the fragment and released in onDestroy, so it must not be used after that.
     */
    private NaviHomeMovementListAppointer appointer = new NaviHomeMovementListAppointer(this);

    public static NaviHomeMovementFragment newInstance() {
        return new NaviHomeMovementFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the search and calendar items do
        // not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.destory();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_navi_home_movement, container, false);
        // The inflated layout is passed to BaseFragment as its container, and whatever
        // BaseFragment returns becomes the fragment's view.
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        ll_sort = Views.find(rootView, R.id.ll_sort);
        int[] tabIds = {R.id.tv_sort_all, R.id.tv_sort_time, R.id.tv_sort_hot};
        for (int i = 0; i < tabIds.length; i++) {
            // Copied into a final local so each anonymous listener keeps its own tab index; the
            // loop variable itself cannot be captured.
            final int sortType = i;
            mSortTabs[i] = Views.find(rootView, tabIds[i]);
            mSortTabs[i].setText(SORT_NAMES[i]);
            mSortTabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the tab that is already selected does nothing, so the same order is
                    // not loaded twice.
                    if (mSortType == sortType) return;
                    selectSort(sortType);
                    // No request is sent here; the reload goes through mRefreshRecyclerView, whose
                    // refresh action calls requestListDataFromNet with the new mSortType.
                    // mRefreshRecyclerView is assigned further down, which is fine because clicks
                    // only come after initView returns.
                    mRefreshRecyclerView.showSwipeRefresh();
                }
            });
        }
        // Must come after the loop: selectSort touches every entry of mSortTabs and would fail on
        // any tab not yet found.
        selectSort(0);
        tv_filter = Views.find(rootView, R.id.tv_filter);
        tv_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilter();
            }
        });

        mRefreshRecyclerView = Views.find(rootView, R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                requestListDataFromNet(page);
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                requestListDataFromNet(page);
            }
        });

        BaseAdapter<AppActivityListBean.ActivityListBean> adapter = new BaseAdapter<AppActivityListBean.ActivityListBean>(getActivity()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_mine_collection_movement, parent, false),
                        new BaseViewHolder.Callbacks2() {
                            @Override
                            public void bind(BaseViewHolder holder, Object data) {
                                AppActivityListBean.ActivityListBean bean = (AppActivityListBean.ActivityListBean) data;
                                // Reused rows get every field set again, including the label's
                                // visibility, so nothing from an earlier item shows through.
                                Glides.loadFormUrl(bean.banner_pic, (ImageView) holder.getView(R.id.img_banner));
                                if (TextUtils.isEmpty(bean.label)) {
                                    holder.getView(R.id.tv_label).setVisibility(View.INVISIBLE);
                                } else {
                                    holder.getView(R.id.tv_label).setVisibility(View.VISIBLE);
                                    holder.setText(R.id.tv_label, bean.label);
                                }
                                holder.setText(R.id.tv_name, bean.name);
                                // open_time is in seconds; the cast to long happens before the
                                // multiply, so the milliseconds are computed in long. For example
                                // 1,600,000,000 s becomes 1,600,000,000,000 ms, beyond the int
                                // range.
                                holder.setText(R.id.tv_time, new SimpleDateFormat("MM月dd号 HH:mm").format(new Date((long) bean.open_time * 1000)));
                                // type_name is left out when empty, giving "age|district" instead
                                // of "age|type|district".
                                if (TextUtils.isEmpty(bean.type_name)) {
                                    holder.setText(R.id.tv_info, UniqueIdentifiers.getAgeLevel(bean.age_group) + "|" + bean.district_name);
                                } else {
                                    holder.setText(R.id.tv_info, UniqueIdentifiers.getAgeLevel(bean.age_group) + "|" + bean.type_name + "|" + bean.district_name);
                                }
                                // A limit of 0 means no cap: 5 sign-ups with limit 20 show
                                // "报名人数：5/20", with limit 0 "报名人数：5/不限".
                                holder.setText(R.id.tv_people_num, "报名人数：" + bean.apply_number + "/"
                                        + (bean.limit_number == 0 ? "不限" : bean.limit_number + ""));
                            }

                            @Override
                            public void onItemClick(BaseViewHolder holder, View view, int position) {
                                // Passes the whole list bean to the detail screen.
                                MovementDetailActivity.beginActivity(getContext(), getData(position));
                            }
                        });
                return holder;
            }
        };
        mRecyclerView.setAdapter(adapter);
        DividerCommonDecoration dividerDecoration = new DividerCommonDecoration(getContext());
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .paintProvider(dividerDecoration)
                .visibilityProvider(dividerDecoration)
                .marginProvider(dividerDecoration)
                .build());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void selectSort(int sortType) {
        mSortType = sortType;
        for (int i = 0; i < mSortTabs.length; i++) {
            // Exactly one tab ends up selected, the one at sortType.
            mSortTabs[i].setSelected(i == sortType);
        }
    }

    /**
     * The popup and its five groups are built once; the groups keep their choices between opens.
     */
    private void showFilter() {
        if (mFilterWindow == null) {
            View content = LayoutInflater.from(getContext()).inflate(R.layout.popup_movement_filter, null);
            // The last argument makes the popup focusable; the white background together with
            // outside touch lets a tap outside close it.
            mFilterWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mFilterWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
            mFilterWindow.setOutsideTouchable(true);
            mFilterWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Undoes the highlight set in showFilter, however the popup was closed.
                    tv_filter.setSelected(false);
                }
            });
            // These hand-offs run only once, inside the null check, so the appointer keeps the
            // same views for the fragment's life.
            appointer.setPopupWindow(mFilterWindow);
            appointer.setPopupView(content);
            appointer.setActiFilterGroup((PatchedRecyclerView) Views.find(content, R.id.actiFilterGroup));
            appointer.setAgeFilterGroup((PatchedRecyclerView) Views.find(content, R.id.ageFilterGroup));
            appointer.setAddrFilterGroup((PatchedRecyclerView) Views.find(content, R.id.addressFilterGroup));
            appointer.setPayingFilterGroup((PatchedRecyclerView) Views.find(content, R.id.payingFilterGroup));
            appointer.setTimeFilterGroup((PatchedRecyclerView) Views.find(content, R.id.timeFilterGroup));
        }
        tv_filter.setSelected(true);
        // Anchored under the sort bar so the filter drops down below the tabs.
        mFilterWindow.showAsDropDown(ll_sort);
    }

    @Override
    public void loadData() {
        mRefreshRecyclerView.showSwipeRefresh();
    }

    public void requestListDataFromNet(int page) {
        Bundle args = new Bundle();
        // The sort order is not in the bundle; it goes to the appointer as its own argument.
        args.putInt("page", page);
        args.putInt("pageSize", mPageSize);
        appointer.app_activityList(args, mSortType);
    }

    public void responseListData(boolean isOk, int page, AppActivityListBean bean, AppExp exp) {
        // Called first, on failure as well as success.
        mRefreshRecyclerView.endPage();
        if (!isOk) {
            // On failure the list is left as it was.
            showTost(exp.getMessage(), Toast.LENGTH_LONG);
            return;
        }
        BaseAdapter<AppActivityListBean.ActivityListBean> adapter =
                (BaseAdapter<AppActivityListBean.ActivityListBean>) mRecyclerView.getAdapter();
        // Page 1 replaces the list, also with nothing when the filters match nothing.
        if (page == 1) {
            inVisibleLoading();
            adapter.setData(bean.activityList);
        } else {
            adapter.addItems(bean.activityList);
        }
        // A full page means there may be more: with mPageSize 10, 10 items call
        // showNextMore(page), 7 items or a null list call showNoMore.
        if (bean.activityList != null && bean.activityList.size() >= mPageSize) {
            mRefreshRecyclerView.showNextMore(page);
        } else {
            mRefreshRecyclerView.showNoMore();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.home_movement, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            SearchRecordActivity.beginActivity(getContext(), SearchRecordActivity.SEARCH_ACTIVITY);
        } else if (item.getItemId() == R.id.action_calendar) {
            MovementCalendlerActivity.beginActivity(getContext());
        }
        // The super result is returned even when one of the two items was handled here.
        return super.onOptionsItemSelected(item);
    }
}
