/*
 * Lists the members who have joined one punch task, with search, pull-to-refresh, load-more and a
 * remove action on each row. The task id comes from the fragment arguments and is sent with every
 * list request. It is sent together with the search text set through setSearchContent.
 * responseListData merges each page into the adapter, replacing it on page 1 and appending on
 * later pages. showRemoveDialog asks for confirmation and passes the row position to the
 * appointer, and respRemoveJoinUser later takes that same position out of the adapter. initView
 * must run before setSearchContent, loadData or any response, because all of them use the refresh
 * view it finds.
 */
package com.gartatia.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gartatia.R;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.BaseDialog;
import com.gartatia.dialog.MessageTwoAlertDialog;
import com.gartatia.eventbus.EventBaseJidiListFilter;
import com.gartatia.fragment.appointer.PunchMemberManagerPartakeAppointer;
import com.gartatia.model.PunchTaskJoinUserBean;
import com.gartatia.utils.DataTest;
import com.gartatia.utils.DividerCommonDecoration;
import com.gartatia.utils.Glides;
import com.gartatia.utils.Views;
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
 * <br><br>类描述:打卡成员管理之已经参与者列表
 */

public class PunchMemberManagerPartakeFragment extends BaseFragment {


    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;

    /**
     * The appointer is created together with the fragment and holds a reference to it.
     */
    private PunchMemberManagerPartakeAppointer appointer=new PunchMemberManagerPartakeAppointer(this);


    private int mPage;
    private int mPageSize=10;
    /**
     * Null until setSearchContent is called, and sent as is with every list request.
     */
    private String mSearch;

    /**
     * Read once, when the fragment object is constructed. A change to the signed-in user after
     * that point is not picked up by this instance.
     */
    private String mLoginUserid= AppManager.get().getUserInfo().id;

    /**
     * Filled from the "id" argument in onCreate. It stays null for a fragment made with the
     * no-argument factory.
     */
    private String mTaskId;

    /**
     * Stays true until a response takes the success branch. Until then, an error response shows
     * the no-data view.
     */
    private boolean isFirstLoad=true;//避免和下拉时，暂无数据的显示冲突

    public static PunchMemberManagerPartakeFragment newInstance() {
        PunchMemberManagerPartakeFragment fragment = new PunchMemberManagerPartakeFragment();
        return fragment;
    }

