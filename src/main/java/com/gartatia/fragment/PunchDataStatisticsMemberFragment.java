/*
 * Shows one paged list of members for a task, used as one page of the statistics pager. Clock
 * type, task id, period id and date range arrive as arguments read in onCreate, and setNewData can
 * later replace the period and dates. Refresh and load-more actions from the RefreshRecyclerView
 * both pass a page number to requestListDataFromNet, which sends the page, page size and filter to
 * the appointer. responseListData takes the result, replacing the list for page 1 and appending
 * for later pages, then tells the view whether another page may exist.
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
import com.gartatia.base.AppExp;
import com.gartatia.eventbus.EventBaseJidiListFilter;
import com.gartatia.fragment.appointer.PunchDataStatisticsMemberAppointer;
import com.gartatia.model.PunchDataStatisticsMemberBean;
import com.gartatia.model.PunchDataStatisticsMemberListBean;
import com.gartatia.utils.DataTest;
import com.gartatia.utils.DividerCommonDecoration;
import com.gartatia.utils.Glides;
import com.gartatia.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.telvivo.modulebase.gartatia.widget.RefreshRecyclerView;
import com.telvivo.modulebase.common.adapter.BaseAdapter;
import com.telvivo.modulebase.common.adapter.BaseViewHolder;
import com.telvivo.modulebase.common.base.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PunchDataStatisticsMemberFragment extends BaseFragment {
    /**
     * Also the threshold for more pages: a full page of 10 means another may follow.
     */
    private int mPageSize = 10;
    /**
     * The page number most recently supplied by the refresh or load-more action.
     */
    private int mPage;

    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;

    private PunchDataStatisticsMemberAppointer appointer = new PunchDataStatisticsMemberAppointer(this);
    /**
     * 0 or 1 as set by the parent pager. With 1, the gray column in each row is hidden.
     */
    private int clock_type;
    private String taskId;
    private int typeId;
    private String startTime;
    private String endTime;

    /**
     * Puts every filter value into the arguments so onCreate can restore them when the framework
     * recreates the fragment.
     */
    public static PunchDataStatisticsMemberFragment newInstance(int clock_type, String mTaskId, int mTypeId, String mStartTime, String mEndTime) {
        PunchDataStatisticsMemberFragment fragment = new PunchDataStatisticsMemberFragment();
        Bundle args = new Bundle();
        args.putInt("clock_type", clock_type);
        args.putString("taskId", mTaskId);
        args.putInt("typeId", mTypeId);
        args.putString("startTime", mStartTime);
        args.putString("endTime", mEndTime);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores only "baseType", which onCreate does not read, so every filter field keeps its Java
     * default.
     */
    public static PunchDataStatisticsMemberFragment newInstance(int baseType) {
        PunchDataStatisticsMemberFragment fragment = new PunchDataStatisticsMemberFragment();
        Bundle args = new Bundle();
        args.putInt("baseType", baseType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Bundle.getInt returns 0 for a missing key and getString returns null, so missing
            // values become clock type 0, period 0 and no dates.
            clock_type = args.getInt("clock_type");
            taskId = args.getString("taskId");
            typeId = args.getInt("typeId");
            startTime = args.getString("startTime");
            endTime = args.getString("endTime");
        }
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEventBusListener(EventBaseJidiListFilter event) {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_common_refreshrecyclerview, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    /**
     * Replaces only the period and dates; the task id and clock type stay as created. Must be
     * called after initView, which sets mRefreshRecyclerView.
     */
    public void setNewData(int mTypeId, String mStartTime, String mEndTime) {
        typeId = mTypeId;
        startTime = mStartTime;
        endTime = mEndTime;
        mRefreshRecyclerView.showSwipeRefresh();
    }

    @Override
    protected void initView(View rootView) {
        // The loading state shows until responseListData gets a successful page 1.
        visibleLoading();
        mRefreshRecyclerView = rootView.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        // Refresh and load-more share one handler: the view supplies the page number, which is
        // stored and requested.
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
        BaseAdapter<PunchDataStatisticsMemberBean> adapter = new BaseAdapter<PunchDataStatisticsMemberBean>(getActivity()) {


            @Override
            public int getItemViewType(int position) {
                // One view type per position, so holders are not reused across rows.
                return position;
            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_punch_list_member_data_statistics, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object data) {
                        PunchDataStatisticsMemberBean bean = (PunchDataStatisticsMemberBean) data;
                        Glides.loadRoundCornerFormUrl(bean.user_pic, (ImageView) holder.getView(R.id.img_headimg));
                        holder.setText(R.id.tv_name, bean.username);
                        // Shows count when it is non-empty, otherwise addTime.
                        holder.setText(R.id.tv_opera_gray, TextUtils.isEmpty(bean.count) ? bean.addTime : bean.count);
                        // INVISIBLE rather than GONE, so rows keep the same layout on both pages.
                        if (clock_type == 1)
                            holder.getView(R.id.tv_opera_gray).setVisibility(View.INVISIBLE);
                        else holder.getView(R.id.tv_opera_gray).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {
                        PunchDataStatisticsMemberBean data = getData(position);
                    }
                });
                holder.setItemChildViewClickListener(new int[]{R.id.ckb_like, R.id.share, R.id.tv_location});
                return holder;
            }
        };
        mRecyclerView.setAdapter(adapter);
        DividerCommonDecoration dividerDecoration = new DividerCommonDecoration(getContext());

        // One DividerCommonDecoration supplies the paint, visibility and margins of the horizontal
        // dividers.
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .paintProvider(dividerDecoration)
                .visibilityProvider(dividerDecoration)
                .marginProvider(dividerDecoration)
                .build());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    /**
     * Page 2 sends page=2 and pageSize=10 with the current filter. typeId -1 pairs with the two
     * dates, and any other value pairs with null dates.
     */
    public void requestListDataFromNet(int page) {
        Bundle bundle = new Bundle();
        bundle.putInt("page", page);
        bundle.putInt("pageSize", mPageSize);
        appointer.app_findClockList(bundle, clock_type, taskId, typeId, startTime, endTime);
    }

    public void responseListData(boolean isOk, int page, PunchDataStatisticsMemberListBean bean, AppExp exp) {
        // Runs first on every response so the refresh or load-more indicator always ends.
        mRefreshRecyclerView.endPage();
        // Only a failure that carries an exception shows the message. The no-data state appears
        // only if no response has reached the branch below yet.
        if (!isOk && exp != null) {
            showTost(exp.getMessage(), Toast.LENGTH_LONG);
            if (isFirstLoad) {
                visibleNoData();
            }
        } else {
            // Reached on success, and also on failure without an exception; the loading state is
            // hidden only for a successful page 1.
            if (isOk && page == 1) {
                inVisibleLoading();
            }
            isFirstLoad = false;
            if (bean != null) {
                BaseAdapter<PunchDataStatisticsMemberBean> adapter = (BaseAdapter<PunchDataStatisticsMemberBean>) mRecyclerView.getAdapter();
                // Page 1 replaces the rows, and any later page appends to them.
                if (page == 1) {
                    adapter.setData(bean.list);
                } else {
                    adapter.addItems(bean.list);
                }
                // With a page size of 10, a page of 10 rows offers the next page and a page of 7
                // shows no more.
                if (bean.list.size() >= mPageSize) {
                    mRefreshRecyclerView.showNextMore(page);
                } else {
                    mRefreshRecyclerView.showNoMore();
                }
            }

        }
    }


    /**
     * 异步加载
     */
    @Override
    public void loadData() {
        // Starts loading by showing the refresh view's swipe refresh.
        mRefreshRecyclerView.showSwipeRefresh();
    }


    /**
     * True until a response reaches the non-error branch of responseListData.
     */
    private boolean isFirstLoad = true;

    private void refreshData() {
        visibleLoading();
        mRefreshRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                inVisibleLoading();
                DataTest.load(mRefreshRecyclerView, mPage);
            }
        }, 200);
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
