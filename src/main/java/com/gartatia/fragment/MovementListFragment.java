/*
 * Shows a paged list of activities, either for a date or for a base id, inside a pull-to-refresh
 * list. The refresh and load-more actions both store the page and call requestListDataFromNet,
 * which chooses the base-id or date request on MovementListAppointer. responseListData handles
 * each answer: it replaces the list on page 1, appends on later pages, and decides from the page
 * size whether another page is offered. loadData only shows the swipe-refresh indicator of
 * RefreshRecyclerView. Each row shows the banner, label, name, open time, age level with type and
 * district, and the applicant count.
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
import com.gartatia.fragment.appointer.MovementListAppointer;
import com.gartatia.model.AppActivityListBean;
import com.gartatia.utils.DataTest;
import com.gartatia.utils.DividerCommonDecoration;
import com.gartatia.utils.Glides;
import com.gartatia.utils.UniqueIdentifiers;
import com.gartatia.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.telvivo.modulebase.gartatia.widget.RefreshRecyclerView;
import com.telvivo.modulebase.common.adapter.BaseAdapter;
import com.telvivo.modulebase.common.adapter.BaseViewHolder;
import com.telvivo.modulebase.common.base.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MovementListFragment extends BaseFragment {
    /**
     * Last page number reported by a refresh or load-more action.
     */
    private int mPage;
    /**
     * Sent as pageSize with every request, and also the threshold for offering another page.
     */
    private int mPageSize = 10;

    private String date;
    /**
     * -1 selects the date list; any other value selects the base-id list.
     */
    private int base_id = -1;
    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;



    public static MovementListFragment newInstance(String date) {
        Bundle args = new Bundle();
        args.putString("date", date);

        MovementListFragment fragment = new MovementListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static  MovementListFragment newInstance(int base_id){
        Bundle args = new Bundle();
        args.putInt("base_id", base_id);

        MovementListFragment fragment = new MovementListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // Both keys are read whichever factory was used. A missing base_id reads as 0 and is
            // mapped to -1, so the date list is used; a base id of 0 therefore always falls back
            // to the date request.
            date = args.getString("date");
            base_id = args.getInt("base_id");
            base_id=base_id==0?-1:base_id;
        }

        setHasOptionsMenu(true);
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the appointer when the fragment itself is destroyed.
        appointer.destory();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_common_refreshrecyclerview, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        mRefreshRecyclerView = (RefreshRecyclerView) rootView.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        // Refresh and load-more share the same handler; RefreshRecyclerView supplies the page
        // number.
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

        BaseAdapter<AppActivityListBean.ActivityListBean> adapter = new BaseAdapter<AppActivityListBean.ActivityListBean>(getActivity()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(MovementListFragment.this.getActivity()).inflate(R.layout.item_mine_collection_movement, parent, false),
                        new BaseViewHolder.Callbacks2() {
                            @Override
                            public void bind(BaseViewHolder holder, Object data) {
                                AppActivityListBean.ActivityListBean bean = (AppActivityListBean.ActivityListBean) data;
                                Glides.loadFormUrl(bean.banner_pic, (ImageView) holder.getView(R.id.img_banner));
                                if (TextUtils.isEmpty(bean.label)) {
                                    holder.getView(R.id.tv_label).setVisibility(View.INVISIBLE);
                                } else {
                                    holder.getView(R.id.tv_label).setVisibility(View.VISIBLE);
                                    holder.setText(R.id.tv_label, bean.label);
                                }
                                holder.setText(R.id.tv_name, bean.name);
                                // open_time holds seconds and is cast to long before multiplying,
                                // so 1700000000 * 1000 does not overflow an int.
                                Date date = new Date((long) bean.open_time * 1000);
                                holder.setText(R.id.tv_time, new SimpleDateFormat("MM月dd号 HH:mm").format(date));

                                holder.setText(R.id.tv_info, bean.age_group + "|" + bean.district);
                                // Without a type name the line shows age level and district_name.
                                // Otherwise it shows age level, type and district_name.
                                if (TextUtils.isEmpty(bean.type_name)) {
                                    holder.setText(R.id.tv_info, UniqueIdentifiers.getAgeLevel(bean.age_group) + "|" + bean.district_name);
                                } else {
                                    holder.setText(R.id.tv_info, UniqueIdentifiers.getAgeLevel(bean.age_group) + "|" + bean.type_name + "|" + bean.district_name);
                                }

                                // A limit of 0 shows the unlimited label after the count.
                                // Otherwise both numbers are shown; for example, 5 applied out of
                                // 20 shows 报名人数：5/20.
                                if (bean.limit_number == 0) {
                                    holder.setText(R.id.tv_people_num, "报名人数：" + bean.apply_number + "/不限");
                                } else {
                                    holder.setText(R.id.tv_people_num, "报名人数：" + bean.apply_number + "/" + bean.limit_number);
                                }
                            }

                            @Override
                            public void onItemClick(BaseViewHolder holder, View view, int position) {
                                // Looks up the bean at the clicked adapter position and opens its
                                // detail screen.
                                AppActivityListBean.ActivityListBean bean = getData(position);
                                MovementDetailActivity.beginActivity(MovementListFragment.this.getContext(), bean);
                            }
                        });
                // Registers clicks on the like, share and location views inside each item.
                holder.setItemChildViewClickListener(R.id.like, R.id.share, R.id.tv_location);//这里的id是holder.getItemView() 下面的id

                return holder;
            }

            @Override
            public int getItemViewType(int position) {
                // Returning the position gives every row its own view type, so RecyclerView never
                // reuses a holder from one row for a different row.
                return position;
            }
        };
        mRecyclerView.setAdapter(adapter);

        DividerCommonDecoration dividerDecoration = new DividerCommonDecoration(getContext());
        // One DividerCommonDecoration object supplies the paint, visibility and margins of the
        // horizontal dividers.
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .paintProvider(dividerDecoration)
                .visibilityProvider(dividerDecoration)
                .marginProvider(dividerDecoration)
                .build());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void loadData() {
        mRefreshRecyclerView.showSwipeRefresh();
    }

    public void requestListDataFromNet(int page) {
        Bundle args = new Bundle();
        args.putInt("page", page);
        args.putInt("pageSize", mPageSize);

        // A base id takes priority; the date is used only when base_id is -1.
        if (base_id != -1) {
            appointer.app_findActivityListForBase(args, base_id);
        } else
            appointer.app_activityList(args, date);
    }


    private MovementListAppointer appointer = new MovementListAppointer(this);

    private boolean isFirstLoad = true;

    public void responseListData(boolean isOk, int page, AppActivityListBean activityListBean, AppExp exp) {
        // endPage runs first for every response, success or failure.
        mRefreshRecyclerView.endPage();
        if (isOk || exp == null) {
            // The loading overlay is hidden only after a successful first page.
            if (isOk && page == 1) {
                inVisibleLoading();
            }
            // After the first response on this path, later failures no longer switch to the
            // no-data view.
            isFirstLoad = false;
            // An empty page clears the list when it is page 1, shows no more, and returns here.
            if (activityListBean.activityList == null || activityListBean.activityList.size() <= 0) {
                if (page == 1) {
                    ((BaseAdapter<AppActivityListBean.ActivityListBean>) mRecyclerView.getAdapter()).setData(new ArrayList<AppActivityListBean.ActivityListBean>());
                }
                mRefreshRecyclerView.showNoMore();
                return;
            }
            BaseAdapter<AppActivityListBean.ActivityListBean> adapter = (BaseAdapter<AppActivityListBean.ActivityListBean>) mRecyclerView.getAdapter();
            if (page == 1) {
                adapter.setData(activityListBean.activityList);
            } else {
                adapter.addItems(activityListBean.activityList);
            }
            // A full page means another may exist. With mPageSize 10, a page of 10 items calls
            // showNextMore(page), while a page of 7 items calls showNoMore.
            if (activityListBean.activityList.size() >= mPageSize) {
                mRefreshRecyclerView.showNextMore(page);
            } else {
                mRefreshRecyclerView.showNoMore();
            }
        } else {
            showTost(exp.getMessage(), Toast.LENGTH_LONG);
            // A failure always toasts the message; the no-data view replaces the list only if
            // nothing has loaded yet.
            if (isFirstLoad) {
                visibleNoData();
            }
        }
    }

    /**
     * Shows the loading overlay, then after 500 ms hides it and passes the list view and current
     * page to DataTest.load.
     */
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

    /**
     * After 1000 ms, passes the list view and current page to DataTest.load, without the loading
     * overlay.
     */
    private void loadMoreData() {
        mRefreshRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                DataTest.load(mRefreshRecyclerView, mPage);
            }
        }, 1000);
    }
}
