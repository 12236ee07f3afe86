/*
 * Lists a circle's announcements page by page in a refreshable list. The circle id comes from the
 * arguments. Refresh and load-more both call the appointer with the page, a page size of 10 and
 * the circle id. Results arrive at responseListData, which ends the paging state, replaces or
 * extends the adapter's data, and decides whether another page may exist. isFirstLoad records
 * whether any non-empty result has arrived, and that decides whether an error also shows the
 * no-data view. The appointer is created with the fragment and released in onDestroy.
 */
package com.telvivo.modulebase.gartatia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.gartatia.base.AppExp;
import com.gartatia.fragment.appointer.NoticeListAppointer;
import com.gartatia.model.UserfindCircleAnnounceBean;
import com.gartatia.utils.Apps;
import com.telvivo.modulebase.common.adapter.BaseAdapter;
import com.telvivo.modulebase.common.adapter.BaseViewHolder;
import com.telvivo.modulebase.common.base.BaseFragment;
import com.telvivo.modulebase.gartatia.R;
import com.telvivo.modulebase.gartatia.widget.RefreshRecyclerView;

/**
 * 圈子公告: a circle's announcements to read, pinned ones first.
 */
public class NoticeListFragment extends BaseFragment {

    /**
     * Created by the field initialiser, so it exists before onCreate. It is given this fragment
     * and released with destory in onDestroy.
     */
    private NoticeListAppointer appointer = new NoticeListAppointer(this);
    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    /**
     * A page holding at least this many items is taken as a sign that more may follow.
     */
    private int mPageSize = 10;
    /**
     * Stays true until a result that is not an empty first page arrives. While it is true, an
     * error also shows the no-data view.
     */
    private boolean isFirstLoad = true;
    private String circleId;

    public static Fragment newInstance(String circleId) {
        NoticeListFragment fragment = new NoticeListFragment();
        Bundle args = new Bundle();
        args.putString("circleId", circleId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments, circleId stays null and is passed to the appointer unchanged.
            circleId = getArguments().getString("circleId");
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
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_common_refreshrecyclerview, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        mRefreshRecyclerView = (RefreshRecyclerView) rootView.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                appointer.user_findCircleAnnounce(page, mPageSize, circleId);
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                appointer.user_findCircleAnnounce(page, mPageSize, circleId);
            }
        });
        mRecyclerView.setAdapter(new BaseAdapter<UserfindCircleAnnounceBean.AnnounceListBean>(getActivity()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                return new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_circle_announce, parent, false),
                        new BaseViewHolder.Callbacks2() {
                            @Override
                            public void bind(BaseViewHolder holder, Object data) {
                                UserfindCircleAnnounceBean.AnnounceListBean bean = (UserfindCircleAnnounceBean.AnnounceListBean) data;
                                holder.setText(R.id.tv_title, bean.title);
                                holder.setText(R.id.tv_content, bean.content);
                                // createTime is turned into a string by concatenation before
                                // Apps.getDate formats it.
                                holder.setText(R.id.tv_time, Apps.getDate("" + bean.createTime));
                                // An isStick of 1 shows the pinned flag, and any other value hides
                                // it. Both branches set visibility, so a reused holder never keeps
                                // a stale flag.
                                holder.getView(R.id.tv_stick_flag).setVisibility(bean.isStick == 1 ? View.VISIBLE : View.GONE);
                            }

                            @Override
                            public void onItemClick(BaseViewHolder holder, View view, int position) {
                            }
                        });
            }
        });
        // A RecyclerView lays out no rows without a layout manager.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void loadData() {
        mRefreshRecyclerView.showSwipeRefresh();
    }

    public void responseListData(boolean isOk, int page, UserfindCircleAnnounceBean bean, AppExp exp) {
        // Ends the refresh or load-more state first, so every outcome, errors included, stops it.
        mRefreshRecyclerView.endPage();
        // A failure with a null exp is not caught here and is handled as data below. With an exp,
        // the message is toasted, and the no-data view shows only if nothing has loaded yet.
        if (!isOk && exp != null) {
            showTost(exp.getMessage(), Toast.LENGTH_SHORT);
            if (isFirstLoad) visibleNoData();
            return;
        }
        @SuppressWarnings("unchecked")
        BaseAdapter<UserfindCircleAnnounceBean.AnnounceListBean> adapter =
                (BaseAdapter<UserfindCircleAnnounceBean.AnnounceListBean>) mRecyclerView.getAdapter();
        // An empty or missing first page clears the adapter and shows no data, and it leaves
        // isFirstLoad unchanged.
        if (page == 1 && (bean == null || bean.announce_list == null || bean.announce_list.isEmpty())) {
            adapter.setData(null);
            visibleNoData();
            return;
        }
        // A non-empty first page hides the no-data view that an earlier empty result may have
        // shown.
        if (page == 1) inVisibleNoData();
        isFirstLoad = false;
        // For later pages, a null or empty list only ends paging and keeps the rows already shown.
        if (bean != null && bean.announce_list != null && bean.announce_list.size() > 0) {
            if (page == 1) adapter.setData(bean.announce_list);
            else adapter.addItems(bean.announce_list);
            // For example, page 2 with 10 items calls showNextMore(2), while page 2 with 7 items
            // calls showNoMore.
            if (bean.announce_list.size() >= mPageSize) {
                mRefreshRecyclerView.showNextMore(page);
            } else {
                mRefreshRecyclerView.showNoMore();
            }
        } else {
            mRefreshRecyclerView.showNoMore();
        }
    }
}
