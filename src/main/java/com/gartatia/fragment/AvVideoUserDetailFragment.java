/*
 * Shows a user-made video's detail as the header of a comment list, with like, comment and share
 * handling built on CommentAvailableFragment. onFirstShow asks the presenter for share info and
 * the detail; showDetail puts the detail into the adapter's header and binds the like count and
 * state. The options menu opens a share dialog using the share info most recently passed to
 * showShareInfo, and comment events update the comment count shown in the header.
 */
package com.gartatia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.gartatia.R;
import com.gartatia.adapter.AvUserCommentAdapter;
import com.gartatia.base.AppEcho;
import com.gartatia.fragment.contract.AvContract;
import com.gartatia.model.AvModule;
import com.gartatia.utils.CompatSycnVote2Data;
import com.gartatia.utils.Constants;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Views;
import com.gartatia.widget.ExpandableRefreshRecyclerView;
import com.telvivo.modulebase.gartatia.model.ShareInfoVO;
import com.github.evderel.expandablerecyclerview.widget.ExpandableRecyclerView;

public class AvVideoUserDetailFragment extends CommentAvailableFragment<AvContract.IUserDetailPresenter> implements
        AvContract.IUserDetailView {

    private static final String TAG = AvVideoUserDetailFragment.class.getSimpleName();
    private ExpandableRecyclerView mCommentList;
    private Bundle mArgs;
    private AvUserCommentAdapter mAdapter;
    private ShareInfoVO shareInfoVO;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mArgs = ensureArgs();
        // Datas.argsOf is given the key "detail_report_type" with value "5" for this fragment's
        // argument bundle.
        Datas.argsOf(mArgs, "detail_report_type", "5");
    }

    @Override
    public Constants.Module getModule() {
        return Constants.Module.AV;
    }

    @Override
    public View onGenerateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstateState) {
        return inflater.inflate(R.layout.frag_av_user_detail, container, false);
    }

    @Override
    public void onInitView(View root) {
        final ExpandableRefreshRecyclerView srl = Views.find(root, R.id.srl);
        mCommentList = srl.getRecyclerView();
        mAdapter = new AvUserCommentAdapter(getContext());
        mCommentList.setAdapter(mAdapter);
        // The adapter is attached before the parent's view setup runs.
        super.onInitView(root);
    }

    @Override
    protected void onFirstShow() {
        presenter.getShareInfo(mArgs);
        presenter.loadDetail(mArgs);
    }

    @Override
    public void onLikeSuccess() {
        super.onLikeSuccess();
        // After the parent handles the like, the header follows the like box's checked state.
        mAdapter.invalidateHeaderForLike(getLikeBox().isChecked());
    }

    @Override
    protected void onRetry() {
        // A retry reloads only the detail; share info is not requested again.
        presenter.loadDetail(mArgs);
    }

    @Override
    public void showDetail(AvModule.Detail detail) {
        mAdapter.insertHeader(detail);
        // A like_status of 1 binds the box as liked; any other value binds it as not liked.
        bindLike(detail.like_number, detail.like_status == 1);
    }

    @Override
    public void onStarEcho(AppEcho echo) {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.more, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_more) {
            showShareDialog();
        }
        // The menu event still goes to the parent after the dialog is opened.
        return super.onOptionsItemSelected(item);
    }

    public void showShareDialog() {
        String id = mArgs.getString("id");
        // Passes whatever share info has arrived, which is null until showShareInfo has run.
        CompatSycnVote2Data.showShareDialog(this, shareInfoVO, Constants.Report.AV_DETAIL, id);
    }

    @Override
    public void showShareInfo(ShareInfoVO info) {
        shareInfoVO = info;
    }

    @Override
    public void onReceiveCommentEvent(Bundle args) {
        super.onReceiveCommentEvent(args);
        // A missing count is treated as 0 before it reaches the adapter.
        int count = args.getInt("count", 0);
        this.mAdapter.updateCommentCount(count);
    }

}
