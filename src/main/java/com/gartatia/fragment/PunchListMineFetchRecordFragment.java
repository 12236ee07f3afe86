/*
 * Shows a paged list of stars earned, with a task name and a "+N星" label on each row.
 * RefreshRecyclerView supplies the page number for both pull-to-refresh and load-more, and both go
 * through requestListDataFromNet to the appointer. The appointer answers through responseListData,
 * which replaces the list on page 1 and appends on later pages. It also picks the loading and
 * no-data states and decides from the page size whether another page is offered.
 */
package com.gartatia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.gartatia.R;
import com.gartatia.base.AppExp;
import com.gartatia.fragment.appointer.PunchListMineFetchRecordAppointer;
import com.gartatia.model.PunchUserStarPlusBean;
import com.gartatia.utils.DividerCommonDecoration;
import com.gartatia.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.telvivo.modulebase.common.adapter.BaseAdapter;
import com.telvivo.modulebase.common.adapter.BaseViewHolder;
import com.telvivo.modulebase.common.base.BaseFragment;
import com.telvivo.modulebase.gartatia.widget.RefreshRecyclerView;

import java.util.List;

/**
 * 获取记录: paged list of the stars the user earned, one row per task.
 */
public class PunchListMineFetchRecordFragment extends BaseFragment {

    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    /**
     * The last page asked for, as set by the refresh view's actions.
     */
    private int mPage;
    /**
     * A page holding this many rows counts as full, so another page is offered.
     */
    private int mPageSize = 10;
    /**
     * True until the first response arrives, and it decides whether an error shows the no-data
     * view.
     */
    private boolean isFirstLoad = true;

    private PunchListMineFetchRecordAppointer appointer = new PunchListMineFetchRecordAppointer(this);

    public static PunchListMineFetchRecordFragment newInstance() {
        PunchListMineFetchRecordFragment fragment = new PunchListMineFetchRecordFragment();
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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
        // The loading state stays until page 1 comes back with isOk true.
        visibleLoading();
        mRefreshRecyclerView = (RefreshRecyclerView) rootView.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                // Refresh and load-more both use the page number the refresh view gives.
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

        BaseAdapter<PunchUserStarPlusBean> adapter = new BaseAdapter<PunchUserStarPlusBean>(getActivity()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                return new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_punch_list_fetch_record, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object data) {
                        PunchUserStarPlusBean bean = (PunchUserStarPlusBean) data;
                        holder.setText(R.id.tv_task_name, bean.taskName);
                        // For example, a star value of 3 shows as "+3星".
                        holder.setText(R.id.tv_star, "+" + bean.star + "星");
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {
                    }
                });
            }
        };
        mRecyclerView.setAdapter(adapter);
        DividerCommonDecoration dividerDecoration = new DividerCommonDecoration(getContext());
        // One DividerCommonDecoration acts as paint, visibility and margin provider for the
        // divider.
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .paintProvider(dividerDecoration)
                .visibilityProvider(dividerDecoration)
                .marginProvider(dividerDecoration)
                .build());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    public void requestListDataFromNet(int page) {
        // The page and page size are packed into a Bundle for the appointer.
        Bundle args = new Bundle();
        args.putInt("page", page);
        args.putInt("pageSize", mPageSize);
        appointer.getUserStarPlus(args);
    }

    public void responseListData(boolean isOk, int page, List<PunchUserStarPlusBean> bean, AppExp exp) {
        // The paging indicator is ended first, whatever the outcome.
        mRefreshRecyclerView.endPage();
        // A failure with an exception shows its message, and before any success it also shows the
        // no-data view.
        if (!isOk && exp != null) {
            showTost(exp.getMessage(), Toast.LENGTH_LONG);
            if (isFirstLoad) {
                visibleNoData();
            }
            return;
        }
        // Only a successful page 1 hides the loading view, so a later page never changes it.
        if (isOk && page == 1) {
            inVisibleLoading();
            // Nothing earned yet.
            if (bean == null || bean.size() == 0) {
                visibleNoData();
            }
        }
        // Reached by every success and by a failure without an exception.
        isFirstLoad = false;
        if (bean != null && bean.size() > 0) {
            BaseAdapter<PunchUserStarPlusBean> adapter = (BaseAdapter<PunchUserStarPlusBean>) mRecyclerView.getAdapter();
            // Page 1 replaces all rows, which is what refresh needs, and later pages are appended.
            if (page == 1) {
                adapter.setData(bean);
            } else {
                adapter.addItems(bean);
            }
            // With a page size of 10, 10 rows call showNextMore(page) and 7 rows call showNoMore.
            if (bean.size() >= mPageSize) {
                mRefreshRecyclerView.showNextMore(page);
            } else {
                mRefreshRecyclerView.showNoMore();
            }
        } else if (isOk) {
            mRefreshRecyclerView.showNoMore();
        }
    }

    @Override
    public void loadData() {
        // The first load starts from the refresh view; this method does not call
        // requestListDataFromNet itself.
        mRefreshRecyclerView.showSwipeRefresh();
    }
}
