/*
 * Shows a paged, pull-to-refresh list of clock-in records for one task and keeps it in step with
 * the record detail screen. Refresh and load-more both store the page and send it, with a page
 * size of 10 and the task id, through PunchDetailListDakaAppointer; the returned page goes to
 * responseListData, which replaces or appends rows and sets the paging footer. Each row's bind
 * shows or hides text, up to three images, audio, video and review parts from its bean, and taps
 * open the media player or the detail screen for a result. A "reload" EventBus event calls
 * loadData, and the last tapped row is patched with like and comment counts when the detail screen
 * returns.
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
import android.widget.RatingBar;
import android.widget.Toast;

import com.gartatia.R;
import com.gartatia.activity.PunchTaskClockDetailActivity;
import com.gartatia.activity.PunchVideoMediaActivity;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.eventbus.EventPunchDetailListDakaFragment;
import com.gartatia.fragment.appointer.PunchDetailListDakaAppointer;
import com.gartatia.model.PunchMediaBean;
import com.gartatia.model.PunchUserTaskClockBean;
import com.gartatia.utils.DataTest;
import com.gartatia.utils.DividerCommonDecoration;
import com.gartatia.utils.Glides;
import com.gartatia.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.telvivo.modulebase.gartatia.util.OtherUtil;
import com.telvivo.modulebase.gartatia.widget.RefreshRecyclerView;
import com.telvivo.modulebase.common.adapter.BaseAdapter;
import com.telvivo.modulebase.common.adapter.BaseViewHolder;
import com.telvivo.modulebase.common.base.BaseFragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @des Punch  打卡列表
 * @see {@link com.gartatia.fragment.appointer.PunchDetailListDakaAppointer} 数据交互操作
 */
public class PunchDetailListDakaFragment extends BaseFragment {
    /**
     * Request code for the detail screen; onActivityResult acts only on results that carry this
     * same code.
     */
    private static final int REQUEST_CODE_TASK_DETAIL = 256;
    /**
     * Page number last handed over by the refresh or load-more action; the two delayed DataTest
     * helpers at the end also read it.
     */
    private int mPage;
    /**
     * Rows asked for per request; a returned page shorter than this ends paging in
     * responseListData, e.g. 7 rows against 10 shows no more.
     */
    private int mPageSize = 10;
    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    private String taskId;
    /**
     * Compared with the logged-in user's id in onResume to decide manager mode.
     */
    private String userid;
    private PunchDetailListDakaAppointer appointer = new PunchDetailListDakaAppointer(this);
    /**
     * Stays true until the first response that is not an error; while true, a failed request shows
     * the no-data view.
     */
    private boolean isFirstLoad = true;
    /**
     * Set in onResume and read by every row bind to decide whether tv_remark shows.
     */
    private boolean isManager;
    /**
     * Adapter position of the last tapped row, so onActivityResult knows which row the detail
     * screen's counts belong to.
     */
    private int mPosition;
    /**
     * Builds the fragment with no arguments, so taskId and userid stay null.
     */
    public static PunchDetailListDakaFragment newInstance() {
        PunchDetailListDakaFragment fragment = new PunchDetailListDakaFragment();
        return fragment;
    }

