/*
 * Shows the signed-in user's punch tasks as a paged list with pull-to-refresh and load-more.
 * initView connects the refresh and load-more actions of a RefreshRecyclerView to
 * requestListDataFromNet, which sends the page number and page size to the appointer.
 * responseListData is the entry point for a page's result: it replaces the rows on page 1, appends
 * them on later pages, and decides whether another page is offered. Filter values arrive over
 * EventBus between the register call in onCreate and the unregister call in onDestroy. initView
 * must run before loadData or any response, because both use the refresh view it looks up.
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
import android.widget.TextView;
import android.widget.Toast;

import com.gartatia.R;
import com.gartatia.base.AppExp;
import com.gartatia.eventbus.EventBaseJidiListFilter;
import com.gartatia.fragment.appointer.PunchListMineTaskAppointer;
import com.gartatia.model.PunchUserTaskBean;
import com.gartatia.utils.DataTest;
import com.gartatia.utils.DividerCommonDecoration;
import com.gartatia.utils.Glides;
import com.gartatia.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.telvivo.modulebase.gartatia.widget.RefreshRecyclerView;
import com.telvivo.modulebase.common.adapter.BaseAdapter;
import com.telvivo.modulebase.common.adapter.BaseViewHolder;
import com.telvivo.modulebase.common.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <br><br>类描述:我的任务列表
 */

public class PunchListMineTaskFragment extends BaseFragment {


    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;

    /**
     * The appointer is built with a reference to this fragment and is released in onDestroy, so it
     * must not be used after that point.
     */
    private PunchListMineTaskAppointer appointer=new PunchListMineTaskAppointer(this);


    /**
     * Holds the page number most recently handed in by a refresh or load-more action.
     */
    private int mPage;
    /**
     * Sent with every request, and also used as the cut-off for deciding whether another page may
     * exist.
     */
    private int mPageSize=10;
    private int baseType;
    private String baseCla;
    private int sortType;
    private double latitude;
    private double longitude;
    private int areaId;

    /**
     * Cleared by the first response that reaches the success branch. While it is still true, an
     * error response falls back to the no-data view instead of leaving an empty list on screen.
     */
    private boolean isFirstLoad=true;//避免和下拉时，暂无数据的显示冲突
    private boolean flag=true;

    public static PunchListMineTaskFragment newInstance() {
        PunchListMineTaskFragment fragment = new PunchListMineTaskFragment();
        return fragment;
    }

    /**
     * The value is stored under "baseType" and read back in onCreate. A fragment made with the
     * no-argument factory keeps baseType at 0.
     */
    public static PunchListMineTaskFragment newInstance(int baseType) {
        PunchListMineTaskFragment fragment = new PunchListMineTaskFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("baseType", baseType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            baseType = bundle.getInt("baseType");
        }
        // This registration pairs with the unregister in onDestroy, so filter events reach this
        // instance only while it exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        appointer.destory();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup parent = (ViewGroup) inflater.inflate(R.layout.fragment_common_refreshrecyclerview, container, false);
        // The common refresh-list layout is inflated without attaching it and passed to the base
        // class as the parent. Whatever the base class returns becomes the fragment's view.
        return super.onCreateView(inflater, parent, savedInstanceState);
    }

    /*********************************************    MVP分割线       *************************************************************/

    @Override
    protected void initView(View rootView) {
        //加载时显示的布局
        visibleLoading();
        //初始化 RefreshRecyclerView 控件
        mRefreshRecyclerView = (RefreshRecyclerView) rootView.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        //设置刷新和加载更多 监听回调
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(final int page) {
                // Recording the page before the request means mPage always matches the latest
                // action, whether it came from a refresh or a load-more.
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
        //传入适配器，进行展示
        final BaseAdapter<PunchUserTaskBean> mAdapter = new BaseAdapter<PunchUserTaskBean>(getActivity()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                // Each holder gets its own bind and click callbacks. bind fills the two images,
                // the title, the user name and the info line from one PunchUserTaskBean.
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_punch_list_mine_task,parent, false),
                        new BaseViewHolder.Callbacks2() {
                            @Override
                            public void bind(BaseViewHolder holder, Object item) {
                                PunchUserTaskBean itemBean = (PunchUserTaskBean) item;
                                Glides.loadRoundCornerFormUrl(itemBean.taskPic, ((ImageView) holder.getView(R.id.img_task_pic)));
                                Glides.loadAvatarFormUrl(itemBean.userPic, ((ImageView) holder.getView(R.id.civ_user_pic)));
                                holder.setText(R.id.tv_title, itemBean.title);
                                TextView tvTitle = holder.getView(R.id.tv_title);
                                // reviewStatus values 0, 1, 2 and 3 put the b, c, d and a task
                                // icons on the right side of the title. Any other value leaves the
                                // title's drawables as they were.
                                if(itemBean.reviewStatus == 0)
                                    tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_punch_task_b, 0);
                                else if(itemBean.reviewStatus == 1)
                                    tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_punch_task_c, 0);
                                else if(itemBean.reviewStatus == 2)
                                    tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_punch_task_d, 0);
                                else if(itemBean.reviewStatus == 3)
                                    tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_punch_task_a, 0);

