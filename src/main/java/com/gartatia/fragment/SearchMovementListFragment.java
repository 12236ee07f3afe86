/*
 * Shows a paged list of activities found by a name search and opens an activity's detail screen
 * when a row is tapped. The RefreshRecyclerView drives paging: its refresh and load-more actions
 * record the page and call requestListDataFromNet, which sends the page, a page size of 10 and the
 * name to the appointer. The appointer answers through responseListData, which replaces the rows
 * on page 1, appends them on later pages and tells the widget whether another page may follow. The
 * isFirstLoad flag decides whether a failure or an empty first page shows the no-data view.
 */
package com.gartatia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.gartatia.R;
import com.gartatia.activity.MovementDetailActivity;
import com.gartatia.base.AppExp;
import com.gartatia.fragment.appointer.SearchMovementListAppointer;
import com.gartatia.model.AppActivityListBean;
import com.gartatia.utils.DataTest;
import com.gartatia.utils.DividerCommonDecoration;
import com.gartatia.utils.Glides;
import com.gartatia.utils.UniqueIdentifiers;
import com.gartatia.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.telvivo.modulebase.gartatia.widget.RefreshRecyclerView;
import com.telvivo.modulebase.gartatia.widget.RefreshRecyclerView.Action;
import com.telvivo.modulebase.common.adapter.BaseAdapter;
import com.telvivo.modulebase.common.adapter.BaseViewHolder;
import com.telvivo.modulebase.common.base.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SearchMovementListFragment extends BaseFragment {

    private RecyclerView mRecyclerView;
    /**
     * The last page number handed over by the widget's refresh or load-more action.
     */
    private int mPage;
    /**
     * Sent as pageSize, and compared with each result's size to decide whether another page may
     * exist.
     */
    private int mPageSize = 10;
    private RefreshRecyclerView mRefreshRecyclerView;
    private SearchMovementListAppointer appointer = new SearchMovementListAppointer(this);
    private String activityName;
    /**
     * Stays true until a response gets past the empty-first-page check in responseListData.
     */
    private boolean isFirstLoad=true;


    /**
     * Stores the search name under activityName; onCreate reads it back.
     */
    public static SearchMovementListFragment newInstance(String name) {
        SearchMovementListFragment fragment = new SearchMovementListFragment();
        Bundle args = new Bundle();
        args.putString("activityName", name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            activityName = bundle.getString("activityName");
        }
        // Lets this fragment take part in the host's options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.destory();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_common_refreshrecyclerview, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        mRefreshRecyclerView = (RefreshRecyclerView) rootView.findViewById(R.id.rrv_refresh_recycleview);
        // The inner RecyclerView receives the adapter, the dividers and the layout manager below.
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();

        // Refresh and load-more behave the same here; the page number always comes from the
        // widget.
        mRefreshRecyclerView.setRefreshAction(new Action() {
            @Override
            public void onAction(final int page) {
                mPage = page;
                requestListDataFromNet(mPage);
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                requestListDataFromNet(mPage);
            }
        });
        BaseAdapter<AppActivityListBean.ActivityListBean> adapter = new BaseAdapter<AppActivityListBean.ActivityListBean>(getActivity()) {
            @Override
            public int getItemViewType(int position) {
                // Returning the position gives every row its own view type, so a holder is only
                // reused for the same position.
                return position;
            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                int layout = R.layout.item_mine_collection_movement;

                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(layout, parent, false),
                        new BaseViewHolder.Callbacks2() {
                            @Override
                            public void bind(BaseViewHolder holder, Object data) {
                                AppActivityListBean.ActivityListBean bean = (AppActivityListBean.ActivityListBean) data;
                                // The label is hidden with INVISIBLE when empty, so the row layout
                                // does not shift.
                                Glides.loadFormUrl(bean.banner_pic, (ImageView) holder.getView(R.id.img_banner));
                                // tv_label 标签
                                if (TextUtils.isEmpty(bean.label)) {
                                    holder.getView(R.id.tv_label).setVisibility(View.INVISIBLE);
                                } else {
                                    holder.getView(R.id.tv_label).setVisibility(View.VISIBLE);
                                    holder.setText(R.id.tv_label, bean.label);
                                }
                                //tv_name
                                holder.setText(R.id.tv_name, bean.name);
                                //tv_time
                                Date date = new Date(bean.open_time * 1000L);
                                // open_time is in seconds; multiplying by 1000L makes a long
                                // millisecond value. It is formatted in the device's default time
                                // zone with a new SimpleDateFormat on every bind.
                                holder.setText(R.id.tv_time, new java.text.SimpleDateFormat("MM月dd号 HH:mm").format(date));
                                //tv_info
                                if (TextUtils.isEmpty(bean.type_name)) {
                                    // The info line is age level|type|district, and the type part
                                    // is dropped when type_name is empty.
                                    String age = UniqueIdentifiers.getAgeLevel(bean.age_group);
                                    holder.setText(R.id.tv_info, age + "|" + bean.district_name);
                                } else {
                                    String age = UniqueIdentifiers.getAgeLevel(bean.age_group);
                                    holder.setText(R.id.tv_info, age + "|" + bean.type_name + "|" + bean.district_name);
                                }
                                //tv_people_num
                                if (bean.limit_number == 0) {
                                    holder.setText(R.id.tv_people_num, "报名人数：" + bean.apply_number + "/不限");
                                } else {
                                    holder.setText(R.id.tv_people_num, "报名人数：" + bean.apply_number + "/" + bean.limit_number);
                                }

                            }

                            @Override
                            public void onItemClick(BaseViewHolder holder, View view, int position) {
                                // Passes the tapped row's bean directly to the detail screen.
                                AppActivityListBean.ActivityListBean bean = (AppActivityListBean.ActivityListBean) getData(position);
                                MovementDetailActivity.beginActivity(getContext(), bean);
                            }
                        });
                holder.setItemChildViewClickListener(R.id.like, R.id.share, R.id.tv_location);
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

    @Override
    public void loadData() {
        // Only starts the widget's refresh indicator; the requests themselves come from the
        // actions set in initView.
        mRefreshRecyclerView.showSwipeRefresh();
    }

    /**
     * Page and page size travel to the appointer in a Bundle together with the search name.
     */
    public void requestListDataFromNet(int page) {
        Bundle bundle = new Bundle();
        bundle.putInt("page", page);
        bundle.putInt("pageSize", mPageSize);
        appointer.app_activityList(bundle, activityName);
    }

    public void responseListData(boolean isOk, int page, List<AppActivityListBean.ActivityListBean> beans, AppExp exp) {
        // Called on every response, success or failure, before any other handling.
        mRefreshRecyclerView.endPage();
        // On failure the message is shown as a toast, and no-data only appears if nothing has
        // loaded yet.
        if (!isOk && exp != null) {
            showTost(exp.getMessage(), Toast.LENGTH_LONG);
            if(isFirstLoad){
                visibleNoData();
            }
        } else {
            // An empty first page before any data has loaded shows no-data and returns early, so
            // isFirstLoad stays true. A later empty refresh only hides the loading view.
            if (isOk && page == 1) {
                if ((beans == null || beans.isEmpty()) &&isFirstLoad) {
                    visibleNoData();
                    return;
                }else {
                    inVisibleLoading();
                }
            }
            isFirstLoad =false;
            if (beans != null && beans.size() > 0) {
                BaseAdapter<AppActivityListBean.ActivityListBean> adapter = (BaseAdapter<AppActivityListBean.ActivityListBean>) mRecyclerView.getAdapter();
                // Page 1 replaces the adapter's rows and later pages append to them.
                if (page == 1) {
                    adapter.setData(beans);
                } else {
                    adapter.addItems(beans);
                }
                // With a page size of 10, a result of 10 items calls showNextMore(page) and a
                // result of 7 calls showNoMore. An empty result calls neither.
                if (beans.size() >= mPageSize) {
                    mRefreshRecyclerView.showNextMore(page);
                } else {
                    mRefreshRecyclerView.showNoMore();
                }
            }
        }
    }

    private void refreshData() {
        visibleLoading();
        mRefreshRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                inVisibleLoading();
                DataTest.load(mRefreshRecyclerView, mPage);
            }
        }, 500);
    }


    private void loadMoreData() {
        mRefreshRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                DataTest.load(mRefreshRecyclerView, mPage);
            }
        }, 1000);

    }
}
