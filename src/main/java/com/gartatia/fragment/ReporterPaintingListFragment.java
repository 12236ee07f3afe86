/*
 * Shows painting items in a two-column staggered grid that pages through the presenter and can be
 * filtered by keywords typed into a search view supplied by the host activity's toolbar. One
 * bundle, mArgs, carries page and keywords into every loadItems call. The first load runs in
 * onFirstShow at page 1, and refresh, load more and search all reuse the same bundle, so keywords
 * from a search stay in effect for the pages after it. Tapping an item opens its detail screen by
 * id.
 */
package com.gartatia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.gartatia.R;
import com.gartatia.activity.ReporterWorksDetailActivity;
import com.gartatia.adapter.ReporterUserWorksAdapters;
import com.gartatia.base.AppFragment;
import com.gartatia.fragment.contract.AbsPaginationContract;
import com.gartatia.fragment.contract.ReporterPaintingListContract;
import com.gartatia.model.ReporterUserWorks;
import com.gartatia.utils.Msgs;
import com.gartatia.utils.Uis;
import com.gartatia.utils.Views;
import com.gartatia.widget.MyRefreshRecyclerView;
import com.gartatia.widget.decor.GridDecor;
import com.github.evderel.alphaslidebar.SimpleSearchView;
import com.github.evderel.baserecyclerview.util.Predications;
import com.github.evderel.baserecyclerview.widget.BaseAdapter;

import java.util.List;

public class ReporterPaintingListFragment extends AppFragment<ReporterPaintingListContract.IPresenter> implements
        ReporterPaintingListContract.IView, BaseAdapter.OnItemClickListener {

    private MyRefreshRecyclerView mSrl;
    private RecyclerView mReportList;
    private ReporterUserWorksAdapters.StaggeredPaintingAdapter mAdapter;
    private Bundle mArgs;
    private SimpleSearchView mSearchView;

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here so the refresh and load-more actions from onInitView, onFirstShow and the
        // search all write to one shared bundle.
        mArgs = ensureArgs();
        this.setHasOptionsMenu(true);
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
            public void onAction(int page) {
                mArgs.putInt("page", page);
                // Copies the current search text, even if empty, so a refresh searches what the box
                // shows; load more keeps the keywords of the pages before it.
                maybeSearch();
                presenter.loadItems(AbsPaginationContract.UpdateType.TYPE_REFRESH, mArgs);
            }
        });
        mSrl.setLoadMoreAction(new MyRefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mArgs.putInt("page", page);
                presenter.loadItems(AbsPaginationContract.UpdateType.TYPE_MORE, mArgs);
            }
        });

        int padding = getResources().getDimensionPixelSize(R.dimen.padding_8dp);
        mReportList = mSrl.getRecyclerView();
        mReportList.setPadding(padding, padding, padding, padding);
        // With clipToPadding off, items scroll through the padded edges while the first and last
        // rows still start inset by the 8dp padding.
        mReportList.setClipToPadding(false);
        mReportList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // The decoration gets the same span count, 2, as the layout manager.
        mReportList.addItemDecoration(new GridDecor(getContext(), 2));
        mAdapter = new ReporterUserWorksAdapters.StaggeredPaintingAdapter(getContext());
        mReportList.setAdapter(mAdapter);
        ((ReporterUserWorksAdapters.StaggeredPaintingAdapter) mAdapter)
                .clickTargets(R.id.selfItem) // 手动指定item child view
                .listenClickEvent(this);    // 给item child view添加点击事件


        // The host activity's toolbar view must be a SimpleSearchView, otherwise this cast throws
        // ClassCastException.
        mSearchView = (SimpleSearchView)getAssociateActivity().getCustomViewForToolbar();
        mSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; other actions return false so the
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });
        mSearchView.setHint("搜索名称：如：日落");
    }

    @Override
    protected void onFirstShow() {
        // The first load always starts at page 1 and uses whatever keywords the bundle holds.
        mArgs.putInt("page", 1);
        presenter.loadItems(AbsPaginationContract.UpdateType.TYPE_DEFAULT,mArgs);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void showItems(AbsPaginationContract.UpdateType type, List<ReporterUserWorks.PaintingItem> items) {
        // Load more appends only non-empty pages; default and refresh replace the list with
        // whatever was returned.
        if(type == AbsPaginationContract.UpdateType.TYPE_MORE){
            if(!Predications.isNullOrEmpty(items)) {
                mAdapter.insertAll(items);
            }
        } else if(type == AbsPaginationContract.UpdateType.TYPE_DEFAULT
                || type == AbsPaginationContract.UpdateType.TYPE_REFRESH){
            mAdapter.invalidate(items);
        }
    }

    @Override
    public void onLoadMore() {
        // Shows the page stored in mArgs; if no page was ever stored, Bundle's default of 0 is
        // used.
        mSrl.showNextMore(mArgs.getInt("page"));
    }

    @Override
    public void onEndOfPage() {
        mSrl.showNoMore();
    }

    @Override
    public void onItemClick(RecyclerView parent, View view) {
        View itemView = parent.findContainingItemView(view);
        int pos = parent.getChildAdapterPosition(itemView);
        switch (view.getId()) {
            case R.id.selfItem:
                // pos is the adapter position of the tapped row, used directly as the item index.
                ReporterUserWorks.PaintingItem item = mAdapter.getItem(pos);
                Intent worksIntent = new Intent(getContext(), ReporterWorksDetailActivity.class);
                worksIntent.putExtra("id", item.id);
                startActivity(worksIntent);
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar search button does the same as the keyboard's search action.
            case R.id.action_search:
                doSearch();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Unlike doSearch, this stores the text without checking that it is non-empty and without
     * resetting the page.
     */
    private void maybeSearch() {
        String keywords = mSearchView.getText().toString();
        mArgs.putString("keywords", keywords);
    }

    /**
     * Hides the keyboard, then requires non-empty text; a valid search restarts at page 1 and
     * loads as a refresh, so the results replace the list instead of adding to it.
     */
    private void doSearch() {
        Uis.hideSoftInput(mSearchView);
        String keywords = mSearchView.getText().toString();
        if(Predications.isNullOrEmpty(keywords)) {
            Msgs.shortToast(getActivity(), "请输入搜索内容");
            return;
        }
        mArgs.putInt("page", 1);
        mArgs.putString("keywords", keywords);
        presenter.loadItems(AbsPaginationContract.UpdateType.TYPE_REFRESH, mArgs);
    }
}
