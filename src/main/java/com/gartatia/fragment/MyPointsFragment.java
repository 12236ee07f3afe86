/*
 * Shows the user's points history as a paged list. `mArgs` holds the current page number, which
 * every request overwrites before calling `presenter.loadItems` with an update type. There are
 * three types: default for the first load, refresh, and more. The presenter answers through three
 * callbacks. `showItems` appends rows for default and more, and replaces them for refresh.
 * `onLoadMore` and `onEndOfPage` tell the widget whether another page can be loaded.
 */
package com.gartatia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartatia.R;
import com.gartatia.adapter.MyPointsAdapter;
import com.gartatia.base.AppFragment;
import com.gartatia.fragment.contract.AbsPaginationContract;
import com.gartatia.fragment.contract.MyContract;
import com.gartatia.model.UserModule;
import com.gartatia.utils.Views;
import com.gartatia.widget.MyRefreshRecyclerView;
import com.github.evderel.baserecyclerview.widget.BaseAdapter;

import java.util.List;

public class MyPointsFragment extends AppFragment<MyContract.IPointsPresenter> implements MyContract.IPointsView, BaseAdapter.OnItemClickListener {

    private MyRefreshRecyclerView mSrl;
    private MyPointsAdapter mAdapter;
    private TextView mMyPoints;
    private RecyclerView mPointsHisList;
    /**
     * A single Bundle from `ensureArgs` that is reused for every request. Its "page" value is
     * always the page of the most recent request.
     */
    private Bundle mArgs;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mArgs = ensureArgs();
    }

    @Override
    public View onGenerateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_my_points, container, false);
    }

    @Override
    public void onInitView(View root) {
        mSrl = Views.find(root, R.id.srl);
        // Refresh and load-more differ only in the update type they send, which decides in
        // `showItems` whether rows are replaced or appended.
        mSrl.setRefreshAction(new MyRefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mArgs.putInt("page", page); // 设置页码
                presenter.loadItems(AbsPaginationContract.UpdateType.TYPE_REFRESH, mArgs);
            }
        });
        mSrl.setLoadMoreAction(new MyRefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mArgs.putInt("page", page); // 设置页码
                presenter.loadItems(AbsPaginationContract.UpdateType.TYPE_MORE, mArgs);
            }
        });
        mPointsHisList = mSrl.getRecyclerView();
        mAdapter = new MyPointsAdapter(getContext());
        mPointsHisList.setAdapter(mAdapter);
        mPointsHisList.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        mMyPoints = Views.find(root, R.id.myPoints);
    }

    @Override
    protected void onFirstShow() {
        // The first load always asks for page 1 with the default type.
        mArgs.putInt("page", 1);
        presenter.loadItems(AbsPaginationContract.UpdateType.TYPE_DEFAULT, mArgs);
    }

    @Override
    public void showItems(AbsPaginationContract.UpdateType type, List<UserModule.Point.His> items) {
        // A default or more load appends the new items. For example, page 1 with 10 items and then
        // page 2 with 10 items leaves 20 rows. A refresh replaces all rows with its items.
        if (type == AbsPaginationContract.UpdateType.TYPE_DEFAULT || type == AbsPaginationContract.UpdateType.TYPE_MORE) {
            mAdapter.insertAll(items);
        } else if (type == AbsPaginationContract.UpdateType.TYPE_REFRESH) {
            mAdapter.invalidate(items);
        }
    }

    @Override
    public void onLoadMore() {
        // The widget gets the page number stored by the last request, so it can offer the page
        // after it.
        mSrl.showNextMore(mArgs.getInt("page"));
    }

    @Override
    public void onEndOfPage() {
        // Marks the list as ended, so the widget offers no further load-more.
        mSrl.showNoMore();
    }

    @Override
    public void onItemClick(RecyclerView parent, View view) {
        int pos = parent.getChildAdapterPosition(parent.findContainingItemView(view));
        switch (view.getId()) {

        }
    }


}