    /**
     * Stores both ids under "taskId" and "userid", the keys onCreate reads back.
     */
    public static PunchDetailListDakaFragment newInstance(String taskId, String userid) {
        PunchDetailListDakaFragment fragment = new PunchDetailListDakaFragment();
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
            taskId = arg.getString("taskId");
            userid = arg.getString("userid");
        }
        // Paired with unregister in onDestroy, so reload events reach this fragment between the
        // two calls.
        EventBus.getDefault().register(this);

    }
    @Override
    public void onResume() {
        super.onResume();
        // Reset first and worked out again on every resume, because login state can change while
        // the fragment is in the background.
        isManager = false;
        if (AppManager.get().hasLogin()) {

            String id = AppManager.get().getUserInfo().id;
            if (userid.equals(id)) {
                isManager = true;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup)inflater.inflate(R.layout.fragment_common_refreshrecyclerview, container, false);
        // The inflated layout is passed to BaseFragment.onCreateView in place of the container,
        // and whatever that returns becomes the fragment's view.
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    /**
     * The loading view shown first stays up until a successful page 1 arrives in responseListData.
     */
    @Override protected void initView(View rootView){
        //加载
        visibleLoading();
        mRefreshRecyclerView = (RefreshRecyclerView)rootView.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        // Refresh and load-more share one path: the list supplies the page number, which is stored
        // in mPage and requested at once.
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override public void onAction(int page){
                mPage = page;
                requestListDataFromNet(mPage);
            }
        });
        //加载更多
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override public void onAction(int page){
                mPage = page;
                requestListDataFromNet(mPage);
            }
        });

        BaseAdapter<PunchUserTaskClockBean> adapter = new BaseAdapter<PunchUserTaskClockBean>(getActivity()) {
            @Override public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder viewHolder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_punch_list_daka, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object data) {
                        PunchUserTaskClockBean bean = (PunchUserTaskClockBean)data;
                        Glides.loadAvatarFormUrl(bean.userPic,(ImageView)holder.getView(R.id.civ_user_pic));
                        holder.setText(R.id.tv_user_name,bean.userName);
                        holder.setText(R.id.tv_clock_time,bean.clockTime + "  已坚持打卡" + bean.clockDays+"天");

                        // Set on every bind because holders are reused; a reviewed record hides
                        // tv_remark again further down, so the remark shows only to a manager on
                        // an unreviewed record.
                        if (isManager){
                            holder.getView(R.id.tv_remark).setVisibility(View.VISIBLE);
                        }else {
                            holder.getView(R.id.tv_remark).setVisibility(View.GONE);

                        }

                        //打卡描述
                        if (TextUtils.isEmpty(bean.clockContent)) {
                            holder.getView(R.id.tv_clock_content).setVisibility(View.GONE);
                        } else {
                            holder.getView(R.id.tv_clock_content).setVisibility(View.VISIBLE);
                            holder.setText(R.id.tv_clock_content,bean.clockContent);
                        }
                        //打卡图片
                        holder.getView(R.id.img_clock_img1).setVisibility(View.GONE);
                        holder.getView(R.id.img_clock_img2).setVisibility(View.GONE);
                        holder.getView(R.id.img_clock_img3).setVisibility(View.GONE);
                        // All three image slots are hidden just above, before the URLs are read,
                        // so a reused holder never keeps images from another record.
                        if (TextUtils.isEmpty(bean.clockImg)){
                            holder.getView(R.id.ll_clock_img).setVisibility(View.GONE);
                        }else {
                            holder.getView(R.id.ll_clock_img).setVisibility(View.VISIBLE);
                            // clockImg is a comma-separated URL list; slots fill in order and URLs
                            // past the third are ignored, e.g. "a,b" shows img1 and img2 and
                            // leaves img3 hidden.
                            String[] split = bean.clockImg.split(",");
                            for (int i = 0; i < split.length; i++) {
                                if (i == 0){
                                    holder.getView(R.id.img_clock_img1).setVisibility(View.VISIBLE);
                                    Glides.loadFormUrl(split[0],(ImageView)holder.getView(R.id.img_clock_img1));
                                }else if (i == 1){
                                    holder.getView(R.id.img_clock_img2).setVisibility(View.VISIBLE);
                                    Glides.loadFormUrl(split[1],(ImageView)holder.getView(R.id.img_clock_img2));
                                }else if (i == 2){
                                    holder.getView(R.id.img_clock_img3).setVisibility(View.VISIBLE);
                                    Glides.loadFormUrl(split[2],(ImageView)holder.getView(R.id.img_clock_img3));
                                }

                            }
                        }
                        //语音录音
                        if (TextUtils.isEmpty(bean.clockMedia)){
                            holder.getView(R.id.ll_media).setVisibility(View.GONE);
                        }else {
                            holder.getView(R.id.ll_media).setVisibility(View.VISIBLE);
                            // mediaTime is turned into text and formatted by
                            // OtherUtil.getVideoTime for the duration label.
                            holder.setText(R.id.tv_media_time, OtherUtil.getVideoTime(bean.mediaTime+""));
                        }

                        //视频
                        if (TextUtils.isEmpty(bean.clockVedio)) {
                            holder.getView(R.id.ll_video).setVisibility(View.GONE);
                        } else {
                            holder.getView(R.id.ll_video).setVisibility(View.VISIBLE);
                            // Only the cover vedio_pic loads here; the video URL itself is used
                            // when the row's video area is tapped.
                            Glides.loadFormUrl(bean.vedio_pic, (ImageView) holder.getView(R.id.img_video));
                        }

                        holder.setText(R.id.tv_like_number,bean.likeNumber+"");
                        holder.setText(R.id.tv_comment_number,bean.commentNumber+"");
                        // reviewId 0 means no review; any other value shows the reviewer's avatar,
                        // name, star rating and comment.
                        if (bean.reviewId == 0){
                            holder.getView(R.id.ll_review_user).setVisibility(View.GONE);
                        }else {
                            holder.getView(R.id.tv_remark).setVisibility(View.GONE);
                            holder.getView(R.id.ll_review_user).setVisibility(View.VISIBLE);
                            Glides.loadAvatarFormUrl(bean.reviewUserPic,(ImageView)holder.getView(R.id.civ_review_user_pic));
                            holder.setText(R.id.tv_review_user_name,bean.reviewUserName);
                            RatingBar rbStar = (RatingBar) holder.getView(R.id.rb_review_star);
                            rbStar.setRating(bean.reviewStar);
                            holder.setText(R.id.tv_review_comment,bean.reviewComment);
                        }

                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View v, int position) {
                        // Stored before anything else so onActivityResult can find this row when
                        // the detail screen returns.
                        mPosition = position;
                        PunchUserTaskClockBean bean = getData(position);
                        // ll_video opens PunchVideoMediaActivity with type 2 and the cover,
                        // ll_media with type 1 and no cover; any other view id opens the record
                        // detail for a result.
                        if (v.getId() == R.id.ll_video) {
                            PunchMediaBean punchMediaBean = new PunchMediaBean();
                            punchMediaBean.type = 2;
                            punchMediaBean.time = bean.vedioTime;
                            punchMediaBean.url = bean.clockVedio;
                            punchMediaBean.picCover = bean.vedio_pic;
                            PunchVideoMediaActivity.beginActivity(getContext(),punchMediaBean);
                        }else if(v.getId() == R.id.ll_media){
                            PunchMediaBean punchMediaBean = new PunchMediaBean();
                            punchMediaBean.type = 1;
                            punchMediaBean.time = bean.mediaTime;
                            punchMediaBean.url = bean.clockMedia;
                            PunchVideoMediaActivity.beginActivity(getContext(),punchMediaBean);
                        } else {
                            // Ids are made into strings by concatenation; the reply is handled in
                            // onActivityResult under REQUEST_CODE_TASK_DETAIL.
                            PunchTaskClockDetailActivity.beginActivityForResult(PunchDetailListDakaFragment.this, REQUEST_CODE_TASK_DETAIL, position, bean.clockId + "", bean.taskId + "", bean.reviewUserId + "");
                        }
                    }
                });
                // Registers ll_media, ll_video and tv_location as clickable child views of the
                // row.
                viewHolder.setItemChildViewClickListener(R.id.ll_media,R.id.ll_video,R.id.tv_location);
                return viewHolder;
            }

            // Returning the position gives every row its own view type, so RecyclerView does not
            // hand a holder built for one position to another.
            @Override public int getItemViewType(int position) {
                return position;
            }
        };
        mRecyclerView.setAdapter(adapter);
        //分割线
        DividerCommonDecoration dividerDecoration = new DividerCommonDecoration(getContext());
        // One DividerCommonDecoration supplies the paint, visibility and margin for the horizontal
        // dividers.
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .paintProvider(dividerDecoration)
                .visibilityProvider(dividerDecoration)
                .marginProvider(dividerDecoration)
                .build());
        //线性布局
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));


    }

    /**
     * Called by both list actions; page and page size travel in a Bundle under "page" and
     * "pageSize", with taskId passed beside it.
     */
    public void requestListDataFromNet(int page) {
        //网络获取数据
        Bundle keyArg = new Bundle();
        keyArg.putInt("page", page);
        keyArg.putInt("pageSize", mPageSize);
        appointer.getUserTaskClockList(keyArg,taskId);

    }

    /**
     * 获取到数据的回调
     */
    @SuppressWarnings("unchecked") public void responseListData(boolean isOk, int page, List<PunchUserTaskClockBean> bean, AppExp exp) {
        // Ends the list's paging state first, whatever the outcome.
        mRefreshRecyclerView.endPage();
        // Counts as a non-error when isOk is set or a failure came with no exception; only a
        // failure carrying an AppExp reaches the toast.
        if (isOk || exp == null) {
            // The loading view hides only for a successful first page; later pages and failures
            // without exp leave it as it is.
            if (isOk && page == 1) {
//                加载完成
                inVisibleLoading();
            }
            isFirstLoad = false;
            // A null or empty page leaves the adapter untouched, so existing rows stay; a
            // successful one ends paging.
            if (bean != null && bean.size() > 0) {
                BaseAdapter<PunchUserTaskClockBean> adapter = (BaseAdapter)mRecyclerView.getAdapter();
                // Page 1 replaces every row, as on pull-to-refresh; later pages append.
                if (page == 1) {
                    adapter.setData(bean);
                } else {
                    adapter.addItems(bean);
                }
                // A full page of 10 or more means more may follow, so showNextMore gets the
                // current page; a short page shows the end.
                if (bean.size() >= mPageSize) {
                    mRefreshRecyclerView.showNextMore(page);
                } else {
                    //没有更多了
                    mRefreshRecyclerView.showNoMore();
                }
            } else if (isOk) {
                // A successful empty page ends paging; a failure without exp and without rows
                // changes nothing here.
                mRefreshRecyclerView.showNoMore();
            }
        } else {
            showTost(exp.getMessage(), Toast.LENGTH_LONG);
            //加载失败的显示
            if (isFirstLoad) {
                // Only before anything has loaded does the no-data view appear; later failures
                // keep the rows already shown.
                visibleNoData();
            }
        }
    }

    //分发data的数据
    @Override public void loadData() {
        // Shows the swipe-refresh indicator; the reload event also lands here.
        mRefreshRecyclerView.showSwipeRefresh();
    }
    @SuppressWarnings("unchecked")
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a successful result that carries data from the screen opened with
        // REQUEST_CODE_TASK_DETAIL.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_TASK_DETAIL && data != null) {

            // "number" holds the comment count and "count" the like count; either defaults to -1
            // when absent, and that -1 is written as it is.
            int commentNum = data.getIntExtra("number",-1);

            int likeNum = data.getIntExtra("count",-1);
            if (mPosition >= 0){
                // findViewHolderForAdapterPosition returns null for a row not currently laid out,
                // and then neither the bean nor the view is updated.
                BaseViewHolder viewHolder = (BaseViewHolder) mRecyclerView.findViewHolderForAdapterPosition(mPosition);
                if (viewHolder != null){
                    BaseAdapter<PunchUserTaskClockBean> adapter = (BaseAdapter<PunchUserTaskClockBean>) mRecyclerView.getAdapter();
                    PunchUserTaskClockBean bean = adapter.getData(mPosition);
                    bean.likeNumber = likeNum;
                    // Both the bean and the visible text are set, so a later rebind shows the same
                    // counts.
                    bean.commentNumber = commentNum;

                    viewHolder.setText(R.id.tv_like_number,bean.likeNumber+"");
                    viewHolder.setText(R.id.tv_comment_number,bean.commentNumber+"");

                }
            }

        }
    }
    /**
     * POSTING runs the handler on the thread that posted the event; only the type "reload" starts
     * a refresh.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)

    public void onEventBusListener(EventPunchDetailListDakaFragment bean) {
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
            @Override public void run() {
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
            @Override public void run() {
                DataTest.load(mRefreshRecyclerView, mPage);
            }
        }, 1000);
    }
}
