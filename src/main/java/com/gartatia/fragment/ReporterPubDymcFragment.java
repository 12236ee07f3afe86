/*
 * Sets up a paginated list of published dynamic items (Pub.Dymc) with pull-to-refresh and
 * load-more. The requested page is kept in a shared mArgs bundle and passed to
 * presenter.loadItems: TYPE_DEFAULT for page 1 on first show, TYPE_REFRESH for a pull and
 * TYPE_MORE for load-more. The list uses a LinearDecor whose offset rule is overridden to space
 * items evenly.
 */
package com.gartatia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartatia.R;
import com.gartatia.adapter.DymcAdapter;
import com.gartatia.base.AppFragment;
import com.gartatia.fragment.contract.AbsPaginationContract;
import com.gartatia.fragment.contract.ReporterPubContract;
import com.gartatia.model.Pub;
import com.gartatia.utils.Views;
import com.gartatia.widget.MyRefreshRecyclerView;
import com.gartatia.widget.decor.LinearDecor;
import com.github.evderel.baserecyclerview.widget.BaseAdapter;
import com.github.evderel.expandablerecyclerview.widget.PatchedRecyclerView;

import java.util.List;

/**
 * 发表过的动态
 */

public class ReporterPubDymcFragment
        extends AppFragment<ReporterPubContract.IDymcPresenter>
        implements ReporterPubContract.IDymcView,
        BaseAdapter.OnItemClickListener {

    /**
     * Request bundle shared by the first-show, refresh and load-more paths, keeping the last
     * requested "page".
     */
    private Bundle mArgs;
    private MyRefreshRecyclerView mSrl;
    private PatchedRecyclerView mDymcList;

    private DymcAdapter mAdapter;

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
        // A refresh stores the page the widget supplies before requesting with TYPE_REFRESH.
        mSrl.setRefreshAction(new MyRefreshRecyclerView.Action() {
            @Override public void onAction(int page) {
                mArgs.putInt("page", page);
                presenter.loadItems(AbsPaginationContract.UpdateType.TYPE_REFRESH,
                        mArgs);
            }
        });
        // Load-more writes its page into the same bundle, so a later refresh overwrites it.
        mSrl.setLoadMoreAction(new MyRefreshRecyclerView.Action() {
            @Override public void onAction(int page) {
                mArgs.putInt("page", page);
                presenter.loadItems(AbsPaginationContract.UpdateType.TYPE_MORE,
                        mArgs);
            }
        });

        mDymcList = mSrl.getRecyclerView();

        mAdapter = new DymcAdapter(getContext());
        mDymcList.setAdapter(mAdapter);
        // Offsets use the item_offset dimension. Which sides receive them is decided by the offset
        // override.
        mDymcList.addItemDecoration(new LinearDecor(getContext(), R
                .dimen.item_offset) {
            @Override protected boolean offset(int adapterPos,
                                               int direction) {
                // The bottom is offset on every item, but the top only at adapter position 0,
                // so that spacing appears once at the start of the list.
                return direction == BOTTOM
                        || (direction == TOP
                        && adapterPos == 0);
            }
        });

        mAdapter.clickTargets(R.id.dymcItem)
                .listenClickEvent(this);
    }

    @Override protected void onFirstShow() {
        // Loads page 1 once, on first show, with TYPE_DEFAULT.
        mArgs.putInt("page", 1);
        presenter.loadItems(AbsPaginationContract.UpdateType.TYPE_DEFAULT,
                mArgs);
    }

    @Override
    public void showItems(AbsPaginationContract.UpdateType type, List<Pub.Dymc> items) {

    }

    @Override public void onLoadMore() {

    }

    @Override
    public void onEndOfPage() {

    }

    @Override public void onItemClick(RecyclerView parent, View view) {

    }
}
