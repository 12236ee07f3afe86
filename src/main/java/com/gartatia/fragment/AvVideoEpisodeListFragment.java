/*
 * Shows a three-column grid of episodes whose contents come only from a local broadcast. The
 * receiver is registered in onResume and unregistered in onPause, so lists sent while the fragment
 * is paused never reach the adapter. Refresh and load-more actions write the page as a string into
 * the shared argument bundle before asking the presenter for items, and onLoadMore parses that
 * same string back to tell the list which page comes next. A tap on an episode is not handled here
 * but sent out as another local broadcast that carries the clicked item.
 */
package com.gartatia.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartatia.R;
import com.gartatia.adapter.AvEpisodeAdapter;
import com.gartatia.base.AppFragment;
import com.gartatia.fragment.contract.AbsPaginationContract;
import com.gartatia.fragment.contract.AvContract;
import com.gartatia.model.AvModule;
import com.gartatia.receiver.AppReceiver;
import com.gartatia.utils.Logger;
import com.gartatia.utils.Views;
import com.gartatia.widget.MyRefreshRecyclerView;
import com.gartatia.widget.decor.GridDecor;
import com.github.evderel.baserecyclerview.widget.BaseAdapter;
import com.github.evderel.expandablerecyclerview.widget.PatchedRecyclerView;

import java.util.List;

/**
 * Episode grid. Items arrive by the "com.gartatia.EPISODES" broadcast, not through showItems,
 * which leaves the list as is.
 */
public class AvVideoEpisodeListFragment extends AppFragment<AvContract.ISeriesPresenter> implements
        AvContract.ISeriesView, BaseAdapter.OnItemClickListener, AppReceiver.OnBroadcastListener {

    private static final String TAG = AvVideoEpisodeListFragment.class.getSimpleName();
    private MyRefreshRecyclerView mSrl;
    private AvEpisodeAdapter mAdapter;
    private PatchedRecyclerView mEpisodeList;
    /**
     * Bundle from ensureArgs, reused for every presenter request; here the "page" key always holds
     * a String.
     */
    private Bundle mArgs;
    /**
     * Created once in onCreate and reused on every resume and pause, so registering and
     * unregistering always act on the same receiver instance.
     */
    private AppReceiver mAppReceiver;
    private IntentFilter mIntentFilter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mArgs = ensureArgs();
        mAppReceiver = new AppReceiver(this);
        mIntentFilter = new IntentFilter(
                "com.gartatia.EPISODES");
    }

    @Override
    public View onGenerateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        return inflater.inflate(R.layout.frag_my_refresh_recyclerview, container, false);
    }

    @Override
    public void onInitView(View root) {
        mSrl = Views.find(root, R.id.srl);
        mSrl.setLoadMoreAction(new MyRefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                // The page is stored as text, so page 2 becomes "2"; onLoadMore reads it back with
                // Integer.valueOf, and both sides must keep the string form.
                mArgs.putString("page", "" + page);
                presenter.loadItems(AbsPaginationContract.UpdateType.TYPE_MORE, mArgs);
            }
        });

        mSrl.setRefreshAction(new MyRefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mArgs.putString("page", "" + page);
                presenter.loadItems(AbsPaginationContract.UpdateType.TYPE_REFRESH,mArgs);
            }
        });

        // The same column count goes to the layout manager and to GridDecor, so the spacing
        // matches the number of columns.
        final int spanCount = 3;
        mEpisodeList = mSrl.getRecyclerView();
        final int rvHorPadding = getResources().getDimensionPixelSize(R.dimen.item_offset_mid);
        final int rvVerPadding = getResources().getDimensionPixelSize(R.dimen.item_offset_mid);
        // Top and side padding use the same dimension, and the bottom padding is zero.
        mEpisodeList.setPadding(rvHorPadding, rvVerPadding, rvHorPadding, 0);
        mAdapter = new AvEpisodeAdapter(getContext());
        mEpisodeList.setAdapter(mAdapter);
        mEpisodeList.setLayoutManager(
                new GridLayoutManager(getContext(), spanCount, RecyclerView.VERTICAL, false));
        mEpisodeList.addItemDecoration(
                new GridDecor(getContext(), spanCount));
        // Only views with the seriesItem id send clicks to onItemClick.
        mAdapter.clickTargets(R.id.seriesItem).listenClickEvent(this);
    }

    @Override
    protected void onFirstShow() {
    }

    @Override
    public void showItems(AbsPaginationContract.UpdateType updateType, List<AvModule.Common.Series> items) {
    }

    @Override
    public void onLoadMore() {
        // Relies on a refresh or load-more action having stored "page" first; the stored string is
        // parsed to the int the list expects.
        mSrl.showNextMore(Integer.valueOf(mArgs.getString("page")));
    }

    @Override
    public void onEndOfPage() {
        mSrl.showNoMore();
    }

    @Override
    public void clearPostUi() {
        mSrl.endPage();
    }

    @Override
    public boolean onPreFinish() {
        return false;
    }

    @Override
    public void onItemClick(RecyclerView holder, View view) {
        // Works out the adapter position from the item view that contains the clicked child, so
        // taps on inner views resolve to their row.
        int pos = holder.getChildAdapterPosition(holder.findContainingItemView(view));
        // A click does not play anything here. It broadcasts "com.gartatia.av" with the clicked
        // adapter item as "entity", and whichever receiver handles that action does the playing.
        Intent playAv = new Intent("com.gartatia.av");
        playAv.putExtra("entity",mAdapter.getItem(pos));
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(playAv);
        Logger.e(TAG, "request play new av");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mAppReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mAppReceiver, mIntentFilter);
    }

    @Override
    public void onReceive(Intent intent) {
        // The filter admits only this action, and the check repeats it before the unchecked cast
        // below.
        if (intent.getAction().equals("com.gartatia.EPISODES")) {
            List<AvModule.Detail.Episode> es
                    = (List<AvModule.Detail.Episode>) intent.getSerializableExtra("entities");
            // The whole received list is handed to the adapter at once; no paging is applied to
            // broadcast data.
            mAdapter.invalidate(es);
        }
    }
}
