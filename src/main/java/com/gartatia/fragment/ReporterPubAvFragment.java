/*
 * Shows published video items (Pub.Av) in a paginated list with pull-to-refresh and load-more. A
 * shared mArgs bundle carries the requested "page" into presenter.loadItems, and the first show
 * loads page 1 with TYPE_DEFAULT. The presenter answers through showItems, onLoadMore and
 * onEndOfPage.
 */
package com.gartatia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartatia.R;
import com.gartatia.adapter.AvAdapter;
import com.gartatia.base.AppFragment;
import com.gartatia.fragment.contract.AbsPaginationContract;
import com.gartatia.fragment.contract.ReporterPubContract;
import com.gartatia.model.Pub;
import com.gartatia.utils.Views;
import com.gartatia.widget.MyRefreshRecyclerView;
import com.github.evderel.baserecyclerview.widget.BaseAdapter;
import com.github.evderel.expandablerecyclerview.widget.PatchedRecyclerView;

import java.util.List;

/**
 * 发表过的视频
 */
public class ReporterPubAvFragment
        extends AppFragment<ReporterPubContract.IAvPresenter>
        implements ReporterPubContract.IAvView,
        BaseAdapter.OnItemClickListener {

    /**
     * Request bundle shared by every load, keeping the last requested "page".
     */
    private Bundle mArgs;
    private MyRefreshRecyclerView mSrl;
    private PatchedRecyclerView mAvList;

    private AvAdapter mAdapter;

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mArgs = ensureArgs();
    }

    @Override
    public View onGenerateView(LayoutInflater inflater,
                               ViewGroup container,
                               Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_my_refresh_recyclerview,
                container,
                false);
    }

    @Override public void onInitView(View root) {
        mSrl = Views.find(root, R.id.srl);
        // A refresh stores the page and loads with TYPE_REFRESH, which replaces the list in
        // showItems.
        mSrl.setRefreshAction(new MyRefreshRecyclerView.Action() {
            @Override public void onAction(int page) {
                mArgs.putInt("page", page);
                presenter.loadItems(AbsPaginationContract.UpdateType.TYPE_REFRESH,
                        mArgs);
            }
        });
        mSrl.setLoadMoreAction(new MyRefreshRecyclerView.Action() {
            @Override public void onAction(int page) {
                mArgs.putInt("page", page);
                presenter.loadItems(AbsPaginationContract.UpdateType.TYPE_MORE,
                        mArgs);
            }
        });

        mAvList = mSrl.getRecyclerView();

        mAdapter = new AvAdapter(getContext());
        mAvList.setAdapter(mAdapter);

        mAdapter.clickTargets(R.id.dymcItem)
                .listenClickEvent(this);
    }

    @Override protected void onFirstShow() {
        // Loads page 1 once, when the fragment is first shown.
        mArgs.putInt("page", 1);
        presenter.loadItems(AbsPaginationContract.UpdateType.TYPE_DEFAULT,
                mArgs);
    }

    @Override
    public void showItems(AbsPaginationContract.UpdateType type, List<Pub.Av> items) {
        // TYPE_DEFAULT and TYPE_MORE both append through insertAll, while only TYPE_REFRESH
        // replaces the contents. The first load therefore adds to whatever the adapter already
        // holds.
        if (type == AbsPaginationContract.UpdateType.TYPE_DEFAULT
                || type == AbsPaginationContract.UpdateType.TYPE_MORE) {
            mAdapter.insertAll(items);
        } else if (type == AbsPaginationContract.UpdateType.TYPE_REFRESH) {
            mAdapter.invalidate(items);
        }
    }

    @Override public void onLoadMore() {
        // Hands the widget the page last stored in mArgs, so the next load-more continues from
        // there.
        mSrl.showNextMore(mArgs.getInt("page"));
    }

    @Override
    public void onEndOfPage() {
        mSrl.showNoMore();
    }

    @Override
    public void onItemClick(RecyclerView parent, View view) {

    }

    /**
     * Adds nothing to the base class's clearPostUi.
     */
    @Override
    public void clearPostUi() {
        super.clearPostUi();
    }
}
