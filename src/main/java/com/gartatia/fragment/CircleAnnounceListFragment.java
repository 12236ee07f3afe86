/*
 * Shows a circle's announcements in a paged, pull-to-refresh list and lets managers pin, unpin and
 * delete them. Both the refresh and load-more actions ask the appointer for a page of ten, and the
 * answer comes back through responseListData. That method also records the viewer's role in type,
 * which each row's bind reads to show or hide the management buttons. The add action in the menu
 * appears only when canAdd was passed and opens the announcement form. An EventCircleAnnounceAdd
 * event makes the list load again. The event bus registration made in onCreate is undone in
 * onDestroy.
 */
package com.gartatia.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.gartatia.R;
import com.gartatia.activity.CircleAnnounceOperationActivity;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.BaseDialog;
import com.gartatia.dialog.DelHintDialog;
import com.gartatia.eventbus.EventCircleAnnounceAdd;
import com.gartatia.fragment.appointer.CircleAnnounceListAppointer;
import com.gartatia.model.UserfindCircleAnnounceBean;
import com.gartatia.utils.Apps;
import com.gartatia.utils.DividerCommon8dpDecoration;
import com.gartatia.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.telvivo.modulebase.common.adapter.BaseAdapter;
import com.telvivo.modulebase.common.adapter.BaseViewHolder;
import com.telvivo.modulebase.common.base.BaseFragment;
import com.telvivo.modulebase.gartatia.widget.RefreshRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 公告: a circle's announcements, pinned ones first; its owner and admins pin, unpin, delete
 * and (when the list was opened for it) add them.
 */
public class CircleAnnounceListFragment extends BaseFragment {

    private CircleAnnounceListAppointer appointer = new CircleAnnounceListAppointer(this);
    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    /**
     * Page size sent with each request, and also the threshold for offering another page.
     */
    private int mPageSize = 10;
    /**
     * Stays true until a page with rows arrives. While it is true, a failed first page shows the
     * empty view.
     */
    private boolean isFirstLoad = true;

    private int circleId;
    /**
     * Whether the menu with the add action is shown; false when the arguments are missing.
     */
    private boolean canAdd;
    /**
     * My place in the circle as the last page told it: 2 admin and 3 owner may manage.
     */
    private int type;

