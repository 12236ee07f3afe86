/*
 * Shows a paged, pull-to-refresh list of the members who joined one task. Refresh and load-more
 * store the page and send it, with a page size of 10 and the task id, through
 * PunchDetailListMemberAppointer; the returned page goes to responseListData, which replaces or
 * appends rows and sets the paging footer. Each row shows the member's avatar, name and join day,
 * and a logged-in user whose id matches the one passed in can tap a row to open that member's
 * calendar. A "reload" EventBus event calls loadData, and onDestroy unregisters from the bus and
 * calls the appointer's destory.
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
import com.gartatia.activity.PunchCalendarActivity;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.eventbus.EventPunchDetailListMemberFragment;
import com.gartatia.fragment.appointer.PunchDetailListMemberAppointer;
import com.gartatia.model.PunchTaskJoinUserBean;
import com.gartatia.utils.DataTest;
import com.gartatia.utils.DividerCommonDecoration;
import com.gartatia.utils.Glides;
import com.gartatia.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.telvivo.modulebase.gartatia.widget.RefreshRecyclerView;
import com.telvivo.modulebase.common.adapter.BaseAdapter;
import com.telvivo.modulebase.common.adapter.BaseViewHolder;
import com.telvivo.modulebase.common.base.BaseFragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @des Punch  组员列表
 * @see {@link PunchDetailListMemberAppointer} 数据交互操作
 */
public class PunchDetailListMemberFragment extends BaseFragment {
    private int mPage;
    private int mPageSize = 10;
    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    private String mTaskId;
    /**
     * Checked against the logged-in user in onResume and passed on to the calendar screen.
     */
    private String mTaskUserId;
    private PunchDetailListMemberAppointer appointer = new PunchDetailListMemberAppointer(this);
    private boolean isFirstLoad = true;
    /**
     * Recomputed on every resume; gates the row tap that opens the calendar.
     */
    private boolean isManager;

    public static PunchDetailListMemberFragment newInstance() {
        PunchDetailListMemberFragment fragment = new PunchDetailListMemberFragment();
        return fragment;
    }

