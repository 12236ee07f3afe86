/*
 * Shows a paged list of topics loaded through a presenter, with pull-to-refresh and load-more. One
 * argument bundle is read in onCreate and reused for every request, and its "page" entry is
 * overwritten before each loadItems call so the presenter reads the page the list widget asked
 * for. Results return through showItems, which appends on load-more and replaces the list
 * otherwise, while onLoadMore and onEndOfPage update the list footer. A tap opens either a detail
 * screen or, when the "type" argument is "2" and the user is logged in, the publish editor. A
 * sticky edit event puts the list back into its refreshing state.
 */
package com.gartatia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartatia.R;
import com.gartatia.activity.ProjectReportPublishActivity;
import com.gartatia.activity.TopicReportDetailActivity;
import com.gartatia.activity.UserActivity;
import com.gartatia.adapter.TopicAdapter;
import com.gartatia.base.AppFragment;
import com.gartatia.base.AppManager;
import com.gartatia.eventbus.EventProjectReportPublishEdit;
import com.gartatia.fragment.contract.AbsPaginationContract;
import com.gartatia.fragment.contract.MyContract;
import com.gartatia.model.UserModule;
import com.gartatia.utils.Views;
import com.gartatia.widget.MyRefreshRecyclerView;
import com.github.evderel.baserecyclerview.widget.BaseAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyTopicsFragment extends AppFragment<MyContract.ITopicPresenter> implements MyContract.ITopicView, BaseAdapter.OnItemClickListener {
    /**
     * Kept for the fragment's whole life; besides the caller's arguments it carries the mutable
     * "page" key and the "type" value read in onItemClick.
     */
    private Bundle mArgs;
    private MyRefreshRecyclerView mSrl;
    private RecyclerView mReportList;
    private TopicAdapter mAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with unregister in onDestroy, so the subscription spans the
        // fragment's life rather than its view's.
        EventBus.getDefault().register(this);
        mArgs = ensureArgs();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onGenerateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_my_refresh_recyclerview, container, false);
    }

    @Override
    public void onInitView(View root) {
        mSrl = Views.find(root, R.id.srl);
        mSrl.setRefreshAction(new MyRefreshRecyclerView.Action() {
            @Override
            public void onAction(final int page) {
                // The refresh and load-more actions write the same key, so the bundle only holds
                // the page of the latest request when the presenter reads it.
                mArgs.putInt("page", page);
                presenter.loadItems(AbsPaginationContract.UpdateType.TYPE_REFRESH, mArgs);
            }
        });

        mSrl.setLoadMoreAction(new MyRefreshRecyclerView.Action() {
            @Override
            public void onAction(final int page) {
                mArgs.putInt("page", page);
                presenter.loadItems(AbsPaginationContract.UpdateType.TYPE_MORE, mArgs);
            }
        });

        mReportList = mSrl.getRecyclerView();

        mAdapter = new TopicAdapter(getContext());
        mReportList.setAdapter(mAdapter);

        mReportList.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));

        // Only taps on the view with id topicItem reach onItemClick; other views in a row have no
        // listener.
        mAdapter.clickTargets(R.id.topicItem)
                .listenClickEvent(this);
    }


    @Override
    protected void onFirstShow() {
        // The first load always starts at page 1 with the default type, which showItems handles
        // the same way as a refresh.
        mArgs.putInt("page", 1);
        presenter.loadItems(AbsPaginationContract.UpdateType.TYPE_DEFAULT, mArgs);
    }


    @Override
    public void showItems(AbsPaginationContract.UpdateType type, List<UserModule.Topic> items) {
        // TYPE_MORE appends the new page to the rows already shown; default and refresh replace
        // every row; any other type leaves the adapter unchanged.
        if (type == AbsPaginationContract.UpdateType.TYPE_MORE) mAdapter.insertAll(items);
        else if (type == AbsPaginationContract.UpdateType.TYPE_DEFAULT || type == AbsPaginationContract.UpdateType.TYPE_REFRESH)
            mAdapter.invalidate(items);
    }

    @Override
    public void onLoadMore() {
        // Hands back the page last written into the bundle, so the widget knows which page it has
        // reached when it asks for the next one.
        mSrl.showNextMore(mArgs.getInt("page"));
    }

    @Override
    public void onEndOfPage() {
        mSrl.showNoMore();
    }


    @Override
    public void onItemClick(RecyclerView parent, View view) {
        // Climbs from the tapped child view to its row view, then maps that row to its adapter
        // position.
        int pos = parent.getChildAdapterPosition(parent.findContainingItemView(view));
        switch (view.getId()) {
            case R.id.topicItem:
                //是否编辑项目发布，否则进入查看项目发布
                if (!mArgs.getString("type").equals("2")) {
                    // Any "type" other than "2" opens the read-only detail screen by id, with no
                    // login check.
                    UserModule.Topic item = mAdapter.getItem(pos);
                    Intent reportIntent = new Intent(getContext(), TopicReportDetailActivity.class);
                    reportIntent.putExtra("id", item.id);
                    startActivity(reportIntent);
                } else {
                    // Editing requires login; without it a snackbar offers the login screen and
                    // nothing else opens.
                    if (!AppManager.get().hasLogin()) {
                        showUnLoginSnackbar();
                        return;
                    }
                    UserModule.Topic item = mAdapter.getItem(pos);
                    if (item != null) {
                        ProjectReportPublishActivity.beginActivityForEditor(getContext(), item.subject_id, item.id);
                    }
                }
                break;
        }
    }


    /**
     * 项目发布编辑后重刷列表
     */
    @Subscribe(threadMode = ThreadMode.POSTING, sticky = true)
    public void onEventBusListener(EventProjectReportPublishEdit event) {
        // A POSTING subscriber runs on whichever thread posted the event, so the refresh indicator
        // is started through runOnUiThread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSrl.showSwipeRefresh();
            }
        });
    }


    public void showUnLoginSnackbar() {
        // The bar is anchored on the first child of the activity's content view, not on this
        // fragment's own view.
        Snackbar snackbar = Snackbar.make(((ViewGroup) getActivity().getWindow().getDecorView().getRootView().findViewById(android.R.id.content)).getChildAt(0), "未登录，请先登录", Snackbar.LENGTH_SHORT)
                .setAction("去登录", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isAdded stops the login screen from being started once the fragment has
                        // left its activity.
                        if (isAdded()) {
                            startActivity(new Intent(getActivity(), UserActivity.class));
                        }
                    }
                });
        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.white));
        ((TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text)).setTextColor(getResources().getColor(android.R.color.black));
        // This replaces the LENGTH_SHORT given to make, so the bar stays up for the long duration.
        snackbar.setDuration(Snackbar.LENGTH_LONG);
        snackbar.show();
    }
}
