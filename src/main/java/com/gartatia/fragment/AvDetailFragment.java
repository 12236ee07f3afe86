/*
 * Shows a detail screen built on CommentAvailableFragment. On first show the presenter loads the
 * detail, which becomes the comment adapter's header; its like count and state go to bindLike. A
 * "more" menu item opens a share dialog with share info that the presenter delivers through
 * showShareInfo and that is cached in a field. Retrying requests both the share info and the
 * detail again.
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
import com.gartatia.adapter.ReporterWorksCommentAdapter;
import com.gartatia.fragment.contract.ReporterWorksDetailContract;
import com.gartatia.model.ReporterWorksDetail;
import com.gartatia.utils.CompatSycnVote2Data;
import com.gartatia.utils.Constants;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Views;
import com.gartatia.widget.ExpandableRefreshRecyclerView;
import com.telvivo.modulebase.gartatia.model.ShareInfoVO;
import com.github.evderel.expandablerecyclerview.widget.ExpandableRecyclerView;

/**
 * describe : av详情页
 */

public class AvDetailFragment extends CommentAvailableFragment<ReporterWorksDetailContract.IPresenter> implements ReporterWorksDetailContract.IView {
    private static final String TAG = AvDetailFragment.class.getSimpleName();
    private ExpandableRecyclerView mCommentList;
    private Bundle mArgs;
    private ReporterWorksCommentAdapter mAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mArgs = getArguments();
        // This runs before the first presenter request, so whatever it adds to mArgs is seen by
        // loadDetail and getShareInfo.
        Datas.argsOf(mArgs, "detail_report_type", "7");
    }

    @Override
    public Constants.Module getModule() {
        return Constants.Module.WORKS;
    }

    @Override
    public View onGenerateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_reporter_works_detail, container, false);
    }

    @Override
    public void onInitView(View root) {
        ExpandableRefreshRecyclerView srl = Views.find(root, R.id.srl);
        mCommentList = srl.getRecyclerView();
        mAdapter = new ReporterWorksCommentAdapter(getContext());
        mCommentList.setAdapter(mAdapter);
        // The base call comes after mCommentList has its adapter, so the base setup sees a list
        // that is already wired.
        super.onInitView(root);
    }

    @Override
    protected void onFirstShow() {
        presenter.loadDetail(mArgs);
    }

    @Override
    protected void onRetry() {
        presenter.getShareInfo(mArgs);
        presenter.loadDetail(mArgs);
    }

    @Override
    public void showDetail(ReporterWorksDetail data) {
        mAdapter.insertHeader(data);
        // bindLike receives true only when is_like equals 2.
        bindLike(data.like_number, data.is_like == 2);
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
        // The base handler still runs for every item, action_more included.
        return super.onOptionsItemSelected(item);
    }
    /**
     * Null until showShareInfo runs; showShareDialog passes whatever value is stored at that
     * moment.
     */
    private ShareInfoVO shareInfoVO;

    public void showShareDialog() {
        String id = mArgs.getString("id");
        CompatSycnVote2Data.showShareDialog(this, shareInfoVO, Constants.Report.WORKS_DETAIL, id);
    }

    @Override
    public void showShareInfo(ShareInfoVO data) {
        shareInfoVO = data;
    }
}
