/*
 * Shows a paged, refreshable list of report items and handles taps on a row or on its like box.
 * Each page request writes a "page" number into the shared mArgs bundle and calls the presenter
 * with an update type. showItems then either replaces the adapter contents (default or refresh) or
 * appends to them (load-more). A like tap sends the row id and the requested state through mArgs,
 * and onLikeSuccess later applies that state to both the item model and the visible checkbox.
 * Opening a row stores its position, so a like change reported back by the detail screen can be
 * applied when it returns.
 */
package com.gartatia.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.gartatia.R;
import com.gartatia.activity.ReporterWorksDetailActivity;
import com.gartatia.adapter.ReporterUserWorksAdapters;
import com.gartatia.aop.RequireLogin;
import com.gartatia.base.AppFragment;
import com.gartatia.base.AppManager;
import com.gartatia.fragment.contract.AbsPaginationContract;
import com.gartatia.fragment.contract.ReporterReportListContract;
import com.gartatia.model.ReporterHome;
import com.gartatia.utils.Apps;
import com.gartatia.utils.Views;
import com.gartatia.widget.MyRefreshRecyclerView;
import com.github.evderel.baserecyclerview.util.Predications;
import com.github.evderel.baserecyclerview.widget.BaseAdapter;
import com.github.evderel.baserecyclerview.widget.BaseViewHolder;

import java.util.List;

/**
 * 记者-报道列表
 */
