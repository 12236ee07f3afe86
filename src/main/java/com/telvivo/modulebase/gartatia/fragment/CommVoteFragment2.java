/*
 * Shows the first page of votes in a refreshable list, with a search action in the options menu
 * and a "more" link that opens a separate activity. A VotePresenter is created and bound in
 * onCreate and detached in onDestroy. loadData only starts the list's swipe refresh. The refresh
 * action set in initView calls loadVotes, which asks the presenter for page 1 with no key. Its
 * callback replaces the adapter's data, shows or hides the no-data view by item count, and ends
 * the list's refresh state in onFinish. This fragment sets no load-more action, so only page 1 is
 * requested here.
 */
package com.telvivo.modulebase.gartatia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.gartatia.utils.Views;
import com.telvivo.modulebase.common.base.BaseFragment;
import com.telvivo.modulebase.contract.VoteContract;
import com.telvivo.modulebase.gartatia.R;
import com.telvivo.modulebase.gartatia.activity.SearchActivity;
import com.telvivo.modulebase.gartatia.activity.VoteMoreActivity;
import com.telvivo.modulebase.gartatia.adapter.VoteAdapter;
import com.telvivo.modulebase.gartatia.model.VoteVO;
import com.telvivo.modulebase.gartatia.presenter.VotePresenter;
import com.telvivo.modulebase.gartatia.widget.RefreshRecyclerView;
import com.telvivo.modulebase.retrofit.architecture.ApiResponseBody;
import com.telvivo.modulebase.rxjava.ViewCallBack;

import java.util.List;

/**
 * 投票: the newest votes (the first page), with the rest under 更多投票 and a search.
 */
public class CommVoteFragment2<P extends VoteContract.Presenter> extends BaseFragment
        implements VoteContract.View<P> {

    /**
     * Held as the interface type. onCreate sets it to a new VotePresenter, and bindPresenter may
     * replace it later.
     */
    private VoteContract.Presenter mPresenter;
    private RefreshRecyclerView mRefreshRecyclerView;
    private VoteAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment, and the search action never appears.
        setHasOptionsMenu(true);
        VotePresenter presenter = new VotePresenter();
        // The presenter is bound to this view before any load. loadVotes and onDestroy both use
        // mPresenter, so onCreate must have run first.
        presenter.bindView(this);
        mPresenter = presenter;
    }

    @Override
    public void bindPresenter(P presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.detach();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.module_fragment_vote, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        mRefreshRecyclerView = Views.find(rootView, R.id.rrv_refresh_recycleview);
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                // The page the list passes is ignored, because loadVotes always asks for page 1.
                loadVotes();
            }
        });
        mAdapter = new VoteAdapter(getContext());
        mRefreshRecyclerView.getRecyclerView().setAdapter(mAdapter);
        // The fragment itself is the click listener, and onClick handles only tv_more.
        Views.find(rootView, R.id.tv_more).setOnClickListener(this);
    }

    @Override
    public void loadData() {
        // No request is made here. This only shows the list's refresh state, and the refresh
        // action registered in initView is what calls loadVotes.
        mRefreshRecyclerView.showSwipeRefresh();
    }

    private void loadVotes() {
        // Page 1 with a null key means the presenter applies no search filter.
        mPresenter.loadVotes(1, null, new ViewCallBack<List<VoteVO>>(this, getContext()) {
            @Override
            protected void onFinish() {
                // Ends the list's refresh state through the callback's finishing hook.
                mRefreshRecyclerView.endPage();
            }

            @Override
            public void onResult(ApiResponseBody<List<VoteVO>> data) {
                // setData replaces the whole list, so each refresh shows only the latest first
                // page. An empty result leaves a count of 0, which shows the no-data view.
                mAdapter.setData(data.getResult());
                if (mAdapter.getItemCount() == 0) {
                    visibleNoData();
                } else {
                    inVisibleNoData();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_more) {
            Intent more = new Intent(getContext(), VoteMoreActivity.class);
            // VoteMoreActivity gets its title through the "title" extra.
            more.putExtra("title", "更多投票");
            startActivity(more);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            // "vote" is the search type handed to SearchActivity. Returning true marks the menu
            // item as handled.
            SearchActivity.beginActivity(getContext(), "vote");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showViewProgress() {
        showProgress("vote");
    }

    @Override
    public void dismissViewProgress() {
        dismissProgress();
    }

    @Override
    public void showToast(String message) {
        showTost(message);
    }
}
