/*
 * Shows a task's pending join requests as a paged list and lets a manager accept or refuse each
 * one. The RefreshRecyclerView's refresh and load-more actions both call requestListDataFromNet,
 * which hands the page, page size, task id and waiting status to the appointer; the results come
 * back through responseListData, which fills or extends the adapter and sets the list footer. A
 * tap on agree or refuse opens a confirmation dialog, and confirming sends reviewJoinUser with the
 * row's position, which respReviewJoinUser later uses to drop that row. The appointer is released
 * in onDestroy.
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
import com.gartatia.base.BaseDialog;
import com.gartatia.dialog.MessageTwoAlertDialog;
import com.gartatia.fragment.appointer.PunchMemberManagerVerifyAppointer;
import com.gartatia.model.PunchTaskJoinUserBean;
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
 * <br><br>类描述:打卡成员管理之待审核列表
 */
public class PunchMemberManagerVerifyFragment extends BaseFragment {

    /**
     * Join status of a request that waits for review; the list asks for these only.
     */
    private static final int STATUS_WAITING = 2;
    /**
     * Review results sent to reviewJoinUser: joined, or refused.
     */
    private static final int REVIEW_PASS = 1;
    private static final int REVIEW_REFUSE = 0;

    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;

    /**
     * Built with this fragment as its argument; every request of this screen goes through it, and
     * onDestroy calls its destory.
     */
    private PunchMemberManagerVerifyAppointer appointer = new PunchMemberManagerVerifyAppointer(this);

    /**
     * Last page number handed in by a refresh or load-more action.
     */
    private int mPage;
    /**
     * Rows asked for per request; a response with at least this many rows is taken to mean another
     * page may follow.
     */
    private int mPageSize = 10;
    /**
     * Task whose requests are listed, read from the "id" argument in onCreate; it stays null when
     * no arguments were set.
     */
    private String mTaskId;

    /**
     * Stays true until a response is handled as a success; an error while it is still true shows
     * the no-data view.
     */
    private boolean isFirstLoad = true;

    /**
     * Stores the task id under "id", the key onCreate reads back.
     */
    public static PunchMemberManagerVerifyFragment newInstance(String id) {
        PunchMemberManagerVerifyFragment fragment = new PunchMemberManagerVerifyFragment();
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
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the appointer once the fragment itself is destroyed, not when only its view
        // goes.
        appointer.destory();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, then handed to the base class as its parent argument instead
        // of being returned directly.
        ViewGroup parent = (ViewGroup) inflater.inflate(R.layout.fragment_common_refreshrecyclerview, container, false);
        return super.onCreateView(inflater, parent, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        // The loading view stays up until a successful first page hides it in responseListData.
        visibleLoading();
        mRefreshRecyclerView = (RefreshRecyclerView) rootView.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        // Refresh and load-more share one path: each records the page the widget supplies and
        // requests that page.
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

        BaseAdapter<PunchTaskJoinUserBean> adapter = new BaseAdapter<PunchTaskJoinUserBean>(getActivity()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_punch_list_member_verify, parent, false),
                        new BaseViewHolder.Callbacks2() {
                            @Override
                            public void bind(BaseViewHolder holder, Object item) {
                                PunchTaskJoinUserBean itemBean = (PunchTaskJoinUserBean) item;
                                Glides.loadAvatarFormUrl(itemBean.userPic, ((ImageView) holder.getView(R.id.img_headimg)));
                                holder.setText(R.id.tv_name, itemBean.userName);
                                holder.setText(R.id.tv_add_time, itemBean.addTime);
                            }

                            @Override
                            public void onItemClick(BaseViewHolder holder, View view, int position) {
                                PunchTaskJoinUserBean itemBean = getData(position);
                                // Only the two buttons act; a tap on the row does nothing.
                                if (view.getId() == R.id.tv_agree) {
                                    showReviewDialog(position, itemBean, REVIEW_PASS);
                                } else if (view.getId() == R.id.tv_refuse) {
                                    showReviewDialog(position, itemBean, REVIEW_REFUSE);
                                }
                            }
                        });
                // Registers the agree and refuse buttons so their taps reach onItemClick with the
                // button as the view.
                holder.setItemChildViewClickListener(R.id.tv_agree, R.id.tv_refuse);
                return holder;
            }