    public static CircleAnnounceListFragment newInstance(int circleId, boolean canAdd) {
        CircleAnnounceListFragment fragment = new CircleAnnounceListFragment();
        Bundle args = new Bundle();
        args.putInt("circle_id", circleId);
        args.putBoolean("canAdd", canAdd);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            circleId = args.getInt("circle_id");
            canAdd = args.getBoolean("canAdd");
        }
        // The options menu, and with it the add action, exists only when canAdd is true.
        setHasOptionsMenu(canAdd);
        // Registered here and unregistered in onDestroy, so events reach the fragment from
        // creation to destruction.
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
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        mRefreshRecyclerView = (RefreshRecyclerView) rootView.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        // Refresh and load-more send the same request; only the page number passed by the widget
        // differs.
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                appointer.user_findCircleAnnounce(page, mPageSize, circleId);
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                appointer.user_findCircleAnnounce(page, mPageSize, circleId);
            }
        });
        BaseAdapter<UserfindCircleAnnounceBean.AnnounceListBean> adapter = new BaseAdapter<UserfindCircleAnnounceBean.AnnounceListBean>(getActivity()) {
            @Override
            public int getItemViewType(int position) {
                // Each position gets its own view type, so a holder is never reused for a row at
                // another position.
                return position;
            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_circle_announce, parent, false),
                        new BaseViewHolder.Callbacks2() {
                            @Override
                            public void bind(BaseViewHolder holder, Object data) {
                                UserfindCircleAnnounceBean.AnnounceListBean bean = (UserfindCircleAnnounceBean.AnnounceListBean) data;
                                holder.setText(R.id.tv_title, bean.title);
                                holder.setText(R.id.tv_content, bean.content);
                                // createTime is turned into a string before Apps.getDate formats
                                // it.
                                holder.setText(R.id.tv_time, Apps.getDate("" + bean.createTime));
                                // isStick 1 marks a pinned row; any other value is shown as not
                                // pinned.
                                holder.getView(R.id.tv_stick_flag).setVisibility(bean.isStick == 1 ? View.VISIBLE : View.GONE);
                                // type is read when the row is bound, so the buttons follow the
                                // role from the latest response that carried a bean.
                                boolean manage = type == 2 || type == 3;
                                holder.getView(R.id.ll_opera).setVisibility(manage ? View.VISIBLE : View.GONE);
                                ((TextView) holder.getView(R.id.tv_stick)).setText(bean.isStick == 1 ? "取消置顶" : "置顶");
                            }

                            @Override
                            public void onItemClick(BaseViewHolder holder, View view, int position) {
                                final UserfindCircleAnnounceBean.AnnounceListBean bean = getData(position);
                                if (view.getId() == R.id.tv_stick) {
                                    // Sends the row's id with its current pin state; this handler
                                    // itself does not change the row.
                                    appointer.user_stickCircleAnnounce(bean.id, bean.isStick);
                                } else if (view.getId() == R.id.tv_delete) {
                                    // Deleting asks first, and only the positive button sends the
                                    // request.
                                    DelHintDialog dialog = new DelHintDialog();
                                    dialog.setOnClickListener(new BaseDialog.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface d, View v, int which) {
                                            if (which == Dialog.BUTTON_POSITIVE) {
                                                appointer.user_deleteAnnounce(bean.id);
                                            }
                                        }
                                    });
                                    dialog.show(getChildFragmentManager(), null);
                                }
                            }
                        });
                // Only the pin and delete views report clicks to onItemClick.
                holder.setItemChildViewClickListener(R.id.tv_stick, R.id.tv_delete);
                return holder;
            }
        };
        mRecyclerView.setAdapter(adapter);
        DividerCommon8dpDecoration dividerDecoration = new DividerCommon8dpDecoration(getContext());
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .paintProvider(dividerDecoration)
                .visibilityProvider(dividerDecoration)
                .marginProvider(dividerDecoration).build());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void loadData() {
        // Nothing is requested directly here; requests are issued only from the refresh and
        // load-more actions set in initView.
        mRefreshRecyclerView.showSwipeRefresh();
    }

    public void responseListData(boolean isOk, int page, UserfindCircleAnnounceBean bean, AppExp exp) {
        // The widget's paging state is ended first, on success and failure alike.
        mRefreshRecyclerView.endPage();
        // A failure with no exception object is not handled here and goes on as a normal response.
        if (!isOk && exp != null) {
            showTost(exp.getMessage(), Toast.LENGTH_SHORT);
            // Either of these two codes clears the stored token and shows the login prompt, after
            // the error toast.
            if (exp.code() == 1024 || exp.code() == 1023) {
                AppManager.get().setToken("");
                showUnLoginSnackbar();
            }
            // After an earlier page with rows, a failure leaves the rows as they were; otherwise
            // the empty view is shown.
            if (isFirstLoad) visibleNoData();
            return;
        }
        @SuppressWarnings("unchecked")
        BaseAdapter<UserfindCircleAnnounceBean.AnnounceListBean> adapter = (BaseAdapter<UserfindCircleAnnounceBean.AnnounceListBean>) mRecyclerView.getAdapter();
        if (bean != null) {
            // Set before the rows reach the adapter, so rows bound from this response see the new
            // role.
            type = bean.type;
        }
        // An empty or missing first page clears the rows and shows the empty view, leaving
        // isFirstLoad unchanged.
        if (page == 1 && (bean == null || bean.announce_list == null || bean.announce_list.isEmpty())) {
            adapter.setData(null);
            visibleNoData();
            return;
        }
        if (page == 1) inVisibleNoData();
        isFirstLoad = false;
        if (bean != null && bean.announce_list != null && bean.announce_list.size() > 0) {
            // Page 1 replaces the rows; later pages are appended.
            if (page == 1) adapter.setData(bean.announce_list);
            else adapter.addItems(bean.announce_list);
            // A full page offers the next one and a short page ends paging. With a page size of
            // 10, 10 rows on page 2 offer page 3, while 7 rows stop there.
            if (bean.announce_list.size() >= mPageSize) {
                mRefreshRecyclerView.showNextMore(page);
            } else {
                mRefreshRecyclerView.showNoMore();
            }
        } else {
            // Reached for an empty later page, which ends paging.
            mRefreshRecyclerView.showNoMore();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.post, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_post) {
            CircleAnnounceOperationActivity.beginActivity(getContext(), circleId);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * An announcement was published: the list starts again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventCircleAnnounceAdd event) {
        // Reloads through the same path as the first load.
        loadData();
    }
}
