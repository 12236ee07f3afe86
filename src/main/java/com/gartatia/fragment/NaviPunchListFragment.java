/*
 * Shows a pageable list of punch tasks and turns each network result into list updates. The
 * pull-to-refresh and load-more actions of the RefreshRecyclerView both store the page they are
 * given and call requestListDataFromNet. That method sends the page, the page size and the current
 * theme, area and type filter ids to NaviPunchListAppointer. Results come back through
 * responseListData, which replaces the adapter contents on page 1 and appends on later pages. The
 * filter setters and loadData only change state and call showSwipeRefresh, so a new filter id is
 * sent with the next request.
 */
package com.gartatia.fragment;

import android.app.Activity;
import android.content.Intent;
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
import com.gartatia.base.AppExp;
import com.gartatia.fragment.appointer.NaviPunchListAppointer;
import com.gartatia.model.PunchTaskBean;
import com.gartatia.utils.DataTest;
import com.gartatia.utils.DividerCommonDecoration;
import com.gartatia.utils.Glides;
import com.gartatia.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.telvivo.modulebase.gartatia.widget.RefreshRecyclerView;
import com.telvivo.modulebase.common.adapter.BaseAdapter;
import com.telvivo.modulebase.common.adapter.BaseViewHolder;
import com.telvivo.modulebase.common.base.BaseFragment;

import java.util.List;

public class NaviPunchListFragment extends BaseFragment {
    private RecyclerView mRecyclerView;
    private RefreshRecyclerView mRefreshRecyclerView;

    /**
     * Number of items asked for in each request, and also the paging threshold in
     * responseListData: a page with at least this many items offers another page, and a shorter
     * one ends paging.
     */
    private int mPageSize = 10;

    /**
     * Last page number handed to either list action, kept so the request and the delayed loaders
     * use the same value.
     */
    private int mPage;

    public static NaviPunchListFragment newInstance() {
        NaviPunchListFragment fragment = new NaviPunchListFragment();
        return fragment;
    }

    public static NaviPunchListFragment newInstance(int baseType) {
        NaviPunchListFragment fragment = new NaviPunchListFragment();
        Bundle args = new Bundle();
        args.putInt("baseType", baseType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Filter ids sent with every list request; they start at 0 and change only through the three
     * setters below.
     */
    private int themeId;
    private int areaId;
    private int typeId;


    /**
     * Stays true until the first result that is not an error carrying an AppExp, so only errors
     * before that switch the screen to the no-data view.
     */
    private boolean isFirstLoad = true;
    private boolean flag = true;
    /**
     * Built with the fragment itself so its callbacks can reach this instance; onDestroy calls its
     * destory method.
     */
    private NaviPunchListAppointer appointer = new NaviPunchListAppointer(this);

    /**
     * Each filter setter only stores the id and calls showSwipeRefresh. mRefreshRecyclerView is
     * assigned only in initView, so these setters must not be called before the view is built.
     */
    public void setThemeFilter(int id) {
        themeId = id;
        mRefreshRecyclerView.showSwipeRefresh();
    }

    public void setAreaFilter(int id) {
        areaId = id;
        mRefreshRecyclerView.showSwipeRefresh();
    }

    public void setTypeFilter(int id) {
        typeId = id;
        mRefreshRecyclerView.showSwipeRefresh();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.destory();
    }


    /**
     * Inflates the shared refresh-list layout without attaching it, then passes it to
     * BaseFragment.onCreateView as the container argument and returns whatever the base class
     * returns.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_common_refreshrecyclerview, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    /**
     * The loading view is shown before any data is requested, and responseListData hides it again
     * when page 1 succeeds.
     */
    @Override
    protected void initView(View rootView) {
        visibleLoading();
        mRefreshRecyclerView = (RefreshRecyclerView) rootView.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();


        // Refresh and load-more use the same handler. The page number comes from
        // RefreshRecyclerView, so the two differ only in the page value that responseListData
        // later receives.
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
                return position;
            }

            @Override
            public BaseViewHolder getViewHolder(final ViewGroup viewGroup, int viewType) {
                BaseViewHolder baseViewHolder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate
                        (R.layout.item_navi_punch_list, viewGroup,
                                false), new BaseViewHolder.Callbacks2() {

                    // Fills one row from a PunchTaskBean: the task image and the publisher avatar
                    // go through Glides, and the other views get title, theme, area, type, user
                    // name and the join count followed by a fixed suffix.
                    @Override
                    public void bind(BaseViewHolder holder, Object data) {
                        PunchTaskBean bean = (PunchTaskBean) data;
                        Glides.loadFormUrl(bean.taskPic,(ImageView) holder.getView(R.id.img_task_pic));
                        holder.setText(R.id.tv_title,bean.title);
                        holder.setText(R.id.tv_theme,bean.themeName);
                        holder.setText(R.id.tv_area,bean.areaName);
                        holder.setText(R.id.tv_type,bean.typeName);

                        Glides.loadAvatarForLocalUrl(bean.userPic,(ImageView) holder.getView(R.id.civ_avatar));
                        holder.setText(R.id.tv_user_name,bean.userName);


                        holder.setText(R.id.tv_join_number,bean.joinNumber+"人参加");
                    }

                    // A row tap reads the bean at that adapter position and passes its id,
                    // converted to a string, to the appointer's user_isJoin.
                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {
                        PunchTaskBean bean = getData(position);
                        appointer.user_isJoin(""+bean.id);
                    }
                });
                // Registers these three child views for click dispatch through the holder,
                // separately from the whole-row onItemClick.
                baseViewHolder.setItemChildViewClickListener(new int[]{
                        R.id.ckb_like, R.id.share, R.id.tv_location
                });
                return baseViewHolder;
            }
        };

