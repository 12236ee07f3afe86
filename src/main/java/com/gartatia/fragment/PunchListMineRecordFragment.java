/*
 * Shows the user's own clock-in records as a paged list, ten per page, and lets a tap open either
 * the record's detail screen or a join check for its task. The widget's refresh and load-more
 * actions both pass their page number to requestListDataFromNet, which hands page and page size to
 * the appointer. The result comes back through responseListData, which replaces or appends adapter
 * rows and tells the widget whether another page may follow. mPosition remembers the last tapped
 * row so onActivityResult can patch that row's like and comment counts in place. Filter values
 * arrive over EventBus, which is registered in onCreate and unregistered in onDestroy.
 */
package com.gartatia.fragment;

import android.app.Activity;
import android.content.Intent;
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
import com.gartatia.activity.PunchTaskClockDetailActivity;
import com.gartatia.base.AppExp;
import com.gartatia.eventbus.EventBaseJidiListFilter;
import com.gartatia.fragment.appointer.PunchListMineRecordAppointer;
import com.gartatia.model.PunchUserTaskClockBean;
import com.gartatia.utils.DataTest;
import com.gartatia.utils.DividerCommon8dpDecoration;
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
 * 我的打卡
 */
public class PunchListMineRecordFragment extends BaseFragment {

    /**
     * Request code for the detail screen; onActivityResult acts only on results that carry it.
     */
    private static final int REQUEST_CODE_TASK_DETAIL = 256;
    private RefreshRecyclerView mRefreshRecyclerView; // 刷新和加载更多的控件
    private RecyclerView mRecyclerView; // 显示数据控件
    /**
     * Set only by the refresh and load-more actions, to the page number the widget hands them.
     */
    private int mPage; // 第几页的意思
    /**
     * Also the full-page threshold: a response with at least this many rows means a next page may
     * exist.
     */
    private int mPageSize = 10;

    /**
     * Read from the "baseType" argument in onCreate; stays 0 when the fragment was built without
     * arguments.
     */
    private int baseType;
    private int areaId;
    private int sortType;
    private String baseCla;

    private PunchListMineRecordAppointer appointer = new PunchListMineRecordAppointer(this);
    /**
     * Adapter position of the last tapped row, read back in onActivityResult; starts at 0.
     */
    private int mPosition;

    public PunchListMineRecordFragment() {
    }

    public static PunchListMineRecordFragment newInstance() {
        PunchListMineRecordFragment fragment = new PunchListMineRecordFragment();
        return fragment;
    }