    /**
     * Stores both ids under "taskId" and "userid", the keys onCreate reads back.
     */
    public static PunchDetailListMemberFragment newInstance(String taskId, String userid) {
        PunchDetailListMemberFragment fragment = new PunchDetailListMemberFragment();
        Bundle arg = new Bundle();
        arg.putString("taskId", taskId);
        arg.putString("userid", userid);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        if (arg != null) {
            mTaskId = arg.getString("taskId");
            mTaskUserId = arg.getString("userid");
        }
        EventBus.getDefault().register(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reset, then worked out again on every resume, because the login can change while the
        // fragment is in the background.
        isManager = false;
        if (AppManager.get().hasLogin()) {

            String id = AppManager.get().getUserInfo().id;
            if (mTaskUserId.equals(id)) {
                isManager = true;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Runs after unregistering from the bus, as the fragment goes away.
        appointer.destory();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_common_refreshrecyclerview, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    /**
     * The loading view shown first stays up until a successful page 1 arrives in responseListData.
     */
    @Override
    protected void initView(View rootView) {
        //加载
        visibleLoading();
        mRefreshRecyclerView = (RefreshRecyclerView) rootView.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        // Both actions take the page number from the list, store it in mPage and request it at
        // once.
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                requestListDataFromNet(mPage);
            }
        });
        //加载更多
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                requestListDataFromNet(mPage);
            }
        });

        BaseAdapter<PunchTaskJoinUserBean> adapter = new BaseAdapter<PunchTaskJoinUserBean>(getActivity()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder viewHolder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_punch_list_member, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object data) {
                        PunchTaskJoinUserBean joinBean = (PunchTaskJoinUserBean) data;
                        Glides.loadRoundCornerFormUrl(joinBean.userPic, (ImageView) holder.getView(R.id.img_user_pic));
                        holder.setText(R.id.tv_user_name, joinBean.userName);
                        // addTime must hold at least 10 characters, or substring throws
                        // StringIndexOutOfBoundsException; only its first 10 are shown, followed
                        // by " 加入".
                        holder.setText(R.id.tv_add_time, joinBean.addTime.substring(0,10)+" 加入");

                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View v, int position) {
                        PunchTaskJoinUserBean joinBean = getData(position);
                        // A logged-out user gets the login snackbar; a logged-in non-manager's tap
                        // does nothing; a manager opens PunchCalendarActivity with the task id,
                        // the passed-in user id and this member's id as text.
                        if (!AppManager.get().hasLogin()){
                            showUnLoginSnackbar();
                        }else {
                            if (isManager){
                                PunchCalendarActivity.beginActivity(getContext(),mTaskId,mTaskUserId,joinBean.userId+"");
                            }
                        }
                    }
                });
                // Registers ckb_like, share and tv_location as clickable child views of the row.
                viewHolder.setItemChildViewClickListener(R.id.ckb_like, R.id.share, R.id.tv_location);
                return viewHolder;
            }

            // Returning the position gives every row its own view type, so holders are not shared
            // across positions.
            @Override
            public int getItemViewType(int position) {
                return position;
            }
        };
        mRecyclerView.setAdapter(adapter);
        //分割线
        DividerCommonDecoration dividerDecoration = new DividerCommonDecoration(getContext());
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .paintProvider(dividerDecoration)
                .visibilityProvider(dividerDecoration)
                .marginProvider(dividerDecoration)
                .build());
        //线性布局
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));


    }

    /**
     * Page and page size travel in a Bundle under "page" and "pageSize", with mTaskId passed
     * beside it.
     */
    public void requestListDataFromNet(int page) {
        //网络获取数据
        Bundle keyArg = new Bundle();
        keyArg.putInt("page", page);
        keyArg.putInt("pageSize", mPageSize);
        appointer.getTaskJoinUserList(keyArg, mTaskId);

    }

    /**
     * 获取到数据的回调
     */
    @SuppressWarnings("unchecked")
    public void responseListData(boolean isOk, int page, List<PunchTaskJoinUserBean> bean, AppExp exp) {
        // Ends the list's paging state first, whatever the outcome.
        mRefreshRecyclerView.endPage();
        // Counts as a non-error when isOk is set or a failure came with no exception; only a
        // failure carrying an AppExp reaches the toast.
        if (isOk || exp == null) {
            if (isOk && page == 1) {
//                加载完成
                inVisibleLoading();
            }
            isFirstLoad = false;
            // A null or empty page leaves the rows as they are; a successful one ends paging.
            if (bean != null && bean.size() > 0) {
                BaseAdapter<PunchTaskJoinUserBean> adapter = (BaseAdapter) mRecyclerView.getAdapter();
                if (page == 1) {
                    // Page 1 replaces every row; later pages append.
                    adapter.setData(bean);
                } else {
                    adapter.addItems(bean);
                }
                // A page of 10 or more passes the page to showNextMore; a short page, e.g. 4 rows,
                // shows the end.
                if (bean.size() >= mPageSize) {
                    mRefreshRecyclerView.showNextMore(page);
                } else {
                    //没有更多了
                    mRefreshRecyclerView.showNoMore();
                }
            } else if (isOk) {
                // A successful empty page ends paging; a failure without exp changes nothing here.
                mRefreshRecyclerView.showNoMore();
            }
        } else {
            showTost(exp.getMessage(), Toast.LENGTH_LONG);
            //加载失败的显示
            if (isFirstLoad) {
                // Only before anything has loaded does the no-data view appear; later failures
                // keep the rows shown.
                visibleNoData();
            }
        }
    }

    //分发data的数据
    @Override
    public void loadData() {
        // Shows the swipe-refresh indicator; the reload event also lands here.
        mRefreshRecyclerView.showSwipeRefresh();
    }

    /**
     * POSTING runs the handler on the thread that posted the event; only the type "reload" starts
     * a refresh.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEventBusListener(EventPunchDetailListMemberFragment bean) {
        if (bean.getType().equals("reload")) {
            loadData();
        }
    }

    /**
     * 刷新
     */
    private void refreshData() {
        // After 200 ms, hides the loading view and hands the list and mPage to DataTest.load.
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
     * Same as refreshData, but with a 1000 ms delay and no loading view.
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
