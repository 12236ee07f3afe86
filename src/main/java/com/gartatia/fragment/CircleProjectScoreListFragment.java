/*
 * Lists, page by page, the project reports of one circle that await a rating. A tap leads to the
 * rating screen in two steps: the tap asks the appointer for the report by id, and goRating takes
 * the loaded detail and decides whether to open TopicReportRatingActivity. Refresh and load-more
 * call requestListDataFromNet with the circle id taken from the arguments in onCreate.
 * responseListData fills or extends the adapter and tells the widget whether more may follow. The
 * fragment stays on the default EventBus from onCreate to onDestroy.
 */
package com.gartatia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.gartatia.R;
import com.gartatia.activity.TopicReportRatingActivity;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.eventbus.EventCircleProjectScoreListFragment;
import com.gartatia.fragment.appointer.CircleProjectScoreListAppointer;
import com.gartatia.model.AppFindSubjectScoreListBean;
import com.gartatia.model.TopicReportDetail;
import com.gartatia.model.UserInfo;
import com.gartatia.utils.Apps;
import com.gartatia.utils.DividerCommonDecoration;
import com.gartatia.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.telvivo.modulebase.common.adapter.BaseAdapter;
import com.telvivo.modulebase.common.adapter.BaseViewHolder;
import com.telvivo.modulebase.common.base.BaseFragment;
import com.telvivo.modulebase.gartatia.widget.RefreshRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * 待打分的实践课题: the published project reports of a circle's projects; a tap opens the rating
 * of one.
 */
public class CircleProjectScoreListFragment extends BaseFragment {

    /**
     * Built with this fragment and released in onDestroy through destory. It sends both the list
     * requests and the report request.
     */
    private CircleProjectScoreListAppointer appointer = new CircleProjectScoreListAppointer(this);
    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    private int mPageSize = 10;
    /**
     * True until a reply comes in that is neither a failure nor an empty first page. While it is
     * true, a failed request shows the empty view.
     */
    private boolean isFirstLoad = true;
    /**
     * Read from the arguments in onCreate and sent with every page request. It stays 0 when there
     * are no arguments.
     */
    private int circleId;

