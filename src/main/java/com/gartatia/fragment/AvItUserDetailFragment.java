/*
 * Shows the detail of a user-posted AV item as a list whose header is filled from the presenter's
 * detail, and tracks like state, sharing and the comment count. onCreate keeps the fragment
 * arguments in mArgs and passes detail_report_type "5" into them through Datas.argsOf. onFirstShow
 * asks the presenter for share info and the detail with those same args. The presenter answers
 * through showDetail and showShareInfo. showShareInfo caches the data that the menu's share dialog
 * reads, so a dialog opened before that callback gets null share info.
 */
package com.gartatia.fragment;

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
import com.gartatia.adapter.AvItUserCommentAdapter;
import com.gartatia.base.AppEcho;
import com.gartatia.fragment.contract.AvContract;
import com.gartatia.model.AvModule;
import com.gartatia.utils.Apps;
import com.gartatia.utils.CompatSycnVote2Data;
import com.gartatia.utils.Constants;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Views;
import com.gartatia.widget.ExpandableRefreshRecyclerView;
import com.telvivo.modulebase.gartatia.model.ShareInfoVO;
import com.github.evderel.expandablerecyclerview.widget.ExpandableRecyclerView;

public class AvItUserDetailFragment extends CommentAvailableFragment<AvContract.IUserDetailPresenter>
        implements AvContract.IUserDetailView {

    private static final String TAG = AvItUserDetailFragment.class.getSimpleName();

    private ExpandableRecyclerView mCommentList;
    private AvItUserCommentAdapter mAdapter;
    /**
     * Argument bundle shared by every presenter request and by the share dialog, which reads its
     * "id".
     */
    private Bundle mArgs;
    private ShareInfoVO shareInfoVO;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mArgs = ensureArgs();
        Datas.argsOf(mArgs, "detail_report_type", "5");
    }

    @Override
    public Constants.Module getModule() {
        return Constants.Module.AV;
    }

    @Override
    public View onGenerateView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_av_user_detail, container, false);
    }

    @Override
    public void onInitView(View root) {
        ExpandableRefreshRecyclerView srl = Views.find(root, R.id.srl);
        mCommentList = srl.getRecyclerView();
        mAdapter = new AvItUserCommentAdapter(getContext());
        mCommentList.setAdapter(mAdapter);
        super.onInitView(root);
    }

    @Override
    public void onItemClick(RecyclerView parent, View view) {
        // Only taps on the item image open the image viewer; taps on other views in the row do
        // nothing here.
        if (view.getId() == R.id.imgItem) {
            Apps.viewImgs(getActivity(), parent, view);
        }
    }

    @Override
    protected void onFirstShow() {
        presenter.getShareInfo(mArgs);
        presenter.loadDetail(mArgs);
    }

    @Override
    protected void onRetry() {
        // A retry reloads only the detail; share info from the first show is not requested again.
        presenter.loadDetail(mArgs);
    }

    @Override
    public void onLikeSuccess() {
        super.onLikeSuccess();
        // After the base class handles the like, the header is redrawn with the like box's current
        // checked state.
        mAdapter.invalidateHeaderForLike(getLikeBox().isChecked());
    }

    @Override
    public void showDetail(AvModule.Detail detail) {
        mAdapter.insertHeader(detail);
        // like_status 1 binds as liked; any other value binds as not liked.
        bindLike(detail.like_number, detail.like_status == 1);
    }

    @Override
    public void onStarEcho(AppEcho echo) {
    }

    @Override
    public void showShareInfo(ShareInfoVO info) {
        shareInfoVO = info;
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
        return super.onOptionsItemSelected(item);
    }

    public void showShareDialog() {
        String id = mArgs.getString("id");
        CompatSycnVote2Data.showShareDialog(this, shareInfoVO,
                Constants.Report.AV_DETAIL, id);
    }

    @Override
    public void onReceiveCommentEvent(Bundle args) {
        super.onReceiveCommentEvent(args);
        // A missing "count" gives 0, and the adapter then shows 0 as the comment count.
        int count = args.getInt("count", 0);
        mAdapter.updateCommentCount(count);
    }

}
