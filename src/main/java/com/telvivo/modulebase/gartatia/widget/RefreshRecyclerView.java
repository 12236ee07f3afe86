package com.telvivo.modulebase.gartatia.widget;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.telvivo.modulebase.gartatia.R;

/**
 * A RecyclerView under a SwipeRefreshLayout, with paging: pulling down runs the refresh action
 * with page 1; reaching the end of the list runs the load-more action with the page last given
 * to {@link #showNextMore(int)} plus one, until {@link #showNoMore()} is called.
 */
public class RefreshRecyclerView extends FrameLayout {

    public interface Action {
        void onAction(int page);
    }

    private final SwipeRefreshLayout mSwipeRefreshLayout;
    private final RecyclerView mRecyclerView;
    private final View mFooter;

    private Action mRefreshAction;
    private Action mLoadMoreAction;
    // The page last given to showNextMore.
    private int mPage = 1;
    private boolean mHasMore;
    private boolean mLoadingMore;

    public RefreshRecyclerView(Context context) {
        this(context, null);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, R.layout.widget_refresh_recyclerview);
    }

    /**
     * @param layout a layout holding a SwipeRefreshLayout (refresh_swipe) around the list
     *               (recyclerView), and the load-more footer (refresh_footer).
     */
    protected RefreshRecyclerView(Context context, AttributeSet attrs, @LayoutRes int layout) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(layout, this, true);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_swipe);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mFooter = findViewById(R.id.refresh_footer);
        if (mRecyclerView.getLayoutManager() == null) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        }
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Also called after a layout that changed the shown rows, so a first page that
                // does not fill the list goes on loading.
                if (!recyclerView.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return mSwipeRefreshLayout;
    }

    public void setRefreshAction(Action action) {
        mRefreshAction = action;
    }

    public void setLoadMoreAction(Action action) {
        mLoadMoreAction = action;
    }

    /**
     * Shows the refresh indicator and runs the refresh action.
     */
    public void showSwipeRefresh() {
        mSwipeRefreshLayout.setRefreshing(true);
        refresh();
    }

    public void dismissSwipeRefresh() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Page {@code page} has been loaded and more may follow; the request has ended.
     */
    public void showNextMore(int page) {
        mPage = page;
        mHasMore = true;
        endPage();
    }

    /**
     * The last page has been loaded: load-more stops until the next page is offered; the request
     * has ended.
     */
    public void showNoMore() {
        mHasMore = false;
        endPage();
    }

    /**
     * A request has ended: stops the refresh and load-more indicators.
     */
    public void endPage() {
        mSwipeRefreshLayout.setRefreshing(false);
        mLoadingMore = false;
        mFooter.setVisibility(View.GONE);
    }

    /**
     * The page the load-more action asks for, given the page last loaded.
     */
    protected int nextPage(int lastPage) {
        return lastPage + 1;
    }

    private void refresh() {
        mHasMore = false;
        if (mRefreshAction != null) {
            mRefreshAction.onAction(1);
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    private void loadMore() {
        if (!mHasMore || mLoadingMore || mLoadMoreAction == null
                || mSwipeRefreshLayout.isRefreshing()) {
            return;
        }
        mLoadingMore = true;
        mFooter.setVisibility(View.VISIBLE);
        mLoadMoreAction.onAction(nextPage(mPage));
    }
}
