/*
 * Shows a paginated AV list. On first show it loads a header for page 1, and the refresh and
 * load-more callbacks of MyRefreshRecyclerView write the page into mArgs before asking the
 * presenter for items. Clicks on an item or a series open a detail activity. A like-box click
 * sends a like request, and the box, avatar list and position are held in fields until
 * onLikeSuccess applies them. onActivityResult takes the like choice returned from a detail
 * activity opened with request code 8 and updates the model and, if the row is on screen, its
 * views.
 */
package com.gartatia.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.gartatia.R;
import com.gartatia.activity.AvItDetailActivity;
import com.gartatia.activity.AvItUserDetailActivity;
import com.gartatia.adapter.AvItAdapter;
import com.gartatia.adapter.AvatarAdapter;
import com.gartatia.aop.RequireLogin;
import com.gartatia.base.AppFragment;
import com.gartatia.fragment.contract.AbsPaginationContract;
import com.gartatia.fragment.contract.AvContract;
import com.gartatia.model.AvModule;
import com.gartatia.utils.Apps;
import com.gartatia.utils.Views;
import com.gartatia.widget.MyRefreshRecyclerView;
import com.gartatia.widget.decor.LinearDecor;
import com.github.evderel.baserecyclerview.widget.BaseAdapter;
import com.github.evderel.baserecyclerview.widget.BaseViewHolder;

import java.util.List;

