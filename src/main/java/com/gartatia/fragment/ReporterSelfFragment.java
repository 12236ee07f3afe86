/*
 * Shows reporter entries in a two-column grid with swipe refresh and load-more, and opens a user's
 * profile or works list when an entry is tapped. The swipe listener asks the presenter for a
 * refresh or the next items and passes no arguments, so paging state is kept by the presenter.
 * showItems replaces the list on default or refresh loads and appends on load-more. onLoadMore and
 * onEndOfPage switch the swipe layout mode to turn pulling from the end on or off, and clearPreUi
 * also stops the refresh indicator.
 */
package com.gartatia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartatia.R;
import com.gartatia.activity.OtherPersonCenterActivity;
import com.gartatia.activity.ReporterUserWorksActivity;
import com.gartatia.adapter.ReporterSelfAdapter;
import com.gartatia.base.AppFragment;
import com.gartatia.fragment.contract.AbsPaginationContract;
import com.gartatia.fragment.contract.ReporterSelfContract;
import com.gartatia.model.ReporterSelf;
import com.gartatia.utils.Views;
import com.gartatia.widget.decor.GridDecor;
import com.telvivo.modulebase.gartatia.widget.swiperefreshlayout.LSwipeRefreshLayout;
import com.github.evderel.baserecyclerview.widget.BaseAdapter;

import java.util.List;

/**
 * 我的记者
 */
public class ReporterSelfFragment extends AppFragment<ReporterSelfContract.IPresenter> implements
        ReporterSelfContract.IView, BaseAdapter.OnItemClickListener {
    private LSwipeRefreshLayout mSrl;
    private RecyclerView mSelfList;
    private ReporterSelfAdapter mAdapter;

    @Override
    public View onGenerateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recyclerview_swiperefresh, container, false);
    }

    @Override
    public void onInitView(View root) {
        mSrl = Views.find(root, R.id.swipe);
        mSrl.setSwipeRefreshListener(new LSwipeRefreshLayout.SwipeRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.loadItems(AbsPaginationContract.UpdateType.TYPE_REFRESH, null);
            }

            @Override
            public void onLoadMore() {
                presenter.loadItems(AbsPaginationContract.UpdateType.TYPE_MORE, null);
            }
        });
        // The 8dp padding is applied on all four sides, and turning off clipToPadding lets items
        // scroll through the padded area instead of being cut off at its edge.
        int padding = getResources().getDimensionPixelSize(R.dimen.padding_8dp);
        mSelfList = Views.find(root, R.id.recyclerView);
        mSelfList.setPadding(padding, padding, padding, padding);
        mSelfList.setClipToPadding(false);
        // The span count 2 here is also passed to GridDecor below, and the two values are kept
        // equal.
        mSelfList.setLayoutManager(new GridLayoutManager(getContext(), 2,
                GridLayoutManager.VERTICAL, false));
        mAdapter = new ReporterSelfAdapter(getContext());
        mSelfList.setAdapter(mAdapter);
        mSelfList.addItemDecoration(new GridDecor(getContext(), 2));
        // Taps on the whole card and on its works link are routed to onItemClick.
        mAdapter.clickTargets(R.id.selfItem, R.id.worksJump).listenClickEvent(this);
    }

    @Override
    public void showItems(AbsPaginationContract.UpdateType updateType, List<ReporterSelf> items) {
        if (updateType == AbsPaginationContract.UpdateType.TYPE_DEFAULT
                || updateType == AbsPaginationContract.UpdateType.TYPE_REFRESH) {
            // Default and refresh replace the contents; load-more appends whatever list arrives.
            mAdapter.invalidate(items);
        } else if (updateType == AbsPaginationContract.UpdateType.TYPE_MORE) {
            mAdapter.insertAll(items);
        }
    }

    /**
     * Load-more is started by the swipe listener; here it is only allowed again.
     */
    @Override
    public void onLoadMore() {
        mSrl.setMode(LSwipeRefreshLayout.Mode.BOTH);
    }

    @Override
    public void onEndOfPage() {
        // PULL_FROM_START keeps pull-to-refresh but turns off pulling from the end, so no further
        // pages are requested after the last one.
        mSrl.setMode(LSwipeRefreshLayout.Mode.PULL_FROM_START);
    }

    @Override
    public void clearPreUi() {
        super.clearPreUi();
        // Also stops the refresh spinner left from the pull that started the load.
        mSrl.setRefreshing(false);
    }

    @Override
    public void onItemClick(RecyclerView parent, View view) {
        int pos = parent.getChildAdapterPosition(parent.findContainingItemView(view));
        // The entry is fetched before the switch, so both tap targets act on the same row.
        final ReporterSelf item = mAdapter.getItem(pos);
        switch (view.getId()) {
            case R.id.selfItem:
                Intent userCenter = new Intent(getContext(), OtherPersonCenterActivity.class);
                userCenter.putExtra("uid", item.id);
                startActivity(userCenter);
                break;
            case R.id.worksJump:
                Intent viewWorks = new Intent(getContext(), ReporterUserWorksActivity.class);
                // Both targets pass the entry id as "uid"; the works screen also gets fixed
                // request keys and the title "他的作品".
                viewWorks.putExtra("uid", item.id)
                        .putExtra("pId", "other_uid")
                        .putExtra("method", "app_otherWorks")
                        .putExtra("title", "他的作品");
                startActivity(viewWorks);
                break;
        }
    }
}