    /**
     * The circle id reaches onCreate through the arguments, which the system keeps when it
     * recreates the fragment.
     */
    public static CircleProjectScoreListFragment newInstance(int circleId) {
        CircleProjectScoreListFragment fragment = new CircleProjectScoreListFragment();
        Bundle args = new Bundle();
        args.putInt("circle_id", circleId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getInt gives 0 when the key is missing.
            circleId = getArguments().getInt("circle_id");
        }
        // Registered for the whole fragment life, so an event may come before initView has set the
        // widget.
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
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_common_refreshrecyclerview, container, false);
        // The shared refresh-list layout is inflated unattached and handed to the base class as
        // the container.
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        mRefreshRecyclerView = (RefreshRecyclerView) rootView.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        // Refresh and load-more both request the page number the widget passes in.
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                requestListDataFromNet(page);
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                requestListDataFromNet(page);
            }
        });
        BaseAdapter<AppFindSubjectScoreListBean> adapter = new BaseAdapter<AppFindSubjectScoreListBean>(getActivity()) {
            @Override
            public int getItemViewType(int position) {
                // Each position has its own view type, so every row gets its own holder and
                // holders are not reused across positions.
                return position;
            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                return new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_circle_project_score, parent, false),
                        new BaseViewHolder.Callbacks2() {
                            @Override
                            public void bind(BaseViewHolder holder, Object data) {
                                AppFindSubjectScoreListBean bean = (AppFindSubjectScoreListBean) data;
                                holder.setText(R.id.tv_title, bean.title);
                                holder.setText(R.id.tv_username, bean.username);
                                // add_time is shown through Apps.getDate rather than as the raw
                                // value.
                                holder.setText(R.id.tv_time, Apps.getDate(bean.add_time));
                            }

                            @Override
                            public void onItemClick(BaseViewHolder holder, View view, int position) {
                                // A tap does not open the rating screen at once. The report is
                                // requested by its id as text, and goRating decides on the reply.
                                appointer.user_subjectReportInfo(getData(position).id + "");
                            }
                        });
            }
        };
        mRecyclerView.setAdapter(adapter);
        DividerCommonDecoration dividerDecoration = new DividerCommonDecoration(getContext());
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .paintProvider(dividerDecoration)
                .visibilityProvider(dividerDecoration)
                .marginProvider(dividerDecoration)
                .build());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void loadData() {
        // Starts the first load by putting the widget into its refreshing state; nothing is
        // requested here directly.
        mRefreshRecyclerView.showSwipeRefresh();
    }

    public void requestListDataFromNet(int page) {
        Bundle args = new Bundle();
        args.putInt("page", page);
        args.putInt("pageSize", mPageSize);
        // Each page request carries page, a fixed pageSize of 10 and the circle id.
        appointer.user_findSubjectScoreList(args, circleId);
    }

    public void responseListData(boolean isOk, int page, List<AppFindSubjectScoreListBean> datas, AppExp exp) {
        // Ends the loading state on every reply, before any early return.
        mRefreshRecyclerView.endPage();
        // A failure with an exception keeps the rows and shows its message. The empty view is
        // added only before anything has loaded. A failure without an exception is handled like a
        // reply.
        if (!isOk && exp != null) {
            showTost(exp.getMessage(), Toast.LENGTH_SHORT);
            if (isFirstLoad) visibleNoData();
            return;
        }
        @SuppressWarnings("unchecked")
        BaseAdapter<AppFindSubjectScoreListBean> adapter = (BaseAdapter<AppFindSubjectScoreListBean>) mRecyclerView.getAdapter();
        // An empty or null first page clears the old rows and shows the empty view, without
        // changing isFirstLoad.
        if (page == 1 && (datas == null || datas.isEmpty())) {
            adapter.setData(null);
            visibleNoData();
            return;
        }
        if (page == 1) inVisibleNoData();
        isFirstLoad = false;
        if (datas != null && datas.size() > 0) {
            // Page 1 replaces the rows; later pages append.
            if (page == 1) adapter.setData(datas);
            else adapter.addItems(datas);
            // A full page keeps paging open: 10 rows on page 3 call showNextMore(3), while 4 rows
            // call showNoMore.
            if (datas.size() >= mPageSize) {
                mRefreshRecyclerView.showNextMore(page);
            } else {
                mRefreshRecyclerView.showNoMore();
            }
        } else {
            // An empty later page ends paging and keeps the rows.
            mRefreshRecyclerView.showNoMore();
        }
    }

    /**
     * The report has come: the rating screen opens unless it is my own report or I rated it.
     */
    public void goRating(String reportId, TopicReportDetail detail) {
        // With no detail nothing happens, and no message is shown.
        if (detail == null) {
            return;
        }
        // The own-report check is skipped when no user or user id is known, and then the rating
        // state alone decides.
        UserInfo me = AppManager.get().getUserInfo();
        // equals is called on the user's id, so a null user_id on the report simply fails the
        // match.
        if (me != null && me.id != null && me.id.equals(detail.user_id)) {
            showTost("不能给自己评分", Toast.LENGTH_SHORT);
            return;
        }
        // Only is_score equal to 2 opens the rating screen; every other value is treated as
        // already rated.
        if (detail.is_score != 2) {
            showTost("已评分", Toast.LENGTH_SHORT);
            return;
        }
        Intent intent = new Intent(getContext(), TopicReportRatingActivity.class);
        // The report id and the whole detail go along as extras named id and entity.
        intent.putExtra("id", reportId);
        intent.putExtra("entity", detail);
        startActivity(intent);
    }

    /**
     * A report was rated: the list starts again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventCircleProjectScoreListFragment event) {
        // Only the reload type restarts the list, and only once initView has set the widget; other
        // types of this event are ignored here.
        if ("reload".equals(event.getType()) && mRefreshRecyclerView != null) {
            mRefreshRecyclerView.showSwipeRefresh();
        }
    }
}
