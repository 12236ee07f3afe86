/*
 * JD detail fragment whose root is built in code rather than from a layout. It takes the JD detail
 * presenter and keeps its arguments from `onCreate`. Every contract callback has an empty body, so
 * detail, comment, reply, like and paging updates leave the empty root as it is. `onInitView` adds
 * nothing to that root.
 */
package com.gartatia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.gartatia.base.AppFragment;
import com.gartatia.fragment.contract.AbsPaginationContract;
import com.gartatia.fragment.contract.JdDetailContract;
import com.gartatia.model.CommentModule;
import com.gartatia.model.JdDetail;

import java.util.List;

public class JdDetailFragment extends AppFragment<JdDetailContract.IPresenter> implements JdDetailContract.IView {

    /**
     * Arguments stored in `onCreate`; null if none were set.
     */
    private Bundle mArgs;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mArgs = getArguments();
    }

    @Override
    public View onGenerateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is an empty FrameLayout built in code that fills its parent.
        FrameLayout content = new FrameLayout(getContext());
        // The layout params go on the view before the framework adds it to the container.
        content.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Returned unattached; the framework attaches it to the container.
        return content;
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
