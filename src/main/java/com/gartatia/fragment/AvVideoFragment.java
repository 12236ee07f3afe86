/*
 * Lists videos under a header in a pull-to-refresh list and keeps like state in step between the
 * list, its model items and a detail screen. onFirstShow asks the presenter for the header of page
 * 1, and showHeader and showItems feed the results into the adapter, while refresh and load-more
 * store the page as an int in the shared argument bundle. Tapping a like box records that row's
 * views and position, sends the toggled choice to the presenter, and onLikeSuccess later applies
 * the change to both the model and the recorded views. Opening a video's detail stores its
 * position under "likePos" with request code 8, and onActivityResult applies the returned like
 * choice to that row.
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
import com.gartatia.activity.AvVideoDetailActivity;
import com.gartatia.activity.AvVideoUserDetailActivity;
import com.gartatia.adapter.AvVideoAdapter;
import com.gartatia.adapter.AvatarAdapter;
import com.gartatia.aop.RequireLogin;
import com.gartatia.base.AppFragment;
import com.gartatia.fragment.contract.AbsPaginationContract;
import com.gartatia.fragment.contract.AvContract;
import com.gartatia.model.AvModule;
import com.gartatia.utils.Apps;
import com.gartatia.utils.Logger;
import com.gartatia.utils.Views;
import com.gartatia.widget.MyRefreshRecyclerView;
import com.gartatia.widget.decor.LinearDecor;
import com.github.evderel.baserecyclerview.widget.BaseAdapter;
import com.github.evderel.baserecyclerview.widget.BaseViewHolder;

import java.util.List;

/**
 * av列表
 */
