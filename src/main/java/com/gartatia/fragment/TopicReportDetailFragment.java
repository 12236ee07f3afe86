/*
 * Detail screen for one report, built on CommentAvailableFragment: the report is the header of an
 * expandable comment list, with like, rating and share actions. On first show it asks the
 * presenter for share info and for the detail. showDetail then inserts the header and binds the
 * like state, while showShareInfo stores the data the share dialog uses later. Tapping the rating
 * area passes the header entity, through mArgs, to TopicReportRatingActivity. The header object
 * held by the adapter is shared state: rating eligibility is read from it, and an EventBus
 * "reload" event marks it as rated.
 */
package com.gartatia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.gartatia.R;
import com.gartatia.activity.TopicReportRatingActivity;
import com.gartatia.adapter.TopicReportCommentAdapter;
import com.gartatia.base.AppManager;
import com.gartatia.eventbus.EventTopicReportDetailFragment;
import com.gartatia.fragment.contract.TopicReportDetailContract;
import com.gartatia.model.TopicReportDetail;
import com.gartatia.utils.Apps;
import com.gartatia.utils.CompatSycnVote2Data;
import com.gartatia.utils.Constants;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Msgs;
import com.gartatia.utils.Views;
import com.gartatia.widget.ExpandableRefreshRecyclerView;
import com.telvivo.modulebase.gartatia.model.ShareInfoVO;
import com.github.evderel.expandablerecyclerview.widget.ExpandableRecyclerView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TopicReportDetailFragment extends CommentAvailableFragment<TopicReportDetailContract.IPresenter>
        implements TopicReportDetailContract.IView {

    private static final String TAG = TopicReportDetailFragment.class.getSimpleName();

    private TopicReportCommentAdapter mAdapter;
    private ExpandableRecyclerView mCommentList;

    private Bundle mArgs;
    private ShareInfoVO shareInfoVO;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // mArgs carries the report id that the share dialog reads, and it is passed to every
        // presenter call made here.
        mArgs = ensureArgs();
        // fore bind 项目详情 report type
        Datas.argsOf(mArgs, "detail_report_type", "8");
    }

    @Override
    public Constants.Module getModule() {
        return Constants.Module.REPORT;
    }

    @Override
    public View onGenerateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_topic_report_detail, container, false);
    }

    @SuppressWarnings("RedundantCast")
    @Override
    public void onInitView(View root) {
        ExpandableRefreshRecyclerView srl = Views.find(root, R.id.srl);
        mCommentList = srl.getRecyclerView();
        mAdapter = new TopicReportCommentAdapter(getContext());
        mCommentList.setAdapter(mAdapter);
        // onParentClick below checks for this same R.id.ratingPart id.
        mAdapter.parentClickTargets(R.id.ratingPart)
                .listenParentClick(this);

        super.onInitView(root);
    }

    @Override
    protected void onFirstShow() {
        presenter.getShareInfo(mArgs);
        presenter.loadDetail(mArgs);
    }

    @Override
    protected void onRetry() {
        // A retry reloads only the detail; the share info from the first show is kept.
        presenter.loadDetail(mArgs);
    }

    /**
     * 项目详情显示
     */
    @Override
    public void showDetail(TopicReportDetail detail) {
        mAdapter.insertHeader(detail);
        // A like state of 2 is passed as true, and any other value as false.
        bindLike(detail.like_number, detail.is_like == 2); // 赞的个数和是否已赞
    }


    @Override
    public void onParentClick(RecyclerView parent, View view) {
        super.onParentClick(parent, view);
        if (view.getId() == R.id.ratingPart) {
            // Rating requires a login, a report written by someone else, and an is_score of 2;
            // each failed check returns without opening the rating screen.
            if (!AppManager.get().hasLogin()) {
                Apps.showUnLoginSnackbar(getActivity());
                return;
            } else {
                if (AppManager.get().getUserInfo().id.equals(mAdapter.getHeader().user_id)) {
                    return; // 不能给自己评分
                }
                // After the reload event sets is_score to 1, a second tap ends here: 1 is not 2,
                // so the toast shows.
                if (mAdapter.getHeader().is_score != 2) {// 已评分 不能再次评分
                    Msgs.shortToast(getContext(), "已评分");
                    return;
                }
                Intent intent = new Intent(getContext(), TopicReportRatingActivity.class);
                // The header object is put into mArgs under "entity", the key
                // TopicReportRatingFragment reads; it stays in mArgs afterwards.
                mArgs.putSerializable("entity", mAdapter.getHeader());
                intent.putExtras(mArgs);
                startActivity(intent);
            }
        }
    }

    @SuppressWarnings("SwitchStatementWithTooFewBranches")
    @Override
    public void onItemClick(RecyclerView parent, View view) {
        switch (view.getId()) {
            case R.id.imgItem:
                Apps.viewImgs(getActivity(), parent, view);
                break;
        }
    }

    @Override
    public void onLikeSuccess() {
        super.onLikeSuccess();
        // The header's like state follows the like box as the base class left it.
        mAdapter.invalidateHeaderForLike(getLikeBox().isChecked());
    }

    // ======================================== optionMenu ========================================
    // more
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.more, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_more) {
            // The more action only opens the share dialog, and the method still returns the base
            // handler's result.
            showShareDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 分享对话框
     */
    public void showShareDialog() {
        // 以下这个id为项目详情的id
        String id = mArgs.getString("id");
        // The dialog uses whatever showShareInfo last stored.
        CompatSycnVote2Data.showShareDialog(this, shareInfoVO, Constants.Report.REPORT_DETAIL, id);
    }

    // ======================================== listener ========================================
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEventBusListener(EventTopicReportDetailFragment eventTopicReportDetailFragment) {
        // ThreadMode.POSTING runs this on the thread that posted the event; only the "reload" type
        // changes the header, and it does so in place.
        if (eventTopicReportDetailFragment.getType().equals("reload")) {
            mAdapter.getHeader().is_score = 1; // 将头部评分的状态设置为已经评分
        }
    }

    @Override
    public void showShareInfo(ShareInfoVO shareInfo) {
        this.shareInfoVO = shareInfo;
    }

    @Override
    public void onReceiveCommentEvent(Bundle bundle) {
        super.onReceiveCommentEvent(bundle);
        int count = bundle.getInt("count", 0);
        // A bundle without "count" sets the count to 0.
        mAdapter.updateCommentCount(count);
    }
}