    public static PunchMemberManagerPartakeFragment newInstance(String id) {
        PunchMemberManagerPartakeFragment fragment = new PunchMemberManagerPartakeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTaskId = bundle.getString("id");
        }
        // greenrobot EventBus refuses to register a class that has no @Subscribe method. The empty
        // onEventBusListener below is what lets this call succeed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**搜索内容*/
    public void setSearchContent(String search)
    {
        mSearch=search;
        // The new search text is stored before the swipe-refresh state is shown, so any request
        // made from the refresh action already carries it.
        mRefreshRecyclerView.showSwipeRefresh();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup parent = (ViewGroup) inflater.inflate(R.layout.fragment_common_refreshrecyclerview, container, false);
        // The shared refresh-list layout is inflated detached and given to the base class as the
        // parent. The view the base class returns becomes the fragment's view.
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
                // The page number is kept before the request, so mPage follows the most recent
                // refresh or load-more action.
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
        final BaseAdapter<PunchTaskJoinUserBean> mAdapter = new BaseAdapter<PunchTaskJoinUserBean>(getActivity()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                // Each row's holder binds the avatar, the name, the join time and the last sign
                // time from one PunchTaskJoinUserBean.
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_punch_list_member_partake,parent, false),
                        new BaseViewHolder.Callbacks2() {
                            @Override
                            public void bind(BaseViewHolder holder, Object item) {
                                PunchTaskJoinUserBean itemBean = (PunchTaskJoinUserBean) item;
                                Glides.loadAvatarFormUrl(itemBean.userPic, ((ImageView) holder.getView(R.id.img_headimg)));
                                holder.setText(R.id.tv_name, itemBean.userName);
                                holder.setText(R.id.tv_add_time, itemBean.addTime);
                                holder.setText(R.id.tv_last_time, itemBean.lastSignTime);

                                // The remove view is hidden on the row whose userId, converted to
                                // a string, equals the login id. For example, userId 42 compared
                                // as "42". When the login id is null, visibility is left
                                // unchanged.
                                if(mLoginUserid!=null)
                                    if(mLoginUserid.equals(itemBean.userId+""))
                                        holder.getView(R.id.tv_remove).setVisibility(View.GONE);
                                    else
                                        holder.getView(R.id.tv_remove).setVisibility(View.VISIBLE);
                            }
                            @Override
                            public void onItemClick(BaseViewHolder holder, View view, int position) {
                                // The bean is fetched by adapter position. Only a click whose view
                                // is the remove view opens the dialog, and other click targets do
                                // nothing here.
                                PunchTaskJoinUserBean itemBean = (PunchTaskJoinUserBean) getData(position);
                                if(view.getId()==R.id.tv_remove)
                                {
                                    showRemoveDialog(position,itemBean);
                                }
                            }
                        });
                holder.setItemChildViewClickListener(
                        R.id.tv_remove,
                        R.id.share,
                        R.id.tv_location);
                return holder;
            }

            @Override
            public int getItemViewType(int position) {
                // Returning the position as the view type means each row has its own type, so
                // holders are reused only at the same position.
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
        // The adapter, the divider and the layout manager are attached before data arrives, so the
        // first setData can be drawn.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

    }

    /**
     * position and bean are captured when the dialog opens. The removal request and the later
     * adapter removal both use that captured position.
     */
    public void showRemoveDialog(final int position,final PunchTaskJoinUserBean bean)
    {
        MessageTwoAlertDialog dialog = new MessageTwoAlertDialog();
        dialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                TextView tv_title=Views.find(((Dialog)dialog),R.id.tv_title);
                // Html.fromHtml renders the member's name in green inside the confirmation text.
                tv_title.setText(Html.fromHtml("确认淘汰<font color='#32B62F'>"+bean.userName+"</font>参与打卡"));
                Button okBtn=Views.find(((Dialog)dialog),R.id.ok_btn);
                okBtn.setText("确定");
            }
        });
        dialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View v, int which) {
                // Only the ok button leads to a removal request. Any other button, or dismissing
                // the dialog, leaves the list unchanged.
                switch (v.getId())
                {
                    case R.id.ok_btn:
                        appointer.removeJoinUser(position,mTaskId,bean.userId);
                        break;
                }
            }
        });
        // The child fragment manager ties the dialog to this fragment.
        dialog.show(getChildFragmentManager(), null);
    }

    public void respRemoveJoinUser(int position)
    {
        // Removes the row at the given position from the adapter, which must still hold the rows
        // it had when the dialog opened.
        BaseAdapter<PunchTaskJoinUserBean> baseAdpater = ((BaseAdapter<PunchTaskJoinUserBean>)mRecyclerView.getAdapter());
        baseAdpater.removeData(position);
    }

    /**请求加载list数据*/
    public void requestListDataFromNet(int page)
    {
        Bundle bundle=new Bundle();
        bundle.putInt("page", page);
        bundle.putInt("pageSize", mPageSize);
        // The request carries page, page size, search text, task id and the constant 1.
        appointer.getTaskJoinUserList(bundle,mSearch,mTaskId,1);
    }

    /**响应加载list数据*/
    public void responseListData(boolean request,int page,List<PunchTaskJoinUserBean> list,AppExp exp) {
        // The paging indicator is ended before any branch, so neither success nor failure leaves
        // it spinning.
        mRefreshRecyclerView.endPage();
        // The success path is taken when request is true or exp is null. The error path needs both
        // request false and exp non-null.
        if(request||exp==null)
        {
            if(request&&page==1)
                inVisibleLoading();
            isFirstLoad=false;
            // A successful null or empty list clears page 1 and shows no more.
            if (list != null&&list.size()>0 ) {
                BaseAdapter<PunchTaskJoinUserBean> baseAdpater = ((BaseAdapter<PunchTaskJoinUserBean>)mRecyclerView.getAdapter());
                if (page == 1) {
                    baseAdpater.setData(list);
                } else {
                    baseAdpater.addItems(list);
                }
                // With mPageSize 10, a full page of 10 rows offers load-more through
                // showNextMore(page). A page of 3 rows ends paging with showNoMore.
                if (list.size() >= mPageSize) {
                    mRefreshRecyclerView.showNextMore(page);
                } else {
                    mRefreshRecyclerView.showNoMore();
                }
            } else if (request) {
                if (page == 1) {
                    ((BaseAdapter<PunchTaskJoinUserBean>)mRecyclerView.getAdapter()).setData(new ArrayList<PunchTaskJoinUserBean>());
                }
                mRefreshRecyclerView.showNoMore();
            }
        }
        else
        {
            // Shows the error message as a long toast. The no-data view appears only if nothing
            // has loaded successfully yet.
            showTost(exp.getMessage(),Toast.LENGTH_LONG);
            if(isFirstLoad)
                visibleNoData();
            //错误显示
        }
    }

    @Override
    public void loadData() {
        // Shows the swipe-refresh state. Actual requests come only from the refresh and load-more
        // actions registered in initView.
        mRefreshRecyclerView.showSwipeRefresh();
    }


    //EventBus 事件总线 返回
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEventBusListener(EventBaseJidiListFilter event) {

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