        mRecyclerView.setAdapter(adapter);
        DividerCommonDecoration dividerDecoration = new DividerCommonDecoration(getContext());
        // The same DividerCommonDecoration supplies the divider paint, its visibility and its
        // margins.
        mRecyclerView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(getContext()).paintProvider(dividerDecoration).visibilityProvider(dividerDecoration).marginProvider(dividerDecoration)
                        .build());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }


    /**
     * 网络请求,列表数据
     *
     * @param page 分页
     */
    public void requestListDataFromNet(int page) {
        // Page and page size travel in a Bundle under "page" and "pageSize", while the three
        // filter ids are passed as separate arguments.
        Bundle bundle = new Bundle();
        bundle.putInt("page", page);
        bundle.putInt("pageSize", mPageSize);
        appointer.getTaskList(bundle, themeId, areaId, typeId);
    }


    /**
     * 网络请求结果，获取到列表数据，刷新UI，
     *
     * @param page 分页，是否是第一页，
     * @param bean 分页结果
     */
    public void responseListData(boolean isOk, int page, List<PunchTaskBean> bean, AppExp appExp) {
        // endPage runs first for every result, success or failure, before the list is touched.
        mRefreshRecyclerView.endPage();

        // The error path runs only when isOk is false and an AppExp is given. A failure with a
        // null appExp falls through to the else branch, where the loading view is not hidden and
        // showNoMore is not called.
        if (!isOk && appExp != null) {
            showTost(appExp.getMessage(), Toast.LENGTH_LONG);
            if (isFirstLoad) {
                visibleNoData();
            }
        } else {
            if (isOk && page == 1) {
                inVisibleLoading();
                inVisibleNoData();
            }

            // A null or empty first page shows the no-data view, and an empty first page also
            // clears the adapter.
            if (page == 1 && (bean == null || bean.isEmpty())) {
                visibleNoData();
            }
            // Any result that reaches this branch ends the first-load phase, so later errors only
            // show a toast and leave the list in place.
            isFirstLoad = false;

            // A non-null list is applied when it has items or is page 1. With mPageSize 10, a page
            // 2 of 10 items is appended and calls showNextMore(2), while a page 3 of 4 items is
            // appended and calls showNoMore.
            if (bean != null && (bean.size() > 0 || page == 1)) {
                BaseAdapter<PunchTaskBean> adapter = (BaseAdapter<PunchTaskBean>) mRecyclerView.getAdapter();
                if (page == 1) {
                    adapter.setData(bean);

                } else {
                    adapter.addItems(bean);
                }
                if (bean.size() >= mPageSize) {
                    mRefreshRecyclerView.showNextMore(page);
                } else {
                    mRefreshRecyclerView.showNoMore();
                }
            } else if (isOk) {
                // A successful result that is null, or an empty page after the first, only ends
                // paging.
                mRefreshRecyclerView.showNoMore();
            }
        }
    }


    /**
     * Shows the swipe-refresh state; no request is made directly here.
     */
    @Override
    public void loadData() {
        mRefreshRecyclerView.showSwipeRefresh();
    }

    /**
     * Acts only on request code 8 with RESULT_OK and non-null data; the default likePos of -1
     * means no position was sent, so no holder is looked up.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 8 && data != null) {
            int likePos = data.getIntExtra("likePos", -1);
            boolean like = data.getBooleanExtra("choice", false);
            if (likePos >= 0) {
                BaseViewHolder holder = (BaseViewHolder) mRecyclerView.findViewHolderForAdapterPosition(likePos);
            }
        }
    }

    /**
     * Shows the loading view, then after 200 ms, on the view's thread, hides it and passes mPage
     * to DataTest.load.
     */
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

    /**
     * Works like refreshData but without the loading view and with a 1000 ms delay.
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