public class AvVideoFragment extends AppFragment<AvContract.IPresenter> implements AvContract.IView,
        BaseAdapter.OnItemClickListener {

    private static final String TAG = AvVideoFragment.class.getSimpleName();
    private MyRefreshRecyclerView mSrl;
    private RecyclerView mVideoList;
    private Bundle mArgs;
    private AvVideoAdapter mAdapter;
    /**
     * Set by the last doLikeAction and read by onLikeSuccess; a second like tap before the first
     * success replaces these three fields.
     */
    private CheckBox mCurrLikeBox;
    private RecyclerView mLikeList;
    private int mCurrLikePos;

    @RequireLogin
    private void doLikeAction(int likePos) {
        // The choice sent is the opposite of the box's current state: an unchecked box asks to
        // like, a checked one to unlike.
        final AvModule.Common.Item item = mAdapter.getBody(likePos);
        BaseViewHolder holder = (BaseViewHolder) mVideoList
                .findViewHolderForAdapterPosition(likePos);
        mCurrLikeBox = holder.getView(R.id.likeBox);
        mLikeList = holder.getView(R.id.likeList);
        mCurrLikePos = likePos;
        boolean hasLiked = mCurrLikeBox.isChecked();
        mArgs.putBoolean("choice", !hasLiked);
        mArgs.putString("id", item.id);
        presenter.like(mArgs);
    }

    /**
     * Changes the model only when its state differs from the target. Example: is_like 2, likeNum
     * 10, liked true gives is_like 1, likeNum 11; a second call with true changes nothing.
     */
    private void updateLikeData(int likePos, boolean liked) {
        final AvModule.Common.Item item = mAdapter.getBody(likePos);
        boolean currHasLiked = item.is_like == 1;
        int likeCount = item.likeNum;
        if (currHasLiked != liked) {
            if (liked) {
                likeCount += 1;
            } else {
                likeCount -= 1;
            }

            // 1 marks liked and 2 marks not liked.
            item.is_like = liked ? 1 : 2;
            item.likeNum = likeCount;
        }
    }

    /**
     * Mirrors updateLikeData on the row's views: the count is parsed from the box text, and text
     * that does not parse counts as 0, so liking then shows "1". A null box is skipped.
     */
    @SuppressLint("SetTextI18n")
    private void updateLikeBox(CheckBox likeBox, RecyclerView likeList, boolean liked) {
        if (likeBox != null) {
            boolean hasLiked = likeBox.isChecked();
            if (hasLiked != liked) {
                int likeCount = 0;
                try {
                    likeCount = Integer.valueOf(likeBox.getText().toString());
                } catch (Exception ignored) {
                }

                if (liked) {
                    likeCount += 1;
                } else {
                    likeCount -= 1;
                }

                Logger.e(TAG, "updateLikeBox>>" + liked);
                likeBox.setChecked(liked);
                likeBox.setText("" + likeCount);
                // The avatar list changes only when the checked state actually flipped.
                Apps.updateLikeAvatarList((AvatarAdapter) likeList.getAdapter(), liked);
            }
        }
    }

    @Override
    public void onLikeSuccess() {
        if (mCurrLikeBox != null) {
            // The pre-change state is read once, so the model and the box both move to the same
            // opposite value even though updateLikeBox changes the box.
            boolean hasLiked = mCurrLikeBox.isChecked();
            updateLikeData(mCurrLikePos, !hasLiked);
            updateLikeBox(mCurrLikeBox, mLikeList, !hasLiked);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mArgs = ensureArgs();
    }

    @Override
    public View onGenerateView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_my_refresh_recyclerview, container, false);
    }

    @Override
    public void onInitView(View root) {
        mSrl = Views.find(root, R.id.srl);
        mSrl.setLoadMoreAction(new MyRefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                // Unlike the episode grid, this fragment stores the page as an int.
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
        mAdapter = new AvVideoAdapter(getContext());
        mVideoList.setAdapter(mAdapter);
        mVideoList.addItemDecoration(new LinearDecor(getContext(), R.dimen.item_offset) {
            @Override
            protected boolean offset(int adapterPos, int direction) {
                // Offsets apply only at the bottom and never after the last adapter item.
                return direction == BOTTOM
                        && adapterPos != mAdapter.getItemCount() - 1;
            }
        });
        // Clicks come from the whole video row and from its like box; the seriesItem case below
        // expects a click from a nested list whose adapter is a SeriesAdapter.
        mAdapter.clickTargets(R.id.avItem, R.id.likeBox).listenClickEvent(this);
    }

    @Override
    protected void onFirstShow() {
        mArgs.putInt("page", 1);
        mArgs.putString("type", "1");
        // Only the header is requested here; items follow through showItems.
        presenter.loadHeader(AbsPaginationContract.UpdateType.TYPE_DEFAULT, mArgs);
    }

    @Override
    public void showHeader(AbsPaginationContract.UpdateType updateType, AvModule.Common header) {
        mAdapter.invalidate(header);
    }

    @Override
    public void showItems(AbsPaginationContract.UpdateType updateType, List<AvModule.Common.Item> items) {
        // updateType is not used, so refresh and load-more results both go through insertBody.
        mAdapter.insertBody(items);
    }

    @Override
    public void onLoadMore() {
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
        int pos = parent.getChildAdapterPosition(parent.findContainingItemView(view));
        switch (view.getId()) {
            case R.id.likeBox:
                doLikeAction(pos);
                break;
            case R.id.avItem:
                AvModule.Common.Item item = mAdapter.getBody(pos);
                jumpToAvDetail(pos, item.id, item.series_id, false);
                break;
            case R.id.seriesItem:
                // The position is inside the nested series list, so the item is looked up in that
                // list's adapter, not in mAdapter.
                AvVideoAdapter.SeriesAdapter adapter = (AvVideoAdapter.SeriesAdapter) parent.getAdapter();
                AvModule.Common.Series series = adapter.getItem(pos);
                // A series entry passes its own id as both the video id and the series id.
                jumpToAvDetail(pos, series.id, series.id, true);
                break;
            default:
                break;
        }
    }

    /**
     * A series id above zero opens AvVideoDetailActivity, and zero or less opens
     * AvVideoUserDetailActivity; for example "12" opens the first and "0" the second. The id must
     * parse as an int.
     */
    private void jumpToAvDetail(int avPos, String vId, String sId, boolean seriesOnly) {
        Intent detail;
        int seriesId = Integer.valueOf(sId);
        if (seriesId > 0) {
            detail = new Intent(getContext(), AvVideoDetailActivity.class);
        } else {
            detail = new Intent(getContext(), AvVideoUserDetailActivity.class);
        }

        detail.putExtra("id", vId)
                .putExtra("seriesId", sId)
                .putExtra("isSeriesOnly", seriesOnly);

        // Series-only screens are opened without a result; videos are opened for result 8 so a
        // like made there can be reflected in this list.
        if (seriesOnly) {
            startActivity(detail);
        } else {
            mArgs.putInt("likePos", avPos);
            startActivityForResult(detail, 8);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on RESULT_OK for request 8 with data present; likePos defaults to -1 when it
        // was never stored, and that case is ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 8:
                    if (data != null) {
                        int likePos = mArgs.getInt("likePos", -1);
                        boolean hasLiked = data.getBooleanExtra("choice", false);
                        if (likePos >= 0) {
                            BaseViewHolder holder = (BaseViewHolder) mVideoList
                                    .findViewHolderForAdapterPosition(likePos);
                            // The model is updated first, so a row that is not on screen shows the
                            // new state once notifyItemChanged rebinds it.
                            updateLikeData(likePos, hasLiked);
                            if (holder != null) {
                                CheckBox likeBox = holder.getView(R.id.likeBox);
                                RecyclerView likeList = holder.getView(R.id.likeList);
                                updateLikeBox(likeBox, likeList, hasLiked);
                            } else {
                                mAdapter.notifyItemChanged(likePos);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
