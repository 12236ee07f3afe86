/*
 * Shows a topic vote's detail, made up of a header with the topic and its like state, a comment
 * list, yes/no vote buttons and a share menu. onFirstShow requests the share info and the detail;
 * the detail becomes the adapter header, and later vote results and comment counts update that
 * header through the adapter. Votes and shares use the mArgs bundle, which gets
 * "detail_report_type" set to "7" at creation and "choice" written on each vote. Comment handling
 * comes from the CommentAvailableFragment base class, whose onInitView runs only after this
 * adapter is in place.
 */
package com.gartatia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.gartatia.R;
import com.gartatia.adapter.ReporterTopicCommentAdapter;
import com.gartatia.aop.RequireLogin;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.fragment.contract.ReporterTopicDetailContract;
import com.gartatia.model.ReporterTopicDetail;
import com.gartatia.model.VoteResult;
import com.gartatia.utils.Apps;
import com.gartatia.utils.CompatSycnVote2Data;
import com.gartatia.utils.Constants;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Logger;
import com.gartatia.utils.Msgs;
import com.gartatia.utils.Views;
import com.gartatia.widget.ExpandableRefreshRecyclerView;
import com.telvivo.modulebase.gartatia.model.ShareInfoVO;
import com.github.evderel.expandablerecyclerview.widget.ExpandableRecyclerView;

/**
 * 记者-投票详情
 */
public class ReporterTopicDetailFragment extends CommentAvailableFragment<ReporterTopicDetailContract.IPresenter> implements
        ReporterTopicDetailContract.IView {
    private final static String TAG = ReporterTopicDetailFragment.class.getSimpleName();
    private Bundle mArgs;
    private ExpandableRecyclerView mCommentList;
    private ReporterTopicCommentAdapter mAdapter;
    private ShareInfoVO shareInfoVO;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mArgs = ensureArgs();
        // Puts the fixed report type into the shared bundle before any request can use it.
        Datas.argsOf(mArgs, "detail_report_type", "7");
    }

    @Override
    public Constants.Module getModule() {
        return Constants.Module.TOPIC;
    }

    @Override
    public View onGenerateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_reporter_topic_detail, container, false);
    }

    @Override
    public void onInitView(View root) {
        ExpandableRefreshRecyclerView refreshRecyclerView =
                Views.find(root, R.id.srl);
        mCommentList = refreshRecyclerView.getRecyclerView();
        mAdapter = new ReporterTopicCommentAdapter(getContext());
        mCommentList.setAdapter(mAdapter);
        mAdapter.parentClickTargets(R.id.tv_yes, R.id.tv_no)
                .listenParentClick(this);
        super.onInitView(root);
    }

    @Override
    protected void onFirstShow() {
        // The share info and the detail load independently; until showShareInfo arrives,
        // shareInfoVO stays null, and a share dialog opened before then receives null.
        presenter.getShareInfo(mArgs);
        presenter.loadDetail(getArguments());
    }

    @Override
    protected void onRetry() {
        // A retry reloads only the detail, not the share info.
        presenter.loadDetail(getArguments());
    }

    @Override
    public void showDetail(ReporterTopicDetail detail) {
        mAdapter.insertHeader(detail);
        // is_like == 2 is read as liked, the same value the report list uses.
        bindLike(detail.like_number, detail.is_like == 2);
    }

    @Override
    public void voteSuccess() {
        Msgs.shortToast(getContext(), "投票成功");
        // "choice" is read back from mArgs; a vote of either answer adds one participant.
        // Nothing changes when it is missing or empty.
        String choice = mArgs.getString("choice");
        if (!TextUtils.isEmpty(choice))
            mAdapter.updateVoteCount(1);
    }

    @Override
    public void voteFailed(AppExp e) {
        Msgs.shortToast(getContext(), e.msg());
    }

    @Override
    public void showVoteResult(VoteResult result) {
        // Attaches the result to the header object in place and then asks the adapter to redraw
        // it; this needs the header already set by showDetail.
        ReporterTopicDetail detail = mAdapter.getHeader();
        detail.result = result;
        mAdapter.updateVoteResult();
    }

    @Override
    public void onParentClick(RecyclerView parent, View view) {
        // The base class handles the click first, then a yes or no tap starts a vote.
        super.onParentClick(parent, view);
        switch (view.getId()) {
            case R.id.tv_yes:
            case R.id.tv_no:
                vote(view.getId() == R.id.tv_yes);
                break;
        }
    }

    @RequireLogin
    private void vote(boolean ok) {
        if (!AppManager.get().hasLogin()) {
            Apps.showUnLoginSnackbar(getActivity());
            return;
        }
        // "1" means yes and "2" means no; the value stays in mArgs under "choice", where
        // voteSuccess reads it afterwards.
        String v = ok ? "1" : "2";
        Bundle args = Datas.argsOf(mArgs, "choice", v);
        presenter.vote(args);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.more, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_more) {
            // The item is still passed to super, so the return value comes from the base class.
            showShareDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    public void showShareDialog() {
        // The topic id is read from mArgs and is null when the arguments did not carry "id".
        String id=mArgs.getString("id");
        CompatSycnVote2Data.showShareDialog(this, shareInfoVO, Constants.Report.TOPIC_DETAIL,id);
    }

    @Override
    public void showShareInfo(ShareInfoVO info) {
        shareInfoVO = info;
    }

    @Override
    public void onReceiveCommentEvent(Bundle args) {
        super.onReceiveCommentEvent(args);
        Logger.e(TAG, "onReceiveCommentEvent");
        // A missing "count" gives 0, which is still passed to the adapter.
        int count = args.getInt("count", 0);
        mAdapter.updateCommentCount(count);
    }
}
