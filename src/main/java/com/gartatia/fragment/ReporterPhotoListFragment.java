/*
 * Shows the reporter's photo works as a paginated two-column staggered grid that the user can
 * search by keyword from a search view in the host activity's toolbar. One shared mArgs bundle
 * carries "page" and "keywords" into every presenter.loadItems call. The first show loads page 1
 * with TYPE_DEFAULT. A refresh copies the search text into the bundle before loading, while
 * load-more reuses the bundle as it is. The presenter answers through showItems, onLoadMore and
 * onEndOfPage, and a search from the keyboard or the menu goes through doSearch. Tapping a photo
 * opens the works detail screen for that item's id.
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
import com.gartatia.fragment.contract.ReporterPhotoListContract;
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

public class ReporterPhotoListFragment
        extends AppFragment<ReporterPhotoListContract.IPresenter>
        implements ReporterPhotoListContract.IView, BaseAdapter.OnItemClickListener {

    /**
     * Request bundle shared by every load. Its "page" and "keywords" values persist between calls
     * until they are overwritten.
     */
    private Bundle mArgs;
    private MyRefreshRecyclerView mSrl;
    private RecyclerView mReportList;

    private SimpleSearchView mSearchView;

    private ReporterUserWorksAdapters.StaggeredPhotoAdapter mAdapter;

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mArgs = ensureArgs();
        setHasOptionsMenu(true);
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
        // A refresh records the page, copies the current search text into mArgs, then loads with
        // TYPE_REFRESH so that showItems replaces the grid.
        mSrl.setRefreshAction(new MyRefreshRecyclerView.Action() {
            @Override public void onAction(int page) {
                mArgs.putInt("page", page);
                maybeSearch();
                presenter.loadItems(AbsPaginationContract.UpdateType.TYPE_REFRESH,
                        mArgs);
            }
        });
        mSrl.setLoadMoreAction(new MyRefreshRecyclerView.Action() {
            @Override public void onAction(int page) {
                // Load-more keeps the keywords of the pages before it, not unsearched text in the
                // search box.
                mArgs.putInt("page", page);
                presenter.loadItems(AbsPaginationContract.UpdateType.TYPE_MORE,
                        mArgs);
            }
        });

        // Padding combined with setClipToPadding(false) lets items scroll through the padded edge
        // instead of being cut off at it.
        final int padding = getResources().getDimensionPixelSize(R
                .dimen.padding_8dp);
        mReportList = mSrl.getRecyclerView();
        mReportList.setPadding(padding, padding, padding, padding);
        mReportList.setClipToPadding(false);
        // Two columns. The GridDecor below is also given 2, so the two counts must change
        // together.
        mReportList.setLayoutManager(new StaggeredGridLayoutManager(
                2,
                StaggeredGridLayoutManager.VERTICAL));
        mAdapter = new ReporterUserWorksAdapters.StaggeredPhotoAdapter(getContext());
        mReportList.setAdapter(mAdapter);
        mReportList.addItemDecoration(new GridDecor(getContext(), 2));
        mAdapter.clickTargets(R.id.photoItem)
                .listenClickEvent(this);

        // search view
        mSearchView = (SimpleSearchView) getAssociateActivity()
                .getCustomViewForToolbar();
        mSearchView.setOnEditorActionListener(new TextView
                .OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent
                    event) {
                // Only the keyboard's search action is handled. Returning false for other actions
                // leaves them to the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });
        mSearchView.setHint("搜索名称：如：日落");
    }

    @Override protected void onFirstShow() {
        // The first load sets only the page, so "keywords" is whatever mArgs already holds.
        mArgs.putInt("page", 1);
        presenter.loadItems(AbsPaginationContract.UpdateType.TYPE_DEFAULT,
                mArgs);
    }

    @Override
    public void showItems(AbsPaginationContract.UpdateType type, List<ReporterUserWorks.PhotoItem> items) {
        // A TYPE_MORE result that is null or empty leaves the adapter untouched. TYPE_DEFAULT and
        // TYPE_REFRESH hand the list to invalidate, which replaces the current contents.
        if (type == AbsPaginationContract.UpdateType.TYPE_MORE
                && !Predications.isNullOrEmpty(items)) {
            mAdapter.insertAll(items);
        }else if (type == AbsPaginationContract.UpdateType.TYPE_DEFAULT
                || type == AbsPaginationContract.UpdateType.TYPE_REFRESH) {
            mAdapter.invalidate(items);
        }
    }

    @Override public void onLoadMore() {
        // Passes the page most recently requested, as stored by the refresh, load-more or
        // first-show path.
        mSrl.showNextMore(mArgs.getInt("page"));
    }

    @Override
    public void onEndOfPage() {
        mSrl.showNoMore();
    }

    @Override
    public void onItemClick(RecyclerView parent, View view) {
        // The position is taken from the containing item view, so a click on a child of the row
        // still resolves to that row.
        final int pos = parent.getChildAdapterPosition(
                parent.findContainingItemView(view));
        switch (view.getId()) {
            case R.id.photoItem:
                final ReporterUserWorks.PhotoItem item = mAdapter
                        .getItem(pos);
                final Intent worksIntent = new Intent(getContext(),
                        ReporterWorksDetailActivity.class);
                // The detail screen receives the item's id under the "id" extra.
                worksIntent.putExtra("id", item.id);
                startActivity(worksIntent);
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search, menu);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;
        switch (item.getItemId()) {
            // The menu search button shares doSearch with the keyboard search action.
            case R.id.action_search:
                doSearch();
                consumed = true;
                break;
            default: consumed =  super.onOptionsItemSelected(item);
        }
        return consumed;
    }

    /**
     * Runs before each refresh and stores the text as-is, including an empty string.
     */
    private void maybeSearch() {
        final String keywords = mSearchView.getText().toString();
        mArgs.putString("keywords", keywords);
    }

    /**
     * Empty text is rejected with a toast, and no request is sent from here. Keywords reach the
     * presenter only when the refresh action runs maybeSearch.
     */
    private void doSearch() {
        // Hides the keyboard before the empty check, so it closes even when the search is
        // rejected.
        Uis.hideSoftInput(mSearchView);

        final String keywords = mSearchView.getText().toString();
        if (Predications.isNullOrEmpty(keywords)) {
            Msgs.shortToast(getActivity(), "请输入搜索内容");
            return;
        }

        mSrl.showSwipeRefresh();
    }
}