public class AvItFragment extends AppFragment<AvContract.IPresenter>
        implements AvContract.IView, BaseAdapter.OnItemClickListener {

    /**
     * Shared request args: page, type, choice, id and likePos are written here and read by
     * presenter calls and onActivityResult.
     */
    private Bundle mArgs;
    private AvItAdapter mAdapter;

    private RecyclerView mVideoList;
    private MyRefreshRecyclerView mSrl;
    /**
     * Like box, avatar list and position of the row whose like is in flight, set by doLikeAction
     * and read by onLikeSuccess; mCurrLikePos stays -1 until a like is sent.
     */
    private CheckBox mCurrLikeBox;
    private RecyclerView mLikeList;
    private int mCurrLikePos = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mArgs = ensureArgs();
    }

    @Override
    public View onGenerateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_my_refresh_recyclerview, container, false);
    }

    @Override
    public void onInitView(View root) {

        mSrl = Views.find(root, R.id.srl);
        mSrl.setLoadMoreAction(new MyRefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                // Both actions store the page the widget passes, so onLoadMore can show it back
                // later.
                mArgs.putInt("page", page);
                presenter.loadItems(AbsPaginationContract.UpdateType.TYPE_MORE, mArgs);
            }
        });
        mSrl.setRefreshAction(new MyRefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mArgs.putInt("page", page);
                presenter.loadItems(AbsPaginationContract.UpdateType.TYPE_REFRESH, mArgs);
            }
        });
        mVideoList = mSrl.getRecyclerView();
        mAdapter = new AvItAdapter(getContext());
        mVideoList.setAdapter(mAdapter);
		mVideoList.addItemDecoration(new LinearDecor(getContext(), R.dimen.item_offset) {
			@Override
			protected boolean offset(int adapterPos, int direction) {
				// Adds spacing only at the bottom and never after the last item, so the list ends
				// without a trailing gap.
				return direction == BOTTOM &&
						adapterPos != (mAdapter.getItemCount() - 1);
			}
		});

        mAdapter.clickTargets(R.id.avItem, R.id.likeBox)
                .listenClickEvent(this);
    }

    @Override
    protected void onFirstShow() {
        // First show starts from page 1, and the header is loaded before any items.
        mArgs.putInt("page", 1);
        mArgs.putString("type", "2");
        presenter.loadHeader(AbsPaginationContract.UpdateType.TYPE_DEFAULT, mArgs);
    }

    @Override
    public void showHeader(AbsPaginationContract.UpdateType type, AvModule.Common header) {
        mAdapter.invalidate(header);
    }

    @Override
    public void showItems(AbsPaginationContract.UpdateType type, List<AvModule.Common.Item> items) {
        // Items are appended as body entries after the header on refresh and on more alike; the
        // update type is not consulted here.
        mAdapter.insertBody(items);
    }

    @Override
    public void onLoadMore() {
        // Tells the widget which page has just loaded, read back from mArgs.
        mSrl.showNextMore(mArgs.getInt("page"));
    }

    @Override
    public void onEndOfPage() {
        mSrl.showNoMore();
    }

    @Override
    public void clearPostUi() {
        super.clearPostUi();
        mSrl.endPage();
    }

    @Override
    public void onItemClick(RecyclerView parent, View view) {
        // The clicked view may sit deep in the row, so its containing item view gives the adapter
        // position; for a series click, parent is the inner series list and pos indexes that
        // list's adapter.
        int pos = parent.getChildAdapterPosition(parent.findContainingItemView(view));
        switch (view.getId()) {
            case R.id.likeBox:
                doLikeAction(pos);
                break;
            case R.id.avItem: {
                AvModule.Common.Item item = mAdapter.getBody(pos);
                jumpToAvDetail(pos, item.id, item.series_id, false);
            }
            break;
            case R.id.seriesItem: {
                AvItAdapter.SeriesAdapter adapter = (AvItAdapter.SeriesAdapter) parent.getAdapter();
                AvModule.Common.Series series = adapter.getItem(pos);
                // A series passes its own id as both video id and series id and opens without
                // waiting for a result.
                jumpToAvDetail(pos, series.id, series.id, true);
            }
            break;
            default:
        }
    }

    private void jumpToAvDetail(int avPos, String vId, String sId, boolean seriesOnly) {
        Intent detail;
        // Chooses the screen by numeric series id: "12" opens AvItDetailActivity, while "0" or a
        // negative id opens AvItUserDetailActivity; a non-numeric id throws NumberFormatException.
        int seriesId = Integer.valueOf(sId);
        if (seriesId > 0) {
            detail = new Intent(getContext(), AvItDetailActivity.class);
        } else {
            detail = new Intent(getContext(), AvItUserDetailActivity.class);
        }
        detail.putExtra("id", vId)
                .putExtra("seriesId", sId)
                .putExtra("isSeriesOnly", seriesOnly);
        if (seriesOnly) {
            startActivity(detail);
        } else {
            // The clicked position is stored so onActivityResult knows which row request 8 refers
            // to.
            mArgs.putInt("likePos", avPos);
            startActivityForResult(detail, 8);
        }
    }

    @RequireLogin
    private void doLikeAction(int likePos) {
        AvModule.Common.Item item = mAdapter.getBody(likePos);
        // The row has just been clicked, so its holder is bound; its like box and avatar list are
        // kept for onLikeSuccess.
        BaseViewHolder holder = (BaseViewHolder) mVideoList.findViewHolderForAdapterPosition(likePos);
        mCurrLikeBox = holder.getView(R.id.likeBox);
        mLikeList = holder.getView(R.id.likeList);
        mCurrLikePos = likePos;
        boolean hasLiked = mCurrLikeBox.isChecked();
        // choice is the opposite of the box's current state and is read again in onLikeSuccess.
        mArgs.putBoolean("choice", !hasLiked);
        mArgs.putString("id", item.id);
        presenter.like(mArgs);
    }

    private void updateLikeData(int likePos, boolean liked) {
        AvModule.Common.Item item = mAdapter.getBody(likePos);
        boolean currHasLiked = item.is_like == 1;
        int currLikeCount = item.likeNum;
        // The model changes only when its state differs, so repeating a choice never counts twice.
        // Example: likeNum 10 and is_like 2 with liked true give 11 and is_like 1.
        if (currHasLiked != liked) {
            currLikeCount = liked ? currLikeCount+1 : currLikeCount-1;
            item.is_like = liked ? 1 : 2;
            item.likeNum = currLikeCount;
        }
    }

    @SuppressLint("SetTextI18n")
    private void updateLikeBox(CheckBox likeBox, RecyclerView likeList, boolean liked) {
        // Returns early when there is no box or it already shows the wanted state.
        if (likeBox == null) return;
        boolean hasLiked = likeBox.isChecked();
        if (hasLiked == liked) return;
        int currLikeCount = 0;
        // Count text that does not parse falls back to 0, giving 1 after a like or -1 after an
        // unlike; text 7 with liked true becomes 8.
        try {
            currLikeCount = Integer.valueOf(likeBox.getText().toString());
        } catch (Exception ignore) {

        }
        currLikeCount = liked ? currLikeCount+1 : currLikeCount-1;
        likeBox.setChecked(liked);
        likeBox.setText(currLikeCount + "");

        // The avatar list under the box is updated to match the new like state.
        Apps.updateLikeAvatarList((AvatarAdapter) likeList.getAdapter(), liked);
    }

    @Override
    public void onLikeSuccess() {
        if (mCurrLikeBox != null) {
            boolean hasLiked = mCurrLikeBox.isChecked();
            // The model is set from the choice that was sent, while the box is flipped from its
            // current state.
            if (mCurrLikePos >= 0) {
                updateLikeData(mCurrLikePos, mArgs.getBoolean("choice"));
            }
            updateLikeBox(mCurrLikeBox, mLikeList, !hasLiked);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK &&
                requestCode == 8 && data != null) {

            // -1 means no row was recorded, so the result is ignored.
            int likePos = mArgs.getInt("likePos", -1);
            boolean hasLiked = data.getBooleanExtra("choice", false);

            if (likePos >= 0) {
                BaseViewHolder holder = (BaseViewHolder) mVideoList
                        .findViewHolderForAdapterPosition(likePos);
                // The model is updated first so both branches below show the new state.
                updateLikeData(likePos, hasLiked);
                if (holder != null) {
                    CheckBox likeBox = holder.getView(R.id.likeBox);
                    RecyclerView likeList = holder.getView(R.id.likeList);
                    updateLikeBox(likeBox, likeList, hasLiked);
                } else {
                    // A row that is off screen is rebound from the updated model when it appears
                    // again.
                    mAdapter.notifyItemChanged(likePos);
                }
            }
        }
    }

}
