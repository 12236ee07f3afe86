/*
 * Runs a paged list screen. On first show the presenter loads a header, and refresh or load-more
 * actions load more body pages. The results go into AvAudioAdapter, and the refresh view is told
 * whether more pages exist. The single Bundle mArgs is shared by every request, so it carries the
 * page, type, like id, like choice and the position of the item opened for detail. A like tap
 * stores that row's views and position in fields, and a success callback then flips both the item
 * model and the visible checkbox. Returning from a detail screen with request code 8 applies the
 * like state sent back to the same row.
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
import com.gartatia.adapter.AvAudioAdapter;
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

/**
 * describe : 视频列表
 */

public class AvAudioFragment extends AppFragment<AvContract.IPresenter> implements AvContract.IView, BaseAdapter.OnItemClickListener {
    private MyRefreshRecyclerView mSrl;
    private RecyclerView mVideoList;
    private AvAudioAdapter mAdapter;
    /**
     * Reused by every presenter call, so keys written for one request (page, type, id, choice,
     * likePos) stay set for later ones.
     */
    private Bundle mArgs;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // It is fetched once, so the refresh actions, like requests and activity results all read
        // and write the same Bundle.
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
                // Storing the page the view supplies lets onLoadMore read it back later when it
                // tells the view which page comes next.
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
        mAdapter = new AvAudioAdapter(getContext());
        mVideoList.setAdapter(mAdapter);
        mVideoList.addItemDecoration(new LinearDecor(getContext(), R.dimen.item_offset) {
            @Override
            protected boolean offset(int adapterPos, int dir) {
                // The offset applies only at the bottom and never after the last item, so no gap
                // is left below the list.
                return dir == BOTTOM && adapterPos != mAdapter.getItemCount() - 1;
            }
        });
        // Only avItem and likeBox are registered here; the seriesItem case in onItemClick expects
        // a parent whose adapter is an AvAudioAdapter.SeriesAdapter.
        mAdapter.clickTargets(R.id.avItem, R.id.likeBox).listenClickEvent(this);
    }

    @Override
    protected void onFirstShow() {
        // Page 1 and type "3" are set before the header request; type stays in mArgs for every
        // later page load.
        mArgs.putInt("page", 1);
        mArgs.putString("type", "3");
        presenter.loadHeader(
                AbsPaginationContract.UpdateType.TYPE_DEFAULT, mArgs);
    }

    @Override
    public void showHeader(AbsPaginationContract.UpdateType type, AvModule.Common data) {
        // The update type is ignored: header data always goes through invalidate, and pages always
        // go through insertBody.
        mAdapter.invalidate(data);
    }

    @Override
    public void showItems(AbsPaginationContract.UpdateType type, List<AvModule.Common.Item> data) {
        mAdapter.insertBody(data);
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
        // This is the adapter position of the row holding the tapped view; for seriesItem it is a
        // position within the series list, not within mAdapter.
        int p = parent.getChildAdapterPosition(parent.findContainingItemView(view));
        switch (view.getId()) {
            case R.id.seriesItem:
                AvAudioAdapter.SeriesAdapter adapter = (AvAudioAdapter.SeriesAdapter) parent.getAdapter();
                AvModule.Common.Series series = adapter.getItem(p);
                // A series tile passes its id as both the video id and the series id, and opens
                // the detail screen in series-only mode.
                jumpToAvDetail(p, series.id, series.id, true);
                break;
            case R.id.avItem:
                AvModule.Common.Item item = mAdapter.getBody(p);
                jumpToAvDetail(p, item.id, item.series_id, false);
                break;
            case R.id.likeBox:
                doLikeAction(p);
                break;
        }
    }

    private void jumpToAvDetail(int avPos, String vId, String sId, boolean seriesOnly) {
        // A positive series id selects AvVideoDetailActivity and any other value selects the user
        // detail activity; for example, series_id "0" opens AvVideoUserDetailActivity.
        Intent detail = Integer.valueOf(sId) > 0 ?
                new Intent(getContext(), AvVideoDetailActivity.class) :
                new Intent(getContext(), AvVideoUserDetailActivity.class);
        detail.putExtra("id", vId).putExtra("seriesId", sId)
                .putExtra("isSeriesOnly", seriesOnly);
        // Series-only opens expect no result; a single item is started for result code 8 and its
        // position is saved in mArgs, so onActivityResult can find the row again.
        if (seriesOnly) {
            startActivity(detail);
        } else {
            mArgs.putInt("likePos", avPos);
            startActivityForResult(detail, 8);
        }
    }


    // 需登录，未登录时由 LoginAspect 拦截
    @RequireLogin
    private void doLikeAction(int likePos) {
        AvModule.Common.Item item = mAdapter.getBody(likePos);
        // The row's like box, avatar list and position are cached for onLikeSuccess, which runs
        // after the presenter reports back.
        BaseViewHolder holder = (BaseViewHolder) mVideoList.findViewHolderForAdapterPosition(likePos);
        mCurrLikeBox = holder.getView(R.id.likeBox);
        mLikeList = holder.getView(R.id.likeList);
        mCurrLikePos = likePos;
        boolean hasLiked = mCurrLikeBox.isChecked();
        // The request asks for the opposite of the box's current checked state.
        mArgs.putBoolean("choice", !hasLiked);
        mArgs.putString("id", item.id);
        presenter.like(mArgs);
    }

    private void updateLikeData(int likePos, boolean liked) {
        AvModule.Common.Item item = mAdapter.getBody(likePos);
        // An is_like of 1 means liked. The count changes only when the state differs, so a
        // repeated result changes nothing; for example, is_like 2, likeNum 5 and liked true become
        // is_like 1 and likeNum 6.
        boolean currHasLiked = item.is_like == 1;
        int currLikeCount = item.likeNum;
        if (currHasLiked != liked) {
            if (liked) currLikeCount++;
            else currLikeCount--;
            item.is_like = liked ? 1 : 2; // 1赞，2取消赞
            item.likeNum = currLikeCount;
        }
    }

    @SuppressLint("SetTextI18n")
    private void updateLikeBox(CheckBox likeBox, RecyclerView likeList, boolean liked) {
        if (likeBox != null) {
            // The count is parsed from the box's text, and unparsable text counts as 0; for
            // example, text "7" unchecked with liked true becomes checked "8".
            boolean hasLiked = likeBox.isChecked();
            if (hasLiked != liked) {
                int currLikeCount = 0;
                try {
                    currLikeCount = Integer.valueOf(likeBox.getText().toString());
                } catch (Exception ignore) {
                }
                if (liked) currLikeCount++;
                else currLikeCount--;
                likeBox.setChecked(liked);
                likeBox.setText(currLikeCount + "");
                Apps.updateLikeAvatarList((AvatarAdapter) likeList.getAdapter(), liked);
            }
        }
    }

    /**
     * These hold the state of the latest like tap, read by onLikeSuccess; each new tap overwrites
     * them.
     */
    private CheckBox mCurrLikeBox;
    private RecyclerView mLikeList;
    private int mCurrLikePos;

    @Override
    public void onLikeSuccess() {
        if (mCurrLikeBox != null) {
            // The box has not been toggled yet, so the new state is the inverse of its checked
            // state, and both the model and the view move to it.
            boolean hasLiked = mCurrLikeBox.isChecked();
            updateLikeData(mCurrLikePos, !hasLiked);
            updateLikeBox(mCurrLikeBox, mLikeList, !hasLiked);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 8:
                    if (data != null) {
                        // The default of -1 means no single item was opened, and then nothing is
                        // updated.
                        int likePos = mArgs.getInt("likePos", -1);
                        boolean hasLiked = data.getBooleanExtra("choice", false);
                        if (likePos >= 0) {
                            // The holder is null when the row is not laid out; the model is
                            // updated first, so notifyItemChanged rebinds the row from it.
                            BaseViewHolder holder = (BaseViewHolder) mVideoList.findViewHolderForAdapterPosition(likePos);
                            updateLikeData(likePos, hasLiked);
                            if (holder != null) {
                                CheckBox likeBox = holder.getView(R.id.likeBox);
                                RecyclerView likeList = holder.getView(R.id.likeList);
                                updateLikeBox(likeBox, likeList, hasLiked);
                            } else { // maybe has recycled
                                mAdapter.notifyItemChanged(likePos);
                            }
                        }
                    }
                    break;
            }
        }
    }
}
