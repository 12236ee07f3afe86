/*
 * Shows a pull-to-refresh, paginated list of report items under a header of topic, works and self
 * lists and a banner, all fed by the presenter through the IView callbacks. Refresh asks the
 * presenter for the header, and load more asks for items using the page held in mArgs. mArgs is
 * one shared bundle whose page, likePos, choice and id keys outlive each call: clicks store a row
 * position, and the like response and the detail screen's result read it back. Like state is
 * written both to the model item and to the visible checkbox, or the row is rebound when it has no
 * view holder.
 */
package com.gartatia.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.gartatia.R;
import com.gartatia.activity.ReporterAuthActivity;
import com.gartatia.activity.ReporterPostActivity;
import com.gartatia.activity.ReporterSelfActivity;
import com.gartatia.activity.ReporterTopicDetailActivity;
import com.gartatia.activity.ReporterWorksActivity;
import com.gartatia.activity.ReporterWorksDetailActivity;
import com.gartatia.adapter.ReporterHomeAdapter;
import com.gartatia.aop.RequireLogin;
import com.gartatia.base.AppFragment;
import com.gartatia.base.AppManager;
import com.gartatia.base.BaseDialog;
import com.gartatia.dialog.ReporterAuthInterceptDialog;
import com.gartatia.fragment.contract.AbsPaginationContract;
import com.gartatia.fragment.contract.ReporterHomeContract;
import com.gartatia.model.AppFindBannerListBean;
import com.gartatia.model.ReporterHome;
import com.gartatia.model.UserInfo;
import com.gartatia.utils.Logger;
import com.gartatia.utils.Msgs;
import com.gartatia.utils.Preconditions;
import com.gartatia.utils.Views;
import com.gartatia.widget.MyRefreshRecyclerView;
import com.gartatia.widget.decor.MyDividerItemDecor;
import com.github.evderel.baserecyclerview.widget.BaseAdapter;
import com.github.evderel.baserecyclerview.widget.BaseViewHolder;

import java.util.List;