    /**
     * The value goes under the key "baseType", the same key onCreate reads it back from.
     */
    public static PunchListMineRecordFragment newInstance(int baseType) {
        PunchListMineRecordFragment fragment = new PunchListMineRecordFragment();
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
            baseType = args.getInt("baseType");
        }
        // Registration is needed for onEventBusListener to receive filter events; onDestroy undoes
        // it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        appointer.destory();
    }

    /**
     * True until the first response that is not an error; while it is true, an error shows the
     * no-data view.
     */
    private boolean isFirstLoad = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_common_refreshrecyclerview, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        // The loading view stays up until a successful page-1 response hides it in
        // responseListData.
        visibleLoading();

        mRefreshRecyclerView = (RefreshRecyclerView) rootView.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();

        // Refresh and load-more do the same thing: store the widget's page number and request that
        // page.
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                // 刷新
                mPage = page;
                requestListDataFromNet(mPage);
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                // 加载更多
                mPage = page;
                requestListDataFromNet(mPage);
            }
        });


        //创建一个适配器
        BaseAdapter<PunchUserTaskClockBean> adapter = new BaseAdapter<PunchUserTaskClockBean>(getActivity()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_punch_list_mine_record, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object data) {
                        PunchUserTaskClockBean bean = (PunchUserTaskClockBean) data;
                        Glides.loadAvatarFormUrl(bean.userPic, (ImageView) holder.getView(R.id.civ_user_pic));
                        holder.setText(R.id.tv_user_name, bean.userName);
                        // For example, a clockTime and 5 clock days render as the time, two
                        // spaces, then "已坚持打卡5天".
                        holder.setText(R.id.tv_clock_time, bean.clockTime + "  已坚持打卡" + bean.clockDays + "天");

                        if (TextUtils.isEmpty(bean.clockContent)) {
                            holder.getView(R.id.tv_clock_content).setVisibility(View.GONE);
                        } else {
                            holder.getView(R.id.tv_clock_content).setVisibility(View.VISIBLE);
                            holder.setText(R.id.tv_clock_content, bean.clockContent);
                        }

                        // All three thumbnails are hidden first, so a rebind never leaves an image
                        // from an earlier bind visible.
                        holder.getView(R.id.img_clock_img1).setVisibility(View.GONE);
                        holder.getView(R.id.img_clock_img2).setVisibility(View.GONE);
                        holder.getView(R.id.img_clock_img3).setVisibility(View.GONE);
                        if (TextUtils.isEmpty(bean.clockImg)) {
                            holder.getView(R.id.ll_clock_img).setVisibility(View.GONE);
                        } else {
                            holder.getView(R.id.ll_clock_img).setVisibility(View.VISIBLE);
                            // Only the first three comma-separated URLs are shown; for "a,b,c,d"
                            // the image d is ignored.
                            String[] pics = bean.clockImg.split(",");
                            for (int i = 0; i < pics.length; i++) {
                                if (i == 0) {
                                    holder.getView(R.id.img_clock_img1).setVisibility(View.VISIBLE);
                                    Glides.loadFormUrl(pics[0], (ImageView) holder.getView(R.id.img_clock_img1));
                                } else if (i == 1) {
                                    holder.getView(R.id.img_clock_img2).setVisibility(View.VISIBLE);
                                    Glides.loadFormUrl(pics[1], (ImageView) holder.getView(R.id.img_clock_img2));
                                } else if (i == 2) {
                                    holder.getView(R.id.img_clock_img3).setVisibility(View.VISIBLE);
                                    Glides.loadFormUrl(pics[2], (ImageView) holder.getView(R.id.img_clock_img3));
                                }
                            }
                        }

                        // The media row is only shown or hidden here; nothing is loaded into it.
                        if (TextUtils.isEmpty(bean.clockMedia)) {
                            holder.getView(R.id.ll_media).setVisibility(View.GONE);
                        } else {
                            holder.getView(R.id.ll_media).setVisibility(View.VISIBLE);
                        }
                        // The video row appears only when clockVedio is non-empty, and its
                        // thumbnail comes from vedio_pic.
                        if (TextUtils.isEmpty(bean.clockVedio)) {
                            holder.getView(R.id.ll_video).setVisibility(View.GONE);
                        } else {
                            holder.getView(R.id.ll_video).setVisibility(View.VISIBLE);
                            Glides.loadFormUrl(bean.vedio_pic, (ImageView) holder.getView(R.id.tv_video));
                        }

                        holder.setText(R.id.tv_like_number, "" + bean.likeNumber);
                        holder.setText(R.id.tv_comment_number, "" + bean.commentNumber);
                        Glides.loadAvatarFormUrl(bean.taskPic, (ImageView) holder.getView(R.id.civ_review_user_pic));
                        holder.setText(R.id.tv_review_user_name, bean.taskName);
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {
                        PunchUserTaskClockBean bean = getData(position);
                        // Stored before either branch, so a result from the detail screen can find
                        // the tapped row.
                        mPosition = position;
                        // A tap on rl_review sends a join check for the task id; every other
                        // registered tap opens the detail screen for a result.
                        if (view.getId() == R.id.rl_review) {
                            // 点击评论谁的内页
                            appointer.user_isJoin("" + bean.taskId);
                        } else {
                            // 打卡内页
                            PunchTaskClockDetailActivity.beginActivityForResult(PunchListMineRecordFragment.this, REQUEST_CODE_TASK_DETAIL, position, "" + bean.clockId, "" + bean.taskId, "" + bean.reviewUserId);
                        }
                    }
                });
                // Taps on these child views are routed to onItemClick, where the view id picks the
                // branch.
                holder.setItemChildViewClickListener(R.id.tv_media, R.id.tv_video, R.id.rl_review);
                return holder;
            }

            @Override
            public int getItemViewType(int position) {
                // Each position is its own view type, so a holder made for one position is reused
                // only for that same position.
                return position;
            }
        };
        mRecyclerView.setAdapter(adapter);

        //设置分割线
        DividerCommon8dpDecoration dividerDecoration = new DividerCommon8dpDecoration(getContext());
        // Paint, visibility and margin of the divider all come from one
        // DividerCommon8dpDecoration.
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .paintProvider(dividerDecoration)
                .visibilityProvider(dividerDecoration)
                .marginProvider(dividerDecoration)
                .build());

        //设置列表布局样式
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

    }

    /**
     * Page 2, for example, becomes a bundle of page 2 and pageSize 10 for the appointer.
     */
    public void requestListDataFromNet(int page) {
        Bundle args = new Bundle();
        args.putInt("page", page);
        args.putInt("pageSize", mPageSize);
        appointer.getUserTaskClockList(args);
    }

    public void responseListData(boolean isOk, int page, List<PunchUserTaskClockBean> bean, AppExp exp) {
        // This runs for every response, success or error, before any branch.
        mRefreshRecyclerView.endPage();
        // The data branch is taken when isOk is true or no exception was given; only a failed call
        // that carries an exception reaches the error branch.
        if (isOk || exp == null) {
            // 加载数据成功
            if (isOk) {
                // The loading view is hidden only on a successful first page.
                if (page == 1) {
                    inVisibleLoading();
                }
            }
            // Also cleared when isOk is false but exp is null, so later errors no longer show the
            // no-data view.
            isFirstLoad = false;

            // A successful null or empty list clears page 1 and calls showNoMore.
            if (bean != null && bean.size() > 0) {
                @SuppressWarnings(value = {"unchecked", "UnnecessaryLocalVariable"})
                BaseAdapter<PunchUserTaskClockBean> adapter = (BaseAdapter<PunchUserTaskClockBean>) mRecyclerView.getAdapter();
                // Page 1 replaces the list; any other page is appended.
                if (page == 1) {
                    adapter.setData(bean);
                } else {
                    adapter.addItems(bean);
                }

                // With a page size of 10, a page of 10 rows calls showNextMore(page), while a page
                // of 7 calls showNoMore.
                if (bean.size() >= mPageSize) {
                    mRefreshRecyclerView.showNextMore(page);
                } else {
                    mRefreshRecyclerView.showNoMore();
                }
            } else if (isOk) {
                if (page == 1) {
                    ((BaseAdapter<PunchUserTaskClockBean>) mRecyclerView.getAdapter()).setData(new ArrayList<PunchUserTaskClockBean>());
                }
                mRefreshRecyclerView.showNoMore();
            }
        } else {
            // 加载错误
            showTost(exp.getMessage(), Toast.LENGTH_LONG);
            // An error before any good response shows the no-data view; after that, errors only
            // show the toast and the list stays as it was.
            if (isFirstLoad) {
                visibleNoData();
            }
        }
    }

    @Override
    public void loadData() {
        // Loading starts by showing the widget's swipe refresh rather than by calling
        // requestListDataFromNet directly.
        mRefreshRecyclerView.showSwipeRefresh();
    }

    private void loadMoreData() {
        // Feeds the widget through DataTest with the current page after a one-second delay.
        mRefreshRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                DataTest.load(mRefreshRecyclerView, mPage);
            }
        }, 1000);
    }

    private void refreshData() {
        // Shows the loading view, then hides it and feeds the widget through DataTest with the
        // current page 200 ms later.
        visibleLoading();
        mRefreshRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                inVisibleLoading();
                DataTest.load(mRefreshRecyclerView, mPage);
            }
        }, 200);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the detail request code that carries an Intent updates the row.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_TASK_DETAIL && data != null) {
            // 任务 内页 返回
            int commentNum = data.getIntExtra("number", -1);
            int likeNum = data.getIntExtra("count", -1);
            if (mPosition >= 0) {
                BaseViewHolder holder = (BaseViewHolder) mRecyclerView.findViewHolderForAdapterPosition(mPosition);
                // The holder is null when the row has no bound view; the bean is then left
                // unchanged too, so the new counts are not kept.
                if (holder != null) {
                    PunchUserTaskClockBean bean = ((BaseAdapter<PunchUserTaskClockBean>) mRecyclerView.getAdapter()).getData(mPosition);
                    bean.likeNumber = likeNum;
                    bean.commentNumber = commentNum;
                    holder.setText(R.id.tv_like_number, "" + bean.likeNumber);
                    holder.setText(R.id.tv_comment_number, "" + bean.commentNumber);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEventBusListener(EventBaseJidiListFilter event) {
        // -1, or null for baseCla, means keep the current value; for example, areaId 5 with an
        // event areaId of -1 stays 5.
        areaId = event.areaId == -1 ? areaId : event.areaId;
        baseCla = event.baseCla == null ? baseCla : event.baseCla;
        sortType = event.sortType == -1 ? sortType : event.sortType;
    }
}
