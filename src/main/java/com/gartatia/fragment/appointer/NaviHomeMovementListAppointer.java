/*
 * Backs the activity list screen: it loads paged activity lists from the service using the current
 * sort type and filter choices, and builds the five single-choice filter grids shown in a popup.
 * The activity-type and district grids are filled by service calls, each with an id-0 entry put
 * first. The age, payment and time grids use fixed lists whose first id is also 0. Every grid uses
 * ActiFilterGroupAdapter, whose selectId marks the chosen item. The popup's finish button copies
 * each grid's selectId into the filter fields that the next app_activityList call sends, and its
 * reset button moves each grid back to its first item.
 */
package com.gartatia.fragment.appointer;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.gartatia.R;
import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.fragment.NaviHomeMovementFragment;
import com.gartatia.model.AppActivityListBean;
import com.gartatia.model.FilterItem;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;
import com.gartatia.utils.Views;
import com.github.evderel.baserecyclerview.widget.ArrayAdapter;
import com.github.evderel.baserecyclerview.widget.BaseAdapter;
import com.github.evderel.baserecyclerview.widget.BaseViewHolder;
import com.github.evderel.expandablerecyclerview.widget.PatchedRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NaviHomeMovementListAppointer extends BaseAppointer<NaviHomeMovementFragment> {


    public NaviHomeMovementListAppointer(NaviHomeMovementFragment view) {
        super(view);
    }

    /**
     * Stays true until a page-1 request returns at least one activity. While it is true, a page-1
     * request shows the full loading view instead of the progress indicator.
     */
    private boolean isFirstLoading = true;

    /**
     * Reads page and pageSize from args (a missing key gives 0 through Bundle.getInt) and sends
     * them as strings with the sort type and the five filter ids. A sort type of 0 is sent as an
     * empty string, so 3 goes out as "3" but 0 goes out as "". The filter ids are sent as they
     * are, so an unset filter goes out as "0".
     */
    public void app_activityList(final Bundle args, int sortType) {
        final int page = args.getInt("page");
        final int pageSize = args.getInt("pageSize");
        msortType = sortType;
        Map<String, String> params = Datas.paramsOf("page", page + "",
                "pageSize", pageSize + "",
                "sortType", msortType == 0 ? "" : msortType + "",
                "activity_cla_id", activity_cla_id + "",
                "activity_age", activity_age + "",
                "activity_address", activity_address + "",
                "activity_money", activity_money + "",
                "activity_time", activity_time + "",
                "methodName", "app_activityList");
        pushTask(Rxs.applyBase(service.app_activityList(params))
                .subscribeWith(new NetObserver<AppActivityListBean>(new NetCallback.SimpleNetCallback<AppActivityListBean>() {

                    @Override
                    public void onPrepare() {
                        super.onPrepare();
                        // Only page 1 of a load that has not yet succeeded uses the full-screen
                        // loading view. Refreshes after that and all later pages use the progress
                        // indicator keyed by the method name.
                        if (isFirstLoading && page == 1) {
                            view.visibleLoading();
                        } else {
                            view.showProgress("app_activityList");
                        }
                    }

                    @Override
                    public void onPeace() {
                        super.onPeace();
                    }

                    @Override
                    public void onEcho(AppEcho<AppActivityListBean> echo) {
                        // An empty or missing list on page 1 shows a long toast. Either way the
                        // progress indicator is dropped, and the full loading view is left as it
                        // is.
                        if (echo.data().activityList ==null || echo.data().activityList.size() == 0){
                            if (page == 1) {
                                view.showTost("未找到任何结果", Toast.LENGTH_LONG);
                                view.dismissProgress();
                            }else {
                                view.dismissProgress();
                            }
                        }else {
                            // The first non-empty page 1 ends the first-load state, so later
                            // page-1 refreshes use the progress indicator. It also hides the full
                            // loading view.
                            if (page == 1){
                                isFirstLoading = false;
                                view.inVisibleLoading();
                                view.dismissProgress();
                            }else {
                                view.dismissProgress();
                            }
                        }
                        // Runs for every successful reply, including empty ones, so the view
                        // handles an empty page itself.
                        view.responseListData(true, page, echo.data(), null);

                    }

                    @Override
                    public void onFailure(AppExp e) {
                        // The view is told about the failure before the indicators change. Every
                        // page drops the progress, and page 1 also falls back to the no-data view.
                        view.responseListData(false, page, null, e);
                        if (page == 1) {
                            view.visibleNoData();
                            view.dismissProgress();
                        }else {
                            view.dismissProgress();
                        }
                    }
                })));
    }

    /**
     * Replaced by the reply list (with the id-0 item prepended) or by a one-item list on failure.
     */
    private List<FilterItem> mActivityTypeList = new ArrayList<>();

    /**
     * On success with a list, an item of id 0 goes at index 0. It then matches the adapter's
     * default selectId of 0 and the reset button's choice of item 0. The grid gets row spacing and
     * a click listener. A null list sets no adapter.
     */
    public void app_findActivityTypeList(final PatchedRecyclerView filterGroup) {
        Map<String, String> params = Datas.paramsOf("methodName", "app_findActivityTypeList");
        pushTask(Rxs.applyBase(service.app_findActivityTypeList(params))
                .subscribeWith(new NetObserver<List<FilterItem>>(new NetCallback.SimpleNetCallback<List<FilterItem>>() {

                    @Override
                    public void onEcho(AppEcho<List<FilterItem>> echo) {
                        mActivityTypeList = echo.data();
                        if (mActivityTypeList != null) {
                            mActivityTypeList.add(0, new FilterItem(0, "全部"));
                            final ActiFilterGroupAdapter filterAdapter = new ActiFilterGroupAdapter(view.getContext());
                            filterAdapter.invalidate(mActivityTypeList);
                            filterGroup.setAdapter(filterAdapter);
                            filterGroup.addItemDecoration(filterAdapter.new GridItemDecor());
                            // A tap makes that item the selection and rebinds every row, so only
                            // the row with that id shows as selected.
                            filterAdapter.clickTargets(R.id.tv_label).listenClickEvent(new BaseAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(RecyclerView parent, View view) {
                                    // The clicked view is the label, so its containing item view
                                    // is looked up first to get the adapter position.
                                    int pos = parent.getChildAdapterPosition(parent.findContainingItemView(view));
                                    ActiFilterGroupAdapter adapter = (ActiFilterGroupAdapter) parent.getAdapter();
                                    adapter.selectId = adapter.getItem(pos).id;
                                    view.setSelected(true);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(AppExp e) {
                        // On failure the grid still gets an adapter holding only the id-0 item, so
                        // the popup's reset and finish handlers find an item 0.
                        mActivityTypeList = new ArrayList<>();
                        mActivityTypeList.add(new FilterItem(0, "全部"));
                        final ActiFilterGroupAdapter filterAdapter = new ActiFilterGroupAdapter(view.getContext());
                        filterAdapter.invalidate(mActivityTypeList);
                        filterGroup.setAdapter(filterAdapter);
                    }
                })));
    }

    /**
     * Replaced by the reply list (with the id-0 item prepended) or by a one-item list on failure.
     */
    private List<FilterItem> mDistrictList = new ArrayList<>();

    /**
     * Follows the same flow as app_findActivityTypeList but for districts, with an id-0 whole-city
     * entry first. A null reply returns before any adapter is set.
     */
    public void app_findDistrictList(final PatchedRecyclerView filterGroup) {
        Map<String, String> params = Datas.paramsOf("methodName", "app_findDistrictList");
        pushTask(Rxs.applyBase(service.app_findDistrictList(params))
                .subscribeWith(new NetObserver<List<FilterItem>>(new NetCallback.SimpleNetCallback<List<FilterItem>>() {

                    @Override
                    public void onEcho(AppEcho<List<FilterItem>> echo) {
                        mDistrictList = echo.data();
                        if (mDistrictList == null) {
                            return;
                        }
                        mDistrictList.add(0, new FilterItem(0, "全市"));
                        final ActiFilterGroupAdapter filterAdapter = new ActiFilterGroupAdapter(view.getContext());
                        filterAdapter.invalidate(mDistrictList);
                        filterGroup.setAdapter(filterAdapter);
                        filterGroup.addItemDecoration(filterAdapter.new GridItemDecor());
                        filterAdapter.clickTargets(R.id.tv_label).listenClickEvent(new BaseAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(RecyclerView parent, View view) {
                                int pos = parent.getChildAdapterPosition(parent.findContainingItemView(view));
                                ActiFilterGroupAdapter adapter = (ActiFilterGroupAdapter) parent.getAdapter();
                                adapter.selectId = adapter.getItem(pos).id;
                                view.setSelected(true);
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }

                    @Override
                    public void onFailure(AppExp e) {
                        mDistrictList = new ArrayList<>();
                        mDistrictList.add(new FilterItem(0, "全市"));
                        final ActiFilterGroupAdapter filterAdapter = new ActiFilterGroupAdapter(view.getContext());
                        filterAdapter.invalidate(mDistrictList);
                        filterGroup.setAdapter(filterAdapter);
                    }
                })));
    }

    /**
     * Provided by the fragment. The finish button dismisses it only when it has been set.
     */
    private PopupWindow mPopupWindow;

    public void setPopupWindow(PopupWindow pw) {
        mPopupWindow = pw;
    }

    /**
     * Filter ids sent by app_activityList. All start at 0 and change only when the popup's finish
     * button copies each grid's selectId.
     */
    private int activity_cla_id;
    private int activity_age;
    private int activity_address;
    private int activity_money;
    private int activity_time;

    /**
     * The sort type from the last app_activityList call.
     */
    private int msortType;

    /**
     * Wires the popup's reset and finish buttons to the five grids found in the content view. The
     * handlers read each grid's adapter at click time, so grids that get their adapter later from
     * a service reply are picked up. Every grid must have an ActiFilterGroupAdapter by the time a
     * button is pressed.
     */
    public void setPopupView(View mFilterContentView) {
        final PatchedRecyclerView mActiFilterGroup = Views.find(mFilterContentView, R.id.actiFilterGroup);
        final PatchedRecyclerView mAgeFilterGroup = Views.find(mFilterContentView, R.id.ageFilterGroup);
        final PatchedRecyclerView mAddrFilterGroup = Views.find(mFilterContentView, R.id.addressFilterGroup);
        final PatchedRecyclerView mPayingFilterGroup = Views.find(mFilterContentView, R.id.payingFilterGroup);
        final PatchedRecyclerView mTimeFilterGroup = Views.find(mFilterContentView, R.id.timeFilterGroup);
        TextView tv_reset = Views.find(mFilterContentView, R.id.tv_reset);
        tv_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // reset item status
                ActiFilterGroupAdapter actiAdapter = (ActiFilterGroupAdapter) mActiFilterGroup.getAdapter();
                // Item 0 is the catch-all entry in every grid, so selecting its id clears that
                // filter.
                actiAdapter.selectId = actiAdapter.getItem(0).id;
                actiAdapter.notifyDataSetChanged();

                ActiFilterGroupAdapter ageAdapter = (ActiFilterGroupAdapter) mAgeFilterGroup.getAdapter();
                ageAdapter.selectId = ageAdapter.getItem(0).id;
                ageAdapter.notifyDataSetChanged();

                ActiFilterGroupAdapter addrAdapter = (ActiFilterGroupAdapter) mAddrFilterGroup.getAdapter();
                addrAdapter.selectId = addrAdapter.getItem(0).id;
                addrAdapter.notifyDataSetChanged();

                ActiFilterGroupAdapter payingAdapter = (ActiFilterGroupAdapter) mPayingFilterGroup.getAdapter();
                payingAdapter.selectId = payingAdapter.getItem(0).id;
                payingAdapter.notifyDataSetChanged();

                ActiFilterGroupAdapter timeAdapter = (ActiFilterGroupAdapter) mTimeFilterGroup.getAdapter();
                timeAdapter.selectId = timeAdapter.getItem(0).id;
                timeAdapter.notifyDataSetChanged();

            }
        });
        TextView tv_finish = Views.find(mFilterContentView, R.id.tv_finish);
        tv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // apply the selected filters and refresh the list
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
                // Each filter takes its grid's chosen id. For example, choosing the 3-8 age range
                // stores 2 in activity_age, which app_activityList then sends as "2". After this
                // the fragment's refresh view starts a refresh.
                activity_cla_id = ((ActiFilterGroupAdapter) mActiFilterGroup.getAdapter()).selectId;
                activity_age = ((ActiFilterGroupAdapter) mAgeFilterGroup.getAdapter()).selectId;
                activity_address = ((ActiFilterGroupAdapter) mAddrFilterGroup.getAdapter()).selectId;
                activity_money = ((ActiFilterGroupAdapter) mPayingFilterGroup.getAdapter()).selectId;
                activity_time = ((ActiFilterGroupAdapter) mTimeFilterGroup.getAdapter()).selectId;
                ((NaviHomeMovementFragment) view).mRefreshRecyclerView.showSwipeRefresh();
            }
        });
    }

    /**
     * Activity types come from the service, so this only starts app_findActivityTypeList.
     */
    public void setActiFilterGroup(final PatchedRecyclerView filterGroup) {
        app_findActivityTypeList(filterGroup);
    }

    /**
     * Fixed age ranges with ids 0 to 4. Id 0 is the catch-all entry and matches the adapter's
     * default selection.
     */
    public void setAgeFilterGroup(final PatchedRecyclerView filterGroup) {
        List<FilterItem> filterList = new ArrayList<>();
        filterList.add(new FilterItem(0, "所有"));
        filterList.add(new FilterItem(1, "1-3岁"));
        filterList.add(new FilterItem(2, "3-8岁"));
        filterList.add(new FilterItem(3, "8-12岁"));
        filterList.add(new FilterItem(4, "12岁以上"));
        final ActiFilterGroupAdapter filterAdapter = new ActiFilterGroupAdapter(view.getContext());
        filterAdapter.invalidate(filterList);
        filterGroup.setAdapter(filterAdapter);
        filterGroup.addItemDecoration(filterAdapter.new GridItemDecor());
        filterAdapter.clickTargets(R.id.tv_label).listenClickEvent(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view) {
                int pos = parent.getChildAdapterPosition(parent.findContainingItemView(view));
                ActiFilterGroupAdapter adapter = (ActiFilterGroupAdapter) parent.getAdapter();
                adapter.selectId = adapter.getItem(pos).id;
                view.setSelected(true);
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void setAddrFilterGroup(final PatchedRecyclerView filterGroup) {
        app_findDistrictList(filterGroup);
    }

    /**
     * Fixed payment choices: 0 means no limit, 1 means free, 2 means paid.
     */
    public void setPayingFilterGroup(final PatchedRecyclerView filterGroup) {
        List<FilterItem> filterList = new ArrayList<>();
        filterList.add(new FilterItem(0, "不限"));
        filterList.add(new FilterItem(1, "免费"));
        filterList.add(new FilterItem(2, "收费"));
        final ActiFilterGroupAdapter filterAdapter = new ActiFilterGroupAdapter(view.getContext());
        filterAdapter.invalidate(filterList);
        filterGroup.setAdapter(filterAdapter);
        filterGroup.addItemDecoration(filterAdapter.new GridItemDecor());
        filterAdapter.clickTargets(R.id.tv_label).listenClickEvent(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view) {
                int pos = parent.getChildAdapterPosition(parent.findContainingItemView(view));
                ActiFilterGroupAdapter adapter = (ActiFilterGroupAdapter) parent.getAdapter();
                adapter.selectId = adapter.getItem(pos).id;
                view.setSelected(true);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Fixed time windows: 0 means no limit, and ids 1 to 3 mean one week, two weeks and one month.
     */
    public void setTimeFilterGroup(final PatchedRecyclerView filterGroup) {
        List<FilterItem> filterList = new ArrayList<>();
        filterList.add(new FilterItem(0, "不限"));
        filterList.add(new FilterItem(1, "一周内"));
        filterList.add(new FilterItem(2, "两周内"));
        filterList.add(new FilterItem(3, "一个月内"));
        final ActiFilterGroupAdapter filterAdapter = new ActiFilterGroupAdapter(view.getContext());
        filterAdapter.invalidate(filterList);
        filterGroup.setAdapter(filterAdapter);
        filterGroup.addItemDecoration(filterAdapter.new GridItemDecor());
        filterAdapter.clickTargets(R.id.tv_label).listenClickEvent(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view) {
                int pos = parent.getChildAdapterPosition(parent.findContainingItemView(view));
                ActiFilterGroupAdapter adapter = (ActiFilterGroupAdapter) parent.getAdapter();
                adapter.selectId = adapter.getItem(pos).id;
                view.setSelected(true);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Grid adapter for FilterItem lists. It holds one selection by item id, not by position, and
     * highlights the row whose id equals selectId.
     */
    private class ActiFilterGroupAdapter extends ArrayAdapter<BaseViewHolder, FilterItem> {

        /**
         * Starts at 0, so the id-0 first item shows as selected until a click or reset changes it.
         */
        private int selectId = 0;

        public ActiFilterGroupAdapter(Context ctxt) {
            super(ctxt);
        }

        @Override
        public BaseViewHolder onGenerateViewHolder(ViewGroup parent, int viewType) {
            // The view type is the layout resource id, so it can be inflated directly.
            return new BaseViewHolder(getLayoutInflater().inflate(viewType, parent, false)) {
            };
        }

        @Override
        public void onPopulateViewHolder(BaseViewHolder holder, int position) {
            TextView tv = holder.getView(R.id.tv_label);
            tv.setText(getItem(position).name);
            // Both branches set the state because a recycled holder may still carry the selected
            // state of an earlier item.
            if (getItem(position).id == selectId) {
                tv.setSelected(true);
            } else {
                tv.setSelected(false);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // All rows share one layout, and returning its id lets onGenerateViewHolder inflate
            // it.
            return R.layout.item_filter;
        }

        @Override
        public int getItemCount() {
            return getItems().size();
        }

        /**
         * Adds top spacing between the rows of a grid.
         */
        private class GridItemDecor extends RecyclerView.ItemDecoration {

            int itemOffset;

            public GridItemDecor() {
                itemOffset = getContext().getResources().getDimensionPixelSize(R.dimen.item_offset);
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                RecyclerView.LayoutManager lm = parent.getLayoutManager();
                if (lm instanceof GridLayoutManager) {
                    GridLayoutManager glm = (GridLayoutManager) lm;
                    int childAdapterPos = parent.getChildAdapterPosition(view);
                    int columnCount = glm.getSpanCount();
                    // Only items after the first row get the top offset. With 4 columns, positions
                    // 0 to 3 get 0 and position 4 gets itemOffset. A non-grid layout manager
                    // leaves outRect unchanged.
                    outRect.set(0, childAdapterPos >= columnCount ? itemOffset : 0, 0, 0);
                }
            }
        }
    }
}
