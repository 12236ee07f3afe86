/*
 * Shows the circles the user has joined as a paged, pull-to-refresh list. Refresh and load-more
 * both call requestListDataFromNet with the page number the widget gives, and the appointer sends
 * the request. responseListData fills or extends the adapter and tells the widget whether another
 * page may follow. The fragment stays on the default EventBus from onCreate until onDestroy.
 * isFirstLoad decides whether a failed load shows the empty view.
 */
package com.gartatia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.gartatia.R;
import com.gartatia.activity.CircleDetailActivity;
import com.gartatia.base.AppExp;
import com.gartatia.eventbus.EventCircleDetail;
import com.gartatia.fragment.appointer.CircleMineJoinListAppointer;
import com.gartatia.model.AppFindJoinCircleListBean;
import com.gartatia.utils.DividerCommonDecoration;
import com.gartatia.utils.Glides;
import com.gartatia.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.telvivo.modulebase.common.adapter.BaseAdapter;
import com.telvivo.modulebase.common.adapter.BaseViewHolder;
import com.telvivo.modulebase.common.base.BaseFragment;
import com.telvivo.modulebase.gartatia.widget.RefreshRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * 我加入的圈子: every circle I am in, page by page; a tap opens the circle.
 */
public class CircleMineJoinListFragment extends BaseFragment {

    /**
     * Built with this fragment and released in onDestroy through destory.
     */
    private CircleMineJoinListAppointer appointer = new CircleMineJoinListAppointer(this);
    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    /**
     * Rows asked for per request. A reply with at least this many rows is taken to mean a further
     * page may exist.
     */
    private int mPageSize = 10;
    /**
     * True until a reply comes in that is neither a failure nor an empty first page. While it is
     * true, a failed request shows the empty view instead of an empty list.
     */
    private boolean isFirstLoad = true;

    public static CircleMineJoinListFragment newInstance() {
        return new CircleMineJoinListFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment life, not just the view's, so an event can arrive
        // before initView has set the widget. The listener below checks for that.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered here to match the register in onCreate, so the bus keeps no reference to
        // the destroyed fragment.
        EventBus.getDefault().unregister(this);
        appointer.destory();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The shared refresh-list layout is inflated without attaching, then handed to the base
        // class in place of the container.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_common_refreshrecyclerview, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        mRefreshRecyclerView = (RefreshRecyclerView) rootView.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        // Pull-to-refresh and load-more both request the page number the widget passes in.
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
        BaseAdapter<AppFindJoinCircleListBean> adapter = new BaseAdapter<AppFindJoinCircleListBean>(getActivity()) {
            @Override
            public int getItemViewType(int position) {
                // Every position is its own view type, so getViewHolder runs for each row and a
                // holder is not reused for a different position.
                return position;
            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                return new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_circle_index, parent, false),
                        new BaseViewHolder.Callbacks2() {
                            @Override
                            public void bind(BaseViewHolder holder, Object data) {
                                AppFindJoinCircleListBean bean = (AppFindJoinCircleListBean) data;
                                Glides.loadFormUrl(bean.intro_img, (ImageView) holder.getView(R.id.circle_img));
                                holder.setText(R.id.name, bean.name);
                                holder.setText(R.id.content, bean.intro_content);
                                holder.setText(R.id.join_num, bean.user_n + "人");
                                holder.setText(R.id.post_num, bean.post_n + "条");
                                // The list holds only joined circles, so the join button of the
                                // shared row layout is hidden.
                                holder.getView(R.id.btn_circle_join).setVisibility(View.GONE);
                            }

                            @Override
                            public void onItemClick(BaseViewHolder holder, View view, int position) {
                                AppFindJoinCircleListBean bean = getData(position);
                                // join_type 1: the circle is still under review, 3: it was rejected.
                                if (bean.join_type == 1) {
                                    showTost("创建圈子审核中，请耐心等待…", Toast.LENGTH_SHORT);
                                } else if (bean.join_type == 3) {
                                    showTost("审核失败，不能进入圈子", Toast.LENGTH_SHORT);
                                } else {
                                    // A join_type other than 1 or 3 opens the detail screen of the
                                    // circle by its id.
                                    CircleDetailActivity.beginActivity(getContext(), bean.id);
                                }
                            }
                        });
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
        // Starts the first load by putting the widget into its refreshing state; no request is
        // sent from here directly.
        mRefreshRecyclerView.showSwipeRefresh();
    }

    public void requestListDataFromNet(int page) {
        // Paging goes out as a Bundle of page and pageSize. pageSize is 10 here, the same value
        // the reply is later measured against.
        Bundle args = new Bundle();
        args.putInt("page", page);
        args.putInt("pageSize", mPageSize);
        appointer.user_findjoinCircleList(args);
    }

    public void responseListData(boolean isOk, int page, List<AppFindJoinCircleListBean> datas, AppExp exp) {
        // Runs first on every reply, failed or not, so the widget's loading state ends before any
        // early return.
        mRefreshRecyclerView.endPage();
        // A failure with an exception shows its message and keeps the current rows. The empty view
        // appears only if nothing has loaded yet. A failure without an exception goes on below
        // with whatever datas holds.
        if (!isOk && exp != null) {
            showTost(exp.getMessage(), Toast.LENGTH_SHORT);
            if (isFirstLoad) visibleNoData();
            return;
        }
        @SuppressWarnings("unchecked")
        BaseAdapter<AppFindJoinCircleListBean> adapter = (BaseAdapter<AppFindJoinCircleListBean>) mRecyclerView.getAdapter();
        // An empty or null first page clears rows left from an earlier load and shows the empty
        // view. isFirstLoad is left as it was.
        if (page == 1 && (datas == null || datas.isEmpty())) {
            adapter.setData(null);
            visibleNoData();
            return;
        }
        if (page == 1) inVisibleNoData();
        // Reached on any reply except an empty first page, including an empty later page.
        isFirstLoad = false;
        if (datas != null && datas.size() > 0) {
            // Page 1 replaces the rows, so a refresh drops what earlier pages added; later pages
            // append.
            if (page == 1) adapter.setData(datas);
            else adapter.addItems(datas);
            // A full page keeps paging open. With mPageSize 10, 10 rows on page 2 call
            // showNextMore(2), while 7 rows call showNoMore.
            if (datas.size() >= mPageSize) {
                mRefreshRecyclerView.showNextMore(page);
            } else {
                mRefreshRecyclerView.showNoMore();
            }
        } else {
            // An empty later page ends paging without touching the rows.
            mRefreshRecyclerView.showNoMore();
        }
    }

    /**
     * I joined or left a circle elsewhere: the list starts again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventCircleDetail event) {
        // An event can arrive before initView has set the widget; it is then ignored.
        if (mRefreshRecyclerView != null) {
            mRefreshRecyclerView.showSwipeRefresh();
        }
    }
}
