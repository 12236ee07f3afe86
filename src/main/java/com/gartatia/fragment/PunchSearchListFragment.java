/*
 * Searches punch tasks by keyword and shows the matches in a paged list. The keyboard's search
 * action and the search button both hide the keyboard and start the swipe refresh; the refresh and
 * load-more actions call requestListDataFromNet, which takes the keyword from the box for page 1
 * and hands page, page size and keyword to the appointer's getTaskList. responseListData fills the
 * adapter and sets the footer. A row tap sends the task's id to the appointer's user_isJoin.
 */
package com.gartatia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gartatia.R;
import com.gartatia.base.AppExp;
import com.gartatia.fragment.appointer.PunchSearchListAppointer;
import com.gartatia.model.PunchTaskBean;
import com.gartatia.utils.DividerCommonDecoration;
import com.gartatia.utils.Glides;
import com.gartatia.utils.Views;
import com.gartatia.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.telvivo.modulebase.common.adapter.BaseAdapter;
import com.telvivo.modulebase.common.adapter.BaseViewHolder;
import com.telvivo.modulebase.common.base.BaseFragment;
import com.telvivo.modulebase.gartatia.widget.RefreshRecyclerView;

import java.util.List;

/**
 * Paged list of punch tasks whose name matches the text of the search box. A tap on a task asks
 * whether the user has joined it and opens its detail.
 */
public class PunchSearchListFragment extends BaseFragment {
    private RecyclerView mRecyclerView;
    private RefreshRecyclerView mRefreshRecyclerView;
    private EditText et_search;
    /**
     * Keyword of the current search, fixed on page 1 and reused for the pages after it.
     */
    private String mKeyword;

    /**
     * Rows asked for per request; a full page is taken to mean another may follow.
     */
    private int mPageSize = 10;
    private int mPage;
    /**
     * True until a response is handled as a success; an error before then shows the no-data view.
     */
    private boolean isFirstLoad = true;

    private PunchSearchListAppointer appointer = new PunchSearchListAppointer(this);

    /**
     * Takes no arguments; the keyword comes from the search box.
     */
    public static PunchSearchListFragment newInstance() {
        PunchSearchListFragment fragment = new PunchSearchListFragment();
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
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_punch_search_recycleview, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        visibleLoading();
        et_search = Views.find(rootView, R.id.et_search);
        et_search.setHint("搜索打卡任务");
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search and consumes the event; other
                // actions return false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideSoftKeyboard();
                    mRefreshRecyclerView.showSwipeRefresh();
                    return true;
                }
                return false;
            }
        });
        Views.find(rootView, R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Searching reuses the refresh path; the box is read when the request is built.
                hideSoftKeyboard();
                mRefreshRecyclerView.showSwipeRefresh();
            }
        });

        mRefreshRecyclerView = (RefreshRecyclerView) rootView.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        // Refresh and load-more share one path; which keyword is sent is decided by page in
        // requestListDataFromNet.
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

        BaseAdapter<PunchTaskBean> adapter = new BaseAdapter<PunchTaskBean>(getActivity()) {
            @Override
            public int getItemViewType(int position) {
                // Each position is its own view type, so holders are not shared between positions.
                return position;
            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup viewGroup, int viewType) {
                return new BaseViewHolder(LayoutInflater.from(getActivity()).inflate
                        (R.layout.item_navi_punch_list, viewGroup, false), new BaseViewHolder.Callbacks2() {

                    @Override
                    public void bind(BaseViewHolder holder, Object data) {
                        PunchTaskBean bean = (PunchTaskBean) data;
                        Glides.loadFormUrl(bean.taskPic, (ImageView) holder.getView(R.id.img_task_pic));
                        holder.setText(R.id.tv_title, bean.title);
                        holder.setText(R.id.tv_theme, bean.themeName);
                        holder.setText(R.id.tv_area, bean.areaName);
                        holder.setText(R.id.tv_type, bean.typeName);
                        Glides.loadAvatarForLocalUrl(bean.userPic, (ImageView) holder.getView(R.id.civ_avatar));
                        holder.setText(R.id.tv_user_name, bean.userName);
                        holder.setText(R.id.tv_join_number, bean.joinNumber + "人参加");
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {
                        PunchTaskBean bean = getData(position);
                        // The numeric id is sent as a string built by concatenation.
                        appointer.user_isJoin("" + bean.id);
                    }
                });
            }
        };

        mRecyclerView.setAdapter(adapter);
        DividerCommonDecoration dividerDecoration = new DividerCommonDecoration(getContext());
        mRecyclerView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(getContext()).paintProvider(dividerDecoration).visibilityProvider(dividerDecoration).marginProvider(dividerDecoration)
                        .build());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    /**
     * 网络请求,列表数据
     */
    public void requestListDataFromNet(int page) {
        Bundle bundle = new Bundle();
        bundle.putInt("page", page);
        bundle.putInt("pageSize", mPageSize);
        // Example: a search for "yoga" stores that keyword on page 1; if the box then reads "run"
        // and the list loads page 2, the request still uses "yoga", so appended rows belong to the
        // same search. The null check covers a first request that is not page 1.
        if (page == 1 || mKeyword == null) {
            mKeyword = et_search.getText().toString().trim();
        }
        appointer.getTaskList(bundle, mKeyword);
    }

    /**
     * 网络请求结果：page 1 replaces the rows (a new search), later pages append.
     */
    public void responseListData(boolean isOk, int page, List<PunchTaskBean> bean, AppExp appExp) {
        mRefreshRecyclerView.endPage();
        // Only a failure that carries an exception takes the error path, and the rows already
        // shown stay.
        if (!isOk && appExp != null) {
            showTost(appExp.getMessage(), Toast.LENGTH_LONG);
            if (isFirstLoad) {
                visibleNoData();
            }
            return;
        }
        if (isOk && page == 1) {
            inVisibleLoading();
            // A successful first page also hides a no-data view that an earlier failed load may
            // have shown.
            inVisibleNoData();
        }
        isFirstLoad = false;

        BaseAdapter<PunchTaskBean> adapter = (BaseAdapter<PunchTaskBean>) mRecyclerView.getAdapter();
        if (page == 1) {
            // A search with no match empties the list.
            if (bean == null || bean.size() == 0) {
                // Returns early, so the paging check below is skipped and the footer says there is
                // no more.
                adapter.setData(null);
                mRefreshRecyclerView.showNoMore();
                showTost("没有找到相关的打卡任务");
                return;
            }
            adapter.setData(bean);
        } else if (bean != null && bean.size() > 0) {
            adapter.addItems(bean);
        }
        // Example: with 10 per page, a page of 10 rows offers the next page and 6 rows end the
        // list.
        if (bean != null && bean.size() >= mPageSize) {
            mRefreshRecyclerView.showNextMore(page);
        } else {
            mRefreshRecyclerView.showNoMore();
        }
    }

    @Override
    public void loadData() {
        // The first load starts from the swipe-refresh display, reading whatever the box holds at
        // that moment.
        mRefreshRecyclerView.showSwipeRefresh();
    }
}