                                holder.setText(R.id.tv_user_name, itemBean.userName);
                                // For example, join_number 12 and todayPunchNumbe 5 produce "12人参加
                                // * 今日5人已打卡".
                                holder.setText(R.id.tv_info, itemBean.join_number +"人参加  * 今日"+itemBean.todayPunchNumbe+"人已打卡");
                            }
                            @Override
                            public void onItemClick(BaseViewHolder holder, View view, int position) {
                                // The bean is looked up again by adapter position. A task with
                                // isDelete equal to 1 only shows a toast. Any other task sends its
                                // id, turned into a string, to the appointer's join check.
                                PunchUserTaskBean itemBean = (PunchUserTaskBean) getData(position);
                                if(itemBean.isDelete==1)
                                {
                                    showTost("任务已关闭！");
                                }else
                                    appointer.user_isJoin(itemBean.id+"");
                            }
                        });
                holder.setItemChildViewClickListener(
                        R.id.ckb_like,
                        R.id.share,
                        R.id.tv_location);
                return holder;
            }

            @Override
            public int getItemViewType(int position) {
                // Using the position as the view type gives every row its own type. RecyclerView
                // then reuses a holder only for the same position.
                return position;
            }
        };

        mRecyclerView.setAdapter(mAdapter);
        //分割线
        DividerCommonDecoration dividerDecoration = new DividerCommonDecoration(getContext());
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .paintProvider(dividerDecoration)
                .visibilityProvider(dividerDecoration)
                .marginProvider(dividerDecoration)
                .build());
        // The adapter, the divider decoration and the linear layout manager are all attached
        // before any data arrives, so the first setData has a complete list to draw into.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

    }

    /**请求加载list数据*/
    public void requestListDataFromNet(int page)
    {
        // Only page and pageSize go into the bundle that the appointer receives.
        Bundle bundle=new Bundle();
        bundle.putInt("page", page);
        bundle.putInt("pageSize", mPageSize);
        appointer.getUserTaskList(bundle);

    }

    /**响应加载list数据*/
    public void responseListData(boolean request,int page,List<PunchUserTaskBean> list,AppExp exp) {
        // endPage runs first, so the refresh or load-more indicator is closed on every path,
        // including errors.
        mRefreshRecyclerView.endPage();
        // The success branch runs when request is true, or when no exception came back. Only a
        // false request together with a non-null exp counts as an error.
        if(request||exp==null)
        {
            // The loading layout is hidden only when a successful request answers page 1.
            if(request&&page==1)
                inVisibleLoading();
            isFirstLoad=false;
            // A successful null or empty list clears page 1 and shows no more.
            if (list != null&&list.size()>0 ) {
                BaseAdapter<PunchUserTaskBean> baseAdpater = ((BaseAdapter<PunchUserTaskBean>)mRecyclerView.getAdapter());
                if (page == 1) {
                    baseAdpater.setData(list);
                } else {
                    baseAdpater.addItems(list);
                }
                // With mPageSize 10, a page of 10 rows calls showNextMore(page) so another
                // load-more can follow. A page of 7 rows calls showNoMore.
                if (list.size() >= mPageSize) {
                    mRefreshRecyclerView.showNextMore(page);
                } else {
                    mRefreshRecyclerView.showNoMore();
                }
            } else if (request) {
                if (page == 1) {
                    ((BaseAdapter<PunchUserTaskBean>)mRecyclerView.getAdapter()).setData(new ArrayList<PunchUserTaskBean>());
                }
                mRefreshRecyclerView.showNoMore();
            }
        }
        else
        {
            // The exception's message is shown as a long toast. Rows already loaded stay on
            // screen.
            showTost(exp.getMessage(),Toast.LENGTH_LONG);
            if(isFirstLoad)
                visibleNoData();
            //错误显示
        }
    }

    @Override
    public void loadData() {
        // Shows the swipe-refresh state on the list. Requests are issued only through the actions
        // set in initView.
        mRefreshRecyclerView.showSwipeRefresh();
    }

    //页面回调事件
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 8 && data != null) {
            int likePos = data.getIntExtra("likePos", -1);
            data.getBooleanExtra("choice", false);
            if (likePos >= 0) {
                BaseViewHolder holder = (BaseViewHolder) mRecyclerView.findViewHolderForAdapterPosition(likePos);
            }
        }
    }

    //EventBus 事件总线 返回
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEventBusListener(EventBaseJidiListFilter event) {
        // A value of -1 for areaId or sortType, or null for baseCla, keeps the previous value. So
        // an event can change one filter without resetting the others.
        areaId =event.areaId==-1? areaId:event.areaId;
        baseCla=event.baseCla==null? baseCla:event.baseCla;
        sortType=event.sortType==-1?sortType:event.sortType;
    }


    //下拉刷新
    private void refreshData() {
        visibleLoading();
        mRefreshRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                //请求成功
                inVisibleLoading();
                DataTest.load(mRefreshRecyclerView, mPage);
            }
        }, 200);
    }

    //加载更多
    private void loadMoreData() {
        mRefreshRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                //请求成功
                DataTest.load(mRefreshRecyclerView, mPage);
            }
        }, 1000);
    }
}
