/*
 * Lists a task's ranking for a single rank type, one page after another. Refresh and load-more
 * both pass the widget's page to requestListDataFromNet, which sends page, page size, rank type
 * and task id to the appointer's user_findRankList; responseListData then replaces or extends the
 * rows and sets the footer. Each row shows a medal for the first three places and the number
 * otherwise, with avatar, name and info text. The appointer is released in onDestroy.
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
import android.widget.TextView;
import android.widget.Toast;

import com.gartatia.R;
import com.gartatia.base.AppExp;
import com.gartatia.fragment.appointer.PunchRankingListAppointer;
import com.gartatia.model.PunchRankBean;
import com.gartatia.utils.DividerCommonDecoration;
import com.gartatia.utils.Glides;
import com.gartatia.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.telvivo.modulebase.common.adapter.BaseAdapter;
import com.telvivo.modulebase.common.adapter.BaseViewHolder;
import com.telvivo.modulebase.common.base.BaseFragment;
import com.telvivo.modulebase.gartatia.widget.RefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * One paged ranking of a task's members, for one rank type.
 */
public class PunchRankingListFragment extends BaseFragment {
    /**
     * Rows asked for per request; a page holding at least this many is taken to mean another may
     * follow.
     */
    private int mPageSize = 10;
    /**
     * Last page number handed in by a refresh or load-more action.
     */
    private int mPage;

    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;

    /**
     * Built with this fragment as its argument; every ranking request goes through it.
     */
    private PunchRankingListAppointer appointer = new PunchRankingListAppointer(this);
    /**
     * Rank type from the "type" argument; it stays 0 when no arguments were set.
     */
    private int type;
    private String taskId;
    /**
     * True until a response is handled as a success; an error before then shows the no-data view.
     */
    private boolean isFirstLoad = true;

    /**
     * The keys "type" and "taskId" match what onCreate reads back.
     */
    public static PunchRankingListFragment newInstance(int type, String taskId) {
        PunchRankingListFragment fragment = new PunchRankingListFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("taskId", taskId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            type = args.getInt("type");
            taskId = args.getString("taskId");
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
        // The loading view stays until a successful first page hides it.
        visibleLoading();
        mRefreshRecyclerView = (RefreshRecyclerView) rootView.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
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
        BaseAdapter<PunchRankBean> adapter = new BaseAdapter<PunchRankBean>(getActivity()) {
            @Override
            public int getItemViewType(int position) {
                // Every position is its own view type, so holders are not shared across positions.
                return position;
            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                return new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_punch_list_rank, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object data) {
                        PunchRankBean bean = (PunchRankBean) data;
                        TextView tv_rank = holder.getView(R.id.tv_rank);
                        // Places 1 to 3 show a medal instead of the number.
                        if (bean.new_rank == 1) {
                            tv_rank.setText("");
                            tv_rank.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_number_one, 0, 0, 0);
                        } else if (bean.new_rank == 2) {
                            tv_rank.setText("");
                            tv_rank.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_number_two, 0, 0, 0);
                        } else if (bean.new_rank == 3) {
                            tv_rank.setText("");
                            tv_rank.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_number_three, 0, 0, 0);
                        } else {
                            tv_rank.setText("" + bean.new_rank);
                            // Clears any medal drawable set earlier on this view so only the
                            // number shows.
                            tv_rank.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        }
                        Glides.loadRoundCornerFormUrl(bean.userPic, (ImageView) holder.getView(R.id.img_headimg));
                        holder.setText(R.id.tv_name, bean.userName);
                        holder.setText(R.id.tv_info, bean.info);
                    }

                    // Rows have no tap action.
                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {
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

    public void requestListDataFromNet(int page) {
        Bundle args = new Bundle();
        args.putInt("page", page);
        args.putInt("pageSize", mPageSize);
        appointer.user_findRankList(args, type, taskId);
    }

    public void responseListData(boolean isOk, int page, List<PunchRankBean> bean, AppExp exp) {
        mRefreshRecyclerView.endPage();
        // Only a failure that carries an exception takes the error path; a failure without one is
        // handled like a success below.
        if (!isOk && exp != null) {
            showTost(exp.getMessage(), Toast.LENGTH_LONG);
            // Before any success the no-data view is shown; after one, the rows already on screen
            // stay.
            if (isFirstLoad) {
                visibleNoData();
            }
            return;
        }
        // Example: a successful page 1 hides the loading view, while page 2 leaves the view state
        // alone.
        if (isOk && page == 1) {
            inVisibleLoading();
        }
        isFirstLoad = false;
        if (bean != null && bean.size() > 0) {
            BaseAdapter<PunchRankBean> adapter = (BaseAdapter<PunchRankBean>) mRecyclerView.getAdapter();
            // Page 1 replaces the rows; later pages append.
            if (page == 1) {
                adapter.setData(bean);
            } else {
                adapter.addItems(bean);
            }
            // Example: with 10 per page, a page of 10 rows offers the next page and one of 4 ends
            // the list.
            if (bean.size() >= mPageSize) {
                mRefreshRecyclerView.showNextMore(page);
            } else {
                mRefreshRecyclerView.showNoMore();
            }
        } else {
            // An empty first page clears old rows with an empty list; an empty later page keeps
            // the rows and only ends paging.
            if (page == 1) {
                ((BaseAdapter<PunchRankBean>) mRecyclerView.getAdapter()).setData(new ArrayList<PunchRankBean>());
            }
            mRefreshRecyclerView.showNoMore();
        }
    }

    @Override
    public void loadData() {
        // The first load starts from the swipe-refresh display.
        mRefreshRecyclerView.showSwipeRefresh();
    }
}