            @Override
            public int getItemViewType(int position) {
                // Each position is its own view type, so a holder is built per position rather
                // than shared between positions.
                return position;
            }
        };

        mRecyclerView.setAdapter(adapter);
        DividerCommonDecoration dividerDecoration = new DividerCommonDecoration(getContext());
        // The same DividerCommonDecoration supplies the paint, visibility and margin of the
        // horizontal dividers.
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .paintProvider(dividerDecoration)
                .visibilityProvider(dividerDecoration)
                .marginProvider(dividerDecoration)
                .build());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    /**
     * position and bean are captured when the dialog opens and used after confirmation.
     */
    public void showReviewDialog(final int position, final PunchTaskJoinUserBean bean, final int status) {
        MessageTwoAlertDialog dialog = new MessageTwoAlertDialog();
        // The title is set once the dialog shows and its views can be found; its verb follows the
        // status, and the applicant's name is wrapped in a colored font through Html.fromHtml.
        dialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                TextView tv_title = Views.find(((Dialog) dialog), R.id.tv_title);
                tv_title.setText(Html.fromHtml((status == REVIEW_PASS ? "确认通过" : "确认拒绝")
                        + "<font color='#32B62F'>" + bean.userName + "</font>的加入申请"));
                Button okBtn = Views.find(((Dialog) dialog), R.id.ok_btn);
                okBtn.setText("确定");
            }
        });
        // Only the ok button sends the review; a click on any other id falls through the switch
        // without a request.
        dialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View v, int which) {
                switch (v.getId()) {
                    case R.id.ok_btn:
                        // The position travels with the request so the result can name the row to
                        // remove.
                        appointer.reviewJoinUser(position, mTaskId, bean.userId, status);
                        break;
                }
            }
        });
        dialog.show(getChildFragmentManager(), null);
    }

    /**
     * The request is reviewed either way, so its row leaves the list.
     */
    public void respReviewJoinUser(int position) {
        BaseAdapter<PunchTaskJoinUserBean> adapter = (BaseAdapter<PunchTaskJoinUserBean>) mRecyclerView.getAdapter();
        adapter.removeData(position);
    }

    public void requestListDataFromNet(int page) {
        Bundle bundle = new Bundle();
        bundle.putInt("page", page);
        bundle.putInt("pageSize", mPageSize);
        // Asks only for requests in the waiting status, with page and page size carried in the
        // bundle.
        appointer.getTaskJoinUserList(bundle, mTaskId, STATUS_WAITING);
    }

    public void responseListData(boolean request, int page, List<PunchTaskJoinUserBean> list, AppExp exp) {
        // Ends the widget's refresh or load-more state before either outcome is handled.
        mRefreshRecyclerView.endPage();
        // A response counts as usable when the request succeeded or when no exception came with
        // it.
        if (request || exp == null) {
            // Only a successful first page hides the loading view; later pages leave the view
            // state alone.
            if (request && page == 1)
                inVisibleLoading();
            isFirstLoad = false;
            BaseAdapter<PunchTaskJoinUserBean> adapter = (BaseAdapter<PunchTaskJoinUserBean>) mRecyclerView.getAdapter();
            if (page == 1) {
                // A refresh replaces the rows, so reviewed requests do not linger.
                adapter.setData(list);
            } else {
                // Later pages append to the rows already shown.
                adapter.addItems(list);
            }
            // Example: with a page size of 10, a page of 10 rows offers the next page, while 7
            // rows or a null list show no more.
            if (list != null && list.size() >= mPageSize) {
                mRefreshRecyclerView.showNextMore(page);
            } else {
                mRefreshRecyclerView.showNoMore();
            }
        } else {
            // On failure the rows stay as they were and the exception's message is shown for a
            // long toast.
            showTost(exp.getMessage(), Toast.LENGTH_LONG);
            if (isFirstLoad)
                visibleNoData();
        }
    }

    @Override
    public void loadData() {
        // The first load starts from the swipe-refresh display rather than a direct request.
        mRefreshRecyclerView.showSwipeRefresh();
    }
}
