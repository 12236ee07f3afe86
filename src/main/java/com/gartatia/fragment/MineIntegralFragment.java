/*
 * Shows a paged list of score records in a RecyclerView that supports pull-to-refresh and
 * load-more. Both actions of the list widget store the page they are given and call
 * requestListDataFromNet. That method sends page and pageSize to the appointer, and
 * responseListData takes the result for a page. On page 1 the list is rebuilt as a header row
 * holding the response bean itself, followed by one wrapper bean per record; later pages only
 * append wrappers. isFirstLoad decides whether an error replaces the screen with a no-data view.
 * The inner decoration class supplies divider paint, margins and visibility.
 */
package com.gartatia.fragment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.gartatia.R;
import com.gartatia.activity.MineIntegralInfoActivity;
import com.gartatia.base.AppExp;
import com.gartatia.fragment.appointer.MineIntegralAppointer;
import com.gartatia.model.UserFindRankLogListBean;
import com.gartatia.widget.recyclerviewflexibledivider.FlexibleDividerDecoration;
import com.gartatia.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.telvivo.modulebase.gartatia.util.Utils;
import com.telvivo.modulebase.gartatia.widget.RefreshRecyclerView;
import com.telvivo.modulebase.common.adapter.BaseAdapter;
import com.telvivo.modulebase.common.adapter.BaseViewHolder;
import com.telvivo.modulebase.common.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Use the {@link MineIntegralFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MineIntegralFragment extends BaseFragment {

    /**
     * Holds the last page number handed over by either list action. It is only written, then
     * passed straight to the request.
     */
    private int mPage;  //页签号
    /**
     * Sent with each request and also used as the "more pages" threshold. A page with at least
     * this many records enables load-more.
     */
    private int mPageSize = 10;  //每页个数
    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    /**
     * Stays true until a response takes the non-failure branch. While true, an error shows the
     * no-data view instead of only a toast.
     */
    private boolean isFirstLoad = true;
    private MineIntegralAppointer appointer = new MineIntegralAppointer(this);

    public MineIntegralFragment() {
    }

    public static MineIntegralFragment newInstance() {
        MineIntegralFragment fragment = new MineIntegralFragment();
        return fragment;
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
    public void onDestroy() {
        super.onDestroy();
        // Lets the appointer release its resources once the fragment itself is destroyed.
        appointer.destory();
    }

    @Override
    protected void initView(View rootView) {
        // The loading view stays up until a successful page-1 response hides it in
        // responseListData.
        visibleLoading();// 加载动画

        mRefreshRecyclerView = (RefreshRecyclerView)
                rootView.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        // 设置刷新回调
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                // The page number comes from RefreshRecyclerView. Refresh and load-more differ
                // only in the page they pass.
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
        BaseAdapter<UserFindRankLogListBean> adapter =
                new BaseAdapter<UserFindRankLogListBean>(getActivity()) {
                    @Override
                    public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                        BaseViewHolder holder = null;
                        // getItemViewType returns the position, so only position 0 gets the header
                        // layout and every other row gets the record layout. Because every
                        // position has its own view type, RecyclerView only reuses a holder for
                        // the same position.
                        if (viewType == 0) {
                            holder = new BaseViewHolder(LayoutInflater
                                    .from(getActivity())
                                    .inflate(R.layout.fragment_mine_integral, parent, false),
                                    new BaseViewHolder.Callbacks2() {
                                        @Override
                                        public void bind(BaseViewHolder holder, Object data) {
                                            // Position 0 holds the response bean itself, so
                                            // user_rank here comes from the whole page-1 response.
                                            UserFindRankLogListBean ufrb = (UserFindRankLogListBean) data;
                                            holder.setText(R.id.tv_user_rank, ufrb.user_rank + "");
                                        }

                                        @Override
                                        public void onItemClick(BaseViewHolder holder,
                                                                View view, int position) {
                                            // Only the score area reacts. share and tv_location
                                            // are registered below, but taps on them do nothing
                                            // here.
                                            if (view.getId() == R.id.fl_score) {
                                                MineIntegralInfoActivity.beginActivity(getContext());
                                            }
                                        }
                                    });
                            // 添加点击监听器
                            holder.setItemChildViewClickListener(R.id.fl_score, R.id.share, R.id.tv_location);
                        } else {
                            holder = new BaseViewHolder(LayoutInflater
                                    .from(getActivity())
                                    .inflate(R.layout.item_mine_score_list, parent, false),
                                    new BaseViewHolder.Callbacks2() {

                                        @Override
                                        public void bind(BaseViewHolder holder, Object data) {
                                            // Rows after the header are wrappers whose only set
                                            // field is rankListBean.
                                            UserFindRankLogListBean ufrb = (UserFindRankLogListBean) data;
                                            holder.setText(R.id.tv_info, ufrb.rankListBean.info);
                                            holder.setText(R.id.tv_addTime, ufrb.rankListBean.addTime);
                                            // A starus of 1 marks a gain and anything else a loss.
                                            // For example, rank 5 is shown as "+5分" or "-5分".
                                            holder.setText(R.id.tv_rank,
                                                    ufrb.rankListBean.starus == 1 ?
                                                            "+" + ufrb.rankListBean.rank + "分"
                                                            : "-" + ufrb.rankListBean.rank + "分");
                                        }

                                        @Override
                                        public void onItemClick(BaseViewHolder holder, View view, int position) {
                                        }
                                    });
                            // 添加点击监听器
                            holder.setItemChildViewClickListener(R.id.like, R.id.share, R.id.tv_location);
                        }
                        return holder;
                    }

                    @Override
                    public int getItemViewType(int position) {
                        // Returning the position makes position 0 the only row with view type 0,
                        // which is what selects the header layout.
                        return position;
                    }
                };
        mRecyclerView.setAdapter(adapter);
        // 设置分割线
        CurDividerCommonDecoration dividerDecoration = new CurDividerCommonDecoration(getContext());
        mRecyclerView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(getContext())
                        .paintProvider(dividerDecoration)//分割线画笔
                        .visibilityProvider(dividerDecoration)//分隔条显示隐藏逻辑
                        .marginProvider(dividerDecoration)//分割线顺位
                        .build());
        // 设置LayoutManager
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void loadData() {
        // Does not request data itself; it only asks the list widget to show its swipe-refresh
        // state.
        mRefreshRecyclerView.showSwipeRefresh();
    }

    /**
     * 声明刷新请求
     *
     * @param page 页签号
     */
    public void requestListDataFromNet(int page) {
        // 参数
        Bundle args = new Bundle();
        // The keys "page" and "pageSize" are what the appointer receives in the Bundle.
        args.putInt("page", page);
        args.putInt("pageSize", mPageSize);
        // 请求
        appointer.user_findRankLogList(args);
    }

    /**
     * 请求回调
     *
     * @param isOk 是否成功
     * @param exp  异常
     */
    public void responseListData(boolean isOk, int page,
                                 UserFindRankLogListBean bean, AppExp exp) {
        // Ends the widget's paging state first, whatever the outcome, so a failed request does not
        // leave it waiting.
        mRefreshRecyclerView.endPage();
        // Only a failure that carries an exception takes this branch. When isOk is false but exp
        // is null, control goes to the else branch: isFirstLoad is cleared and a non-empty bean is
        // still shown, but the loading view stays and the empty-page reset is skipped.
        if (!isOk && exp != null) {
            // 提示
            showTost(exp.getMessage(), Toast.LENGTH_LONG);
            // 第一次加载
            if (isFirstLoad) {
                // Shown only before any response has reached the else branch. Later failures only
                // show the toast.
                visibleNoData(); // 显示无数据，请重试视图
            }
        } else {
            if (isOk && page == 1) {
                // Hides the loading view only on a successful first page. Later pages never touch
                // it.
                inVisibleLoading();
            }
            isFirstLoad = false;
            // 数据正常
            if (bean != null && bean.rankList != null && bean.rankList.size() > 0) {
                // Raw cast: the adapter set in initView holds UserFindRankLogListBean items.
                BaseAdapter<UserFindRankLogListBean> adapter = (BaseAdapter) mRecyclerView.getAdapter();
                List<UserFindRankLogListBean> beanList;
                if (page == 1) {
                    // 更新数据
                    beanList = new ArrayList<>();
                    // The header is the response bean itself, followed by one wrapper per record.
                    // For example, 3 records give 4 items: the header plus 3 rows.
                    beanList.add(bean);
                    for (UserFindRankLogListBean.RankListBean rlb : bean.rankList) {
                        UserFindRankLogListBean uflb = new UserFindRankLogListBean();
                        uflb.rankListBean = rlb;
                        beanList.add(uflb);
                    }
                    // setData replaces everything, so a refresh drops previously loaded pages.
                    adapter.setData(beanList);
                } else {
                    // 更多数据
                    beanList = new ArrayList<>();
                    // Later pages add only record wrappers, with no second header.
                    for (UserFindRankLogListBean.RankListBean rlb : bean.rankList) {
                        UserFindRankLogListBean uflb = new UserFindRankLogListBean();
                        uflb.rankListBean = rlb;
                        beanList.add(uflb);
                    }
                    adapter.addItems(beanList);
                }
                // 处理下页
                if (bean.rankList.size() >= mPageSize) {
                    mRefreshRecyclerView.showNextMore(page);
                } else {
                    mRefreshRecyclerView.showNoMore();
                }
            } else if (isOk && page == 1) {
                // An empty first page resets the list to the header alone.
                BaseAdapter<UserFindRankLogListBean> adapter = (BaseAdapter) mRecyclerView.getAdapter();
                List<UserFindRankLogListBean> beanList = new ArrayList<>();
                // A null bean leaves the list empty, without even the header row.
                if (bean != null) {
                    beanList.add(bean);
                }
                adapter.setData(beanList);
                mRefreshRecyclerView.showNoMore();
            }
        }
    }

    /**
     * 自定义分割线
     */
    public class CurDividerCommonDecoration
            implements FlexibleDividerDecoration.PaintProvider,
            FlexibleDividerDecoration.VisibilityProvider,
            HorizontalDividerItemDecoration.MarginProvider {

        /**
         * Resources for the divider colour and dp conversion come from the context captured here,
         * not from the enclosing fragment.
         */
        private Context mContext;

        public CurDividerCommonDecoration(Context context) {
            mContext = context;
        }

        public Context getContext() {
            return mContext;
        }

        @Override
        public int dividerLeftMargin(int position, RecyclerView parent) {
            // Both margins are 15 dp, converted to pixels for the current screen density.
            return Utils.dp2px(getContext(), 15);
        }

        @Override
        public int dividerRightMargin(int position, RecyclerView parent) {
            return Utils.dp2px(getContext(), 15);
        }

        @Override
        public boolean shouldHideDivider(int position, RecyclerView parent) {
            // Hides the divider for the header row at position 0 only.
            return position == 0;
        }

        @Override
        public Paint dividerPaint(int position, RecyclerView parent) {
            // 画笔
            Paint paint = new Paint();
            // A new Paint is built on every call, using the default colour of the app background
            // colour list and a 1 dp stroke.
            ColorStateList csl = getContext()
                    .getResources().getColorStateList(R.color.colorAppBackground);
            paint.setColor(csl.getDefaultColor());
            paint.setStrokeWidth(Utils.dp2px(getContext(), 1));
            return paint;
        }

    }

}
