/*
 * Fragment that inflates the refresh-recyclerview layout and takes the JD detail presenter. Every
 * view callback of the contract has an empty body, so presenter updates for detail, comments,
 * replies, likes and paging change nothing on screen. `onInitView` also does nothing, so the
 * inflated layout stays as inflated.
 */
package com.gartatia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartatia.R;
import com.gartatia.base.AppFragment;
import com.gartatia.fragment.contract.AbsPaginationContract;
import com.gartatia.fragment.contract.JdDetailContract;
import com.gartatia.model.CommentModule;
import com.gartatia.model.JdDetail;

import java.util.List;

public class ItListFragment extends AppFragment<JdDetailContract.IPresenter> implements JdDetailContract.IView {

    /**
     * Captured in `onCreate`; null when the fragment was created without arguments.
     */
    private Bundle mArgs;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The result of `getArguments()` is stored as-is, with no fallback bundle.
        mArgs = getArguments();
    }

    @Override
    public View onGenerateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_my_refresh_recyclerview, container, false);
    }

    @Override
    public void onInitView(View root) {

    }

    @Override
    public void showItems(AbsPaginationContract.UpdateType type, List<CommentModule.Comment> items) {

    }

    @Override
    public void onLikeSuccess() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onEndOfPage() {

    }

    @Override
    public void showDetail(JdDetail detail) {

    }

    @Override
    public void onCommentSuccess(Bundle args, CommentModule.Comment result) {

    }

    @Override
    public void onReplySuccess(Bundle args, CommentModule.Comment.Reply result) {

    }

    @Override
    public void onDelCommentSuccess(Bundle args) {

    }

    @Override
    public void onDelReplySuccess(Bundle args) {

    }
}