public class ReporterHomeFragment extends AppFragment<ReporterHomeContract.IPresenter> implements ReporterHomeContract.IView,
        BaseAdapter.OnItemClickListener{

    private static final String TAG = ReporterHomeFragment.class.getSimpleName();

    private MyRefreshRecyclerView mSrl;
    private RecyclerView mReportList;
    private ReporterHomeAdapter mAdapter;
    /**
     * Reused by every request, so a value left by an earlier call (for example likePos from
     * opening a report) is still there for later ones until it is overwritten.
     */
    private Bundle mArgs = new Bundle();
    /**
     * Checkbox of the row a like was last sent for; onLikeSuccess does nothing while it is null,
     * that is before any like request.
     */
    private CheckBox mCurrLikeBox;

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the edit action never appears.
        this.setHasOptionsMenu(true);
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
                Logger.e(TAG, "onMore>>>" + page);
                // Requests the page passed in, the one after the last loaded; for example, after
                // page 1 the action is called with 2, and onLoadMore later reports 2.
                mArgs.putInt("page", page);
                presenter.loadItems(AbsPaginationContract.UpdateType.TYPE_MORE, mArgs);
            }
        });
        mSrl.setRefreshAction(new MyRefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                // Refresh asks only for the header, with no arguments; the list body is replaced
                // when showItems arrives with TYPE_REFRESH. The page is kept for onLoadMore.
                mArgs.putInt("page", page);
                presenter.loadHeader(AbsPaginationContract.UpdateType.TYPE_REFRESH, null);
            }
        });
        mReportList = mSrl.getRecyclerView();
        mAdapter = new ReporterHomeAdapter(getContext());
        mReportList.setAdapter(mAdapter);
        mReportList.addItemDecoration(new MyDividerItemDecor(getContext(), DividerItemDecoration.VERTICAL));
        ((ReporterHomeAdapter) mAdapter)
                .clickTargets(R.id.reportItem, R.id.moreWorks, R.id.likeBox)    // 手动指定item child view
                .listenClickEvent(this);                                        // 给item child view添加点击事件
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_young_report, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the edit action starts posting; the super result is returned in every case, so this
        // method never marks the item as handled itself.
        if (item.getItemId() == R.id.action_edit) {
            posting();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Chooses by the user's auth_status: 3 opens the post screen, 2 shows a waiting toast, 1 and 4
     * show an intercept dialog, and any other value does nothing.
     */
    @RequireLogin
    private void posting() {
        UserInfo ui = AppManager.get().getUserInfo();
        switch (ui.auth_status) {
            case 3:
                Intent posting = new Intent(getContext(), ReporterPostActivity.class);
                startActivity(posting);
                break;
            case 2:
                Msgs.shortToast(getContext(), "认证中，请耐心等待");
                break;
            case 1:
            case 4:
                ReporterAuthInterceptDialog dialog = new ReporterAuthInterceptDialog();
                dialog.setOnClickListener(new BaseDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, View v, int which) {
                        // Only the auth button opens the auth screen; other buttons in the dialog
                        // are ignored here.
                        switch (v.getId()) {
                            case R.id.auth:
                                Intent auth = new Intent(getContext(), ReporterAuthActivity.class);
                                startActivity(auth);
                                break;
                        }
                    }
                });
                // Uses the child fragment manager so the dialog belongs to this fragment; no tag
                // is given.
                dialog.show(getChildFragmentManager(), null);
                break;
        }
    }

    @Override
    public void onItemClick(RecyclerView parent, View view) {
        // pos is the position inside whichever RecyclerView reported the click; for topic, works
        // and self clicks it is used directly as an index into the header's own lists.
        View itemView = parent.findContainingItemView(view);
        int pos = parent.getChildAdapterPosition(itemView);
        switch (view.getId()) {
            case R.id.reportItem:
                ReporterHome.ReportItem reportItem = mAdapter.getBody(pos);
                Intent reportIntent = new Intent(getContext(), ReporterWorksDetailActivity.class);
                reportIntent.putExtra("id", reportItem.id);
                // Saved so onActivityResult can apply the like state the detail screen sends back
                // to this same row.
                mArgs.putInt("likePos", pos);
                // Request code 0x08 is the only one onActivityResult accepts.
                startActivityForResult(reportIntent, 0x08);
                break;
            case R.id.topicItem:
                ReporterHome.TopicItem topicItem = ((ReporterHome)mAdapter.getHeader()).topicList.get(pos);
                Intent topicIntent = new Intent(getContext(), ReporterTopicDetailActivity.class);
                topicIntent.putExtra("id", topicItem.id);
                startActivity(topicIntent);
                break;
            case R.id.worksItem:
                ReporterHome.WorksItem worksItem = ((ReporterHome)mAdapter.getHeader()).worksItems.get(pos);
                Intent worksIntent = new Intent(getContext(), ReporterWorksDetailActivity.class);
                worksIntent.putExtra("id", worksItem.id);
                startActivity(worksIntent);
                break;
            case R.id.selfItem:
                ReporterHome.SelfItem selfItem = ((ReporterHome)mAdapter.getHeader()).selfList.get(pos);
                Intent selfIntent = new Intent(getContext(), ReporterSelfActivity.class);
                selfIntent.putExtra("id", selfItem.id);
                startActivity(selfIntent);
                break;
            case R.id.moreWorks:
                Intent moreWorksIntent = new Intent(getContext(), ReporterWorksActivity.class);
                startActivity(moreWorksIntent);
                break;
            case R.id.likeBox:
                doLikeAction(pos);
                break;
        }
    }

    /**
     * Sends the opposite of the box's current state, e.g. an unchecked box sends choice true; id
     * and likePos go into mArgs so onLikeSuccess later updates the same position.
     */
    @RequireLogin
    private void doLikeAction(int likePos) {

        ReporterHome.ReportItem report = mAdapter.getBody(likePos);
        // The box is not toggled here; onLikeSuccess updates the row once the request succeeds.
        mCurrLikeBox = (CheckBox)((BaseViewHolder) mReportList.findViewHolderForAdapterPosition(likePos)).getView(R.id.likeBox);
        boolean hasLiked = mCurrLikeBox.isChecked();
        mArgs.putBoolean("choice", !hasLiked);
        mArgs.putString("id",report.id);
        mArgs.putInt("likePos", likePos);
        presenter.like(mArgs);
    }

    /**
     * Writes a like state into the model item, where is_like 2 means liked and 1 means not; if the
     * item already matches it returns, so a repeated result is not counted twice. Example: is_like
     * 1 with like_number 5 and liked true gives is_like 2 and like_number 6.
     */
    private void updateLikeData(int likePos, boolean liked) {
        ReporterHome.ReportItem report = mAdapter.getBody(likePos);
        boolean currHasLiked = report.is_like == 2;
        int currLikeCount = report.like_number;
        if(currHasLiked == liked) return;
        if(liked) {
            currLikeCount++;
        } else {
            currLikeCount--;
        }
        report.is_like = (liked ? 2 : 1);
        report.like_number = currLikeCount;
    }

    @SuppressLint("SetTextI18n")
    private void updateLikeBox(CheckBox likeBox, boolean liked) {
        if(likeBox == null) return;
        boolean hasLiked = likeBox.isChecked();
        if (hasLiked == liked) return;
        int currLikeCount = 0;
        try {
            // If the text is not a number the count stays 0, so liking such a box shows 1; text
            // "12" becomes 13 on like and 11 on unlike.
            currLikeCount = Integer.valueOf(likeBox.getText().toString());
        } catch (Exception ex) {}
        if(liked) {
            currLikeCount++;
        } else {
            currLikeCount--;
        }
        likeBox.setChecked(liked);
        likeBox.setText("" + currLikeCount);
    }

    @Override
    public void showItems(AbsPaginationContract.UpdateType type, List<ReporterHome.ReportItem> items) {
        Logger.e(TAG, "showItems>>>"+ items.size());
        // Default and refresh replace the body; any other type, such as load more, appends.
        if(type == AbsPaginationContract.UpdateType.TYPE_DEFAULT
                || type == AbsPaginationContract.UpdateType.TYPE_REFRESH){
            mAdapter.invalidateBody(items);
        } else {
            mAdapter.insertBody(items);
        }
    }

    @Override
    public void onLoadMore() {
        // The first page comes with the header, before any page is kept here.
        mSrl.showNextMore(mArgs.getInt("page", 1));
    }

    @Override
    public void onEndOfPage() {
        mSrl.showNoMore();
    }

    @Override
    public void showHeader(ReporterHome data) {
        // onItemClick later reads the topic, works and self lists from this header.
        mAdapter.invalidateHeader(data);
    }

    @Override
    public void showBanner(List<AppFindBannerListBean> banner) {
        // A null or empty banner list leaves the current banner in place.
        if(!Preconditions.isNullOrEmpty(banner)) {
            Logger.e(TAG, "showBanner>>>" + banner.size());
            mAdapter.invalidateBanner(mReportList,banner);
        }
    }

    @Override
    public void clearPreUi() {
        super.clearPreUi();
        // Also stops the swipe-refresh spinner along with the base class's own clearing.
        mSrl.dismissSwipeRefresh();
    }

    @Override
    public void clearPostUi() {
        super.clearPostUi();
        // Also ends the load-more paging state along with the base class's own clearing.
        mSrl.endPage();
    }

    @Override
    public void onLikeSuccess() {
        // Nothing to apply if no like was sent from here; otherwise it reads the choice and
        // position stored by doLikeAction.
        if(mCurrLikeBox == null) return;
        boolean liked = mArgs.getBoolean("choice");
        int likePos = mArgs.getInt("likePos", -1);
        // The model changes before the view, so a rebind through notifyItemChanged shows the new
        // state.
        updateLikeData(likePos, liked);
        BaseViewHolder holder = (BaseViewHolder) mReportList.findViewHolderForAdapterPosition(likePos);
        // A row scrolled off screen has no holder, so the adapter rebinds that position from the
        // updated model instead.
        if (holder != null) {
            updateLikeBox((CheckBox)holder.getView(R.id.likeBox), liked);
        } else {
            mAdapter.notifyItemChanged(likePos);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request 0x08 that carries data is applied; a missing choice
        // extra counts as not liked.
        if(resultCode != Activity.RESULT_OK) return;
        if(requestCode != 0x08) return;
        if(data == null) return;
        int likePos = mArgs.getInt("likePos", -1);
        boolean hasLiked = data.getBooleanExtra("choice", false);
        // A negative likePos means no report row was opened from this fragment, so nothing
        // changes.
        if(likePos < 0) return;
        BaseViewHolder holder = (BaseViewHolder) mReportList.findViewHolderForAdapterPosition(likePos);
        // Model first, as in onLikeSuccess, so either the checkbox update or the rebind shows the
        // returned state.
        updateLikeData(likePos, hasLiked);
        if (holder != null) {
            CheckBox likeBox = (CheckBox)holder.getView(R.id.likeBox);
            updateLikeBox(likeBox, hasLiked);
        } else {
            mAdapter.notifyItemChanged(likePos);
        }
    }

}