public class ReporterReportListFragment extends AppFragment<ReporterReportListContract.IPresenter>
        implements ReporterReportListContract.IView, BaseAdapter.OnItemClickListener {
    /**
     * The fragment's argument bundle, reused as the one request bundle for every presenter call;
     * "page", "choice", "id" and "likePos" are written into it, and each write replaces the
     * earlier value.
     */
    private Bundle mArgs;
    private MyRefreshRecyclerView mSrl;
    private RecyclerView mReportList;
    private ReporterUserWorksAdapters.ReporterAdapter mReporterAdapter;
    /**
     * Like box of the row whose like request was sent last.
     */
    private CheckBox mCurrLikeBox;
    /**
     * Adapter position of the row whose like request was sent last. onLikeSuccess updates this row.
     */
    private int mCurrLikePos = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mArgs = ensureArgs();
    }

    @Override
    public View onGenerateView(LayoutInflater inflater, @Nullable ViewGroup container,
                               @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_my_refresh_recyclerview, container, false);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onInitView(View root) {
        mSrl = Views.find(root, R.id.srl);
        mSrl.setRefreshAction(new MyRefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                // The page number from the widget is stored before loading so that onLoadMore can
                // read the last requested page back.
                mArgs.putInt("page", page);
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
        mReportList = mSrl.getRecyclerView();
        mReporterAdapter = new ReporterUserWorksAdapters.ReporterAdapter(getContext());
        mReportList.setAdapter(mReporterAdapter);
        mReportList.addItemDecoration(new DividerItemDecoration(getContext(),
                DividerItemDecoration.VERTICAL));
        // Only taps on the whole row and on its like box reach onItemClick, where the view id
        // tells them apart.
        mReporterAdapter.clickTargets(R.id.reportItem, R.id.likeBox)
                .listenClickEvent(this);
    }

    @Override
    protected void onFirstShow() {
        // The first display always starts from page 1 with the default type, so the adapter
        // contents are replaced rather than appended.
        mArgs.putInt("page", 1);
        presenter.loadItems(AbsPaginationContract.UpdateType.TYPE_DEFAULT, mArgs);
    }

    @Override
    public void showItems(AbsPaginationContract.UpdateType updateType, List<ReporterHome.ReportItem> items) {
        // A null or empty load-more result leaves the list unchanged, while default and refresh
        // results replace it even when empty; any other update type is ignored.
        if (updateType == AbsPaginationContract.UpdateType.TYPE_MORE && !Predications.isNullOrEmpty(items)) {
            mReporterAdapter.insertAll(items);
        } else if (updateType == AbsPaginationContract.UpdateType.TYPE_DEFAULT
                || updateType == AbsPaginationContract.UpdateType.TYPE_REFRESH) {
            mReporterAdapter.invalidate(items);
        }
    }

    @Override
    public void onLoadMore() {
        // Hands the page last stored in mArgs back to the refresh widget.
        mSrl.showNextMore(mArgs.getInt("page"));
    }

    @Override
    public void onEndOfPage() {
        mSrl.showNoMore();
    }

    @Override
    public void onItemClick(RecyclerView parent, View view) {
        // The clicked view can be a child inside the row, so the containing item view is found
        // first to get the adapter position.
        int pos = parent.getChildAdapterPosition(parent.findContainingItemView(view));
        switch (view.getId()) {
            case R.id.reportItem:
                ReporterHome.ReportItem report = mReporterAdapter.getItem(pos);
                Intent reportIntent = new Intent(getContext(), ReporterWorksDetailActivity.class);
                reportIntent.putExtra("id", report.id);
                // The position is kept in mArgs because onActivityResult needs it after the detail
                // screen returns; request code 8 is the one checked there.
                mArgs.putInt("likePos", pos);
                startActivityForResult(reportIntent, 8);
                break;
            case R.id.likeBox:
                doLikeAction(pos);
                break;
        }
    }

    @RequireLogin
    private void doLikeAction(int likePos) {
        // Without a login only a snackbar is shown and no request is sent.
        if (!AppManager.get().hasLogin()) {
            Apps.showUnLoginSnackbar(getActivity());
            return;
        }
        final ReporterHome.ReportItem report = mReporterAdapter.getItem(likePos);
        BaseViewHolder holder = (BaseViewHolder) mReportList.findViewHolderForAdapterPosition
                (likePos);
        mCurrLikeBox = (CheckBox) holder.getView(R.id.likeBox);
        mCurrLikePos = likePos;
        // The requested state is the opposite of what the box shows now: a checked box asks to
        // unlike (choice false) and an unchecked box asks to like (choice true).
        boolean hasLiked = mCurrLikeBox.isChecked();
        mArgs.putBoolean("choice", !hasLiked);
        mArgs.putString("id", report.id);
        presenter.like(mArgs);
    }

    /**
     * Treats is_like == 2 as liked and any other value as not liked, and changes the model only
     * when the state differs. For example, is_like 1 with like_number 5 and liked true gives
     * is_like 2 and like_number 6. A second call with the same state changes nothing, so the count
     * is not moved twice.
     */
    private void updateLikeData(int likePos, boolean liked) {
        final ReporterHome.ReportItem report = mReporterAdapter.getItem(likePos);
        final boolean currHasLiked = (report.is_like == 2);
        int currLikeCount = report.like_number;
        if (currHasLiked != liked) {
            currLikeCount = liked ? ++currLikeCount : --currLikeCount;
            report.is_like = liked ? 2 : 1;
            report.like_number = currLikeCount;
        }
    }

    @SuppressLint("SetTextI18n")
    private void updateLikeBox(CheckBox likeBox, boolean liked) {
        if (likeBox == null) return;

        // The count is parsed from the box text and starts from 0 if the text is not a number. For
        // example, text "12" on an unchecked box with liked true becomes checked with text "13"; a
        // box already in the target state is left alone.
        final boolean hasLiked = likeBox.isChecked();
        if (hasLiked != liked) {
            int currLikeCount = 0;
            try {
                currLikeCount = Integer.valueOf(likeBox.getText().toString());
            } catch (Exception ignored) {
                // no-op
            }
            currLikeCount = liked ? ++currLikeCount : --currLikeCount;
            likeBox.setChecked(liked);
            likeBox.setText(currLikeCount + "");
        }
    }

    @Override
    public void onLikeSuccess() {
        // Sets the row to the state requested in doLikeAction, the inverse of its checked state at
        // that time.
        if (mCurrLikePos >= 0) {
            final boolean liked = mArgs.getBoolean("choice");
            updateLikeData(mCurrLikePos, liked);
            // The holder is null when the row is not on screen; then only the item model is
            // updated.
            BaseViewHolder holder =
                    (BaseViewHolder) mReportList.findViewHolderForAdapterPosition(mCurrLikePos);
            if (holder != null) {
                updateLikeBox((CheckBox) holder.getView(R.id.likeBox), liked);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 8 &&
                data != null) {
            // likePos falls back to -1 when no row was opened, and a missing "choice" extra is
            // read as not liked; the model is updated even if the row is off screen.
            final int likePos = mArgs.getInt("likePos", -1);
            final boolean hasLiked = data.getBooleanExtra("choice", false);
            if (likePos >= 0) {
                BaseViewHolder holder =
                        (BaseViewHolder) mReportList.findViewHolderForAdapterPosition(likePos);
                updateLikeData(likePos, hasLiked);
                if (holder != null) {
                    CheckBox likeBox = (CheckBox) holder.getView(R.id.likeBox);
                    updateLikeBox(likeBox, hasLiked);
                }
            }
        }
    }
}
