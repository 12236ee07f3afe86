/*
 * Shows the user's activities as a paged list. Each row has a banner, title, start time, optional
 * class name and two operation buttons whose state the appointer sets. Refresh and load-more both
 * call requestListDataFromNet with the page the list widget gives, and responseListData either
 * replaces the rows (page 1) or appends them. The fragment is registered on the default EventBus
 * from onCreate to onDestroy, and an EventMineMovementFragment event reloads the list through
 * loadData.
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
import android.widget.TextView;
import android.widget.Toast;

import com.gartatia.R;
import com.gartatia.base.AppExp;
import com.gartatia.eventbus.EventMineMovementFragment;
import com.gartatia.fragment.appointer.MineMovementAppointer;
import com.gartatia.model.UserFindMyActivityListBean;
import com.gartatia.utils.DividerCommonDecoration;
import com.gartatia.utils.Glides;
import com.gartatia.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.telvivo.modulebase.gartatia.widget.RefreshRecyclerView;
import com.telvivo.modulebase.common.adapter.BaseAdapter;
import com.telvivo.modulebase.common.adapter.BaseViewHolder;
import com.telvivo.modulebase.common.base.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Use the {@link MineMovementFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MineMovementFragment extends BaseFragment {

    /**
     * Holds the last page number handed over by either list action before it is passed to the
     * request.
     */
    private int mPage;  //页签号
    /**
     * Sent with each request and also used as the threshold that decides whether load-more stays
     * enabled.
     */
    private int mPageSize = 10;  //每页个数
    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;

    private MineMovementAppointer appointer = new MineMovementAppointer(this);

    public MineMovementFragment() {
    }

    public static MineMovementFragment newInstance() {
        MineMovementFragment fragment = new MineMovementFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * 注册事件监听
         */
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        /***
         * 反注册事件监听
         */
        EventBus.getDefault().unregister(this);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup)
                inflater.inflate(R.layout.fragment_common_refreshrecyclerview, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        mRefreshRecyclerView = (RefreshRecyclerView)
                rootView.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        // 设置刷新回调
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                requestListDataFromNet(mPage);
            }
        });
        // 设置加载回调
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                requestListDataFromNet(mPage);
            }
        });

        // 设置Adapter
        BaseAdapter<UserFindMyActivityListBean.ActivityListBean> adapter =
                new BaseAdapter<UserFindMyActivityListBean.ActivityListBean>(getActivity()) {
                    @Override
                    public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                        // Every row uses the same layout. Because getItemViewType returns the
                        // position, each row still gets its own view type, so holders are only
                        // reused for the same position.
                        BaseViewHolder holder = new BaseViewHolder(LayoutInflater
                                .from(getActivity())
                                .inflate(R.layout.item_mine_movement, parent, false),
                                new BaseViewHolder.Callbacks2() {

                                    @Override
                                    public void bind(BaseViewHolder holder, Object data) {
                                        UserFindMyActivityListBean.ActivityListBean bean =
                                                (UserFindMyActivityListBean.ActivityListBean) data;
                                        // The banner image is loaded from the URL in banner_pic.
                                        Glides.loadFormUrl(bean.banner_pic,
                                                (ImageView) holder.getView(R.id.img_banner));
                                        holder.setText(R.id.tv_title, bean.name);
                                        // open_time is in seconds. Multiplying by 1000L keeps the
                                        // arithmetic in long, so a value such as 86400 becomes
                                        // 86400000 ms without int overflow.
                                        Date date = new Date(bean.open_time * 1000L);
                                        // A new formatter is built on every bind. It uses the
                                        // device's default locale and time zone.
                                        holder.setText(R.id.tv_time, new SimpleDateFormat("MM月dd号 HH:mm").format(date));
                                        TextView classname = (TextView) holder.getView(R.id.tv_classname);
                                        // INVISIBLE rather than GONE keeps the class-name space
                                        // reserved, so rows with and without a class name keep the
                                        // same layout.
                                        if (TextUtils.isEmpty(bean.className)) {
                                            classname.setVisibility(View.INVISIBLE);
                                        } else {
                                            classname.setVisibility(View.VISIBLE);
                                            classname.setText(bean.className);
                                        }

                                        /**
                                         * 根据参加活动功能针对控件状态做出调整
                                         */
                                        TextView tv_opera_gray = (TextView) holder.getView(R.id.tv_opera_gray);
                                        TextView tv_opera_green = (TextView) holder.getView(R.id.tv_opera_green);
                                        // The appointer reads the activity's state and adjusts the
                                        // two operation buttons.
                                        appointer.actStatus(bean, tv_opera_gray, tv_opera_green);
                                    }

                                    @Override
                                    public void onItemClick(BaseViewHolder holder, View view, int position) {
                                        UserFindMyActivityListBean.ActivityListBean data = getData(position);
                                    }
                                });
                        // 添加点击监听器
                        holder.setItemChildViewClickListener(R.id.tv_opera_gray, R.id.tv_opera_green);
                        return holder;
                    }

                    @Override
                    public int getItemViewType(int position) {
                        return position;
                    }
                };
        mRecyclerView.setAdapter(adapter);
        // 设置分割线
        DividerCommonDecoration dividerDecoration = new DividerCommonDecoration(getContext());
        mRecyclerView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(getContext())
                        .paintProvider(dividerDecoration)//分割线画笔
                        .visibilityProvider(dividerDecoration)//分隔条显示隐藏逻辑
                        .marginProvider(dividerDecoration)//分割线顺位
                        .build());
        // 设置LayoutManager
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    /**
     * 声明刷新请求
     *
     * @param page 目标页签号
     */
    public void requestListDataFromNet(int page) {
        // 参数
        Bundle args = new Bundle();
        // The keys "page" and "pageSize" are what the appointer receives in the Bundle.
        args.putInt("page", page);
        args.putInt("pageSize", mPageSize);
        // 请求
        appointer.user_findMyActivityList(args);
    }

    /**
     * 请求回调
     *
     * @param isOk 是否成功
     * @param page 目标页签
     * @param bean 解析
     * @param exp  异常
     */
    public void responseListData(boolean isOk, int page,
                                 UserFindMyActivityListBean bean, AppExp exp) {
        // Ends the widget's paging state first, whatever the outcome.
        mRefreshRecyclerView.endPage();
        // Failures that carry an exception only show a toast. The current rows stay, and no
        // no-data view is shown.
        if (!isOk && exp != null) {
            // 提示
            showTost(exp.getMessage(), Toast.LENGTH_LONG);
        } else {
            // 数据正常
            if (bean != null && bean.activityList.size() > 0) {
                BaseAdapter<UserFindMyActivityListBean.ActivityListBean> adapter =
                        (BaseAdapter) mRecyclerView.getAdapter();
                if (page == 1) {
                    // 更新数据
                    adapter.setData(bean.activityList);
                } else {
                    // 更多数据
                    adapter.addItems(bean.activityList);
                }
                // 处理下页
                if (bean.activityList.size() >= mPageSize) {
                    mRefreshRecyclerView.showNextMore(page);
                } else {
                    mRefreshRecyclerView.showNoMore();
                }
            } else if (bean != null && page == 1) {
                BaseAdapter<UserFindMyActivityListBean.ActivityListBean> adapter =
                        (BaseAdapter) mRecyclerView.getAdapter();
                adapter.setData(bean.activityList);
            }
        }
    }

    @Override
    public void loadData() {
        // Does not request data itself; it only asks the list widget to show its swipe-refresh
        // state.
        mRefreshRecyclerView.showSwipeRefresh();
    }

    /**
     * 收到事件后刷新列表
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEventBusListener(EventMineMovementFragment event) {
        loadData();
    }

}
