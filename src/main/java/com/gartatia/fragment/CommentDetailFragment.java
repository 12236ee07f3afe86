/*
 * Shows one comment as a fixed header with its paged replies below, and lets the user post, reply
 * to, delete or report entries. Almost all state travels through the shared mArgs bundle: paging
 * fields, the target comment and reply ids, the content and the recipient are written into it just
 * before each presenter call. The presenter answers through the IView callbacks, which update the
 * adapter and broadcast add or delete counts over the event bus. The reply target is held as an
 * adapter position in a tag on the input field. That tag is set by preReply and reset to 0 when
 * the keyboard hides.
 */
package com.gartatia.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.gartatia.R;
import com.gartatia.activity.ReportActivity;
import com.gartatia.adapter.ReplyAdapter;
import com.gartatia.aop.RequireLogin;
import com.gartatia.base.AppFragment;
import com.gartatia.base.BaseDialog;
import com.gartatia.dialog.CommentDialog;
import com.gartatia.dialog.DelHintDialog;
import com.gartatia.eventbus.DispatchEventBusUtils;
import com.gartatia.fragment.contract.AbsPaginationContract;
import com.gartatia.fragment.contract.CommentDetailContract;
import com.gartatia.model.CommentModule.Base;
import com.gartatia.model.CommentModule.Comment;
import com.gartatia.model.CommentModule.Comment.Reply;
import com.gartatia.utils.Apps;
import com.gartatia.utils.Constants;
import com.gartatia.utils.Intents;
import com.gartatia.utils.Logger;
import com.gartatia.utils.Msgs;
import com.gartatia.utils.Uis;
import com.gartatia.utils.Views;
import com.gartatia.widget.MyRefreshRecyclerView;
import com.github.evderel.alphaslidebar.SoftKeyboardHelper;
import com.github.evderel.baserecyclerview.widget.BaseAdapter;
import com.github.evderel.expandablerecyclerview.widget.PatchedRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看评论区回复
 */
public class CommentDetailFragment extends AppFragment<CommentDetailContract.IPresenter>
        implements CommentDetailContract.IView,
        BaseAdapter.OnItemClickListener,
        SoftKeyboardHelper.OnSoftKeyboardStateChangeListener {
    private static final String TAG = CommentDetailFragment.class.getSimpleName();

    private MyRefreshRecyclerView mSrl;
    private SoftKeyboardHelper mKeyboardHelper;
    private PatchedRecyclerView mReplyList;
    private EditText mInput;
    private View mPostView;
    /**
     * Bundle shared by every presenter request; callers overwrite its keys right before each call,
     * so its contents reflect the latest action.
     */
    Bundle mArgs;
    ReplyAdapter mAdapter;

    public CommentDetailFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mArgs = ensureArgs();
    }

    @Override
    public View onGenerateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_comment_detail, container, false);
    }

    @Override
    public void onInitView(View root) {
        mSrl = Views.find(root, R.id.srl);
        // Pull-to-refresh is switched off; replies arrive only through the first load and the
        // load-more action.
        mSrl.getSwipeRefreshLayout().setEnabled(false);
        mSrl.setLoadMoreAction(new MyRefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                Logger.e(TAG, "onAction==>" + page);
                // The action passes the next page to load. For example, after page 1 it requests
                // page 2.
                mArgs.putInt("page", page);
                presenter.loadItems(AbsPaginationContract.UpdateType.TYPE_MORE, mArgs);
            }
        });
        mReplyList = Views.find(root, R.id.recyclerView);
        mAdapter = new ReplyAdapter(getContext());
        mReplyList.setAdapter(mAdapter);
        // The comment passed in under "entity" becomes the adapter header, and its id is stored so
        // later page loads fetch that comment's replies.
        Comment comment = Intents.getSerialData(mArgs, "entity");
        mAdapter.insertHeader(comment);
        mArgs.putString("commentId", comment.id);
        // Taps on either the comment row or a reply row are routed to onItemClick, which opens the
        // action menu.
        mAdapter.clickTargets(R.id.commentItem, R.id.replyItem)
                .listenClickEvent(this);
        mPostView = Views.find(root, R.id.post);
        mPostView.setOnClickListener(this);
        // The replyPos tag on this field must be set (resetReplyPos(0) below) before any post,
        // because postInputBody unboxes it with an int cast and a missing tag would throw.
        mInput = Views.find(root, R.id.input);
        // reset
        resetReplyPos(0);
        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The post button is enabled only for non-blank text; for example, "   " trims to
                // empty and keeps it disabled.
                mPostView.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Watches the root layout for keyboard changes; onKeyboardHide resets the reply target,
        // and the helper is detached in onDestroyView.
        mKeyboardHelper = new SoftKeyboardHelper(root);
        mKeyboardHelper.setListener(this);
    }

    @Override
    protected void onFirstShow() {
        // The first visible load always starts at page 1; later pages come from the load-more
        // action.
        mArgs.putInt("page", 1);
        presenter.loadItems(AbsPaginationContract.UpdateType.TYPE_DEFAULT, mArgs);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.post:
                postInput();
                break;
        }
    }

    /**
     * Carries the login annotation; the work itself is done by the static body, which receives the
     * fragment as host.
     */
    @RequireLogin
    private void postInput() {
        postInputBody(this);
    }

    private static void postInputBody(CommentDetailFragment host) {
        String content = host.mInput.getText().toString().trim();
        // Blank input is rejected with a toast and nothing is sent.
        if (TextUtils.isEmpty(content)) {
            Msgs.shortToast(host.getContext(), "评论内容为空");
            return;
        }

        // Position of the entry being answered; it is 0 unless preReply stored another position.
        int pos = (int) host.mInput.getTag(R.id.replyPos);
        Base comment = host.mAdapter.getHeader();
        Base reply = host.mAdapter.getItem(pos);
        host.mArgs.putString("commentId", comment.id);
        host.mArgs.putString("replyId", reply.id);
        host.mArgs.putString("content", content);
        host.mArgs.putString("to_user_id", reply.user_id);
        // At position 0 the recipient name comes from the header comment; for any other position,
        // such as a reply at 3, it comes from that reply.
        host.mArgs.putString("to_user_name", pos == 0 ? comment.username : reply.username);
        // The result comes back through onReplySuccess, which reads "to_user_name" from the
        // bundle.
        host.presenter.reply(host.mArgs);
        Uis.hideSoftInput(host.mInput);
    }

    @Override
    public void showItems(AbsPaginationContract.UpdateType type, List<Reply> items) {
        mAdapter.insertBody(items);
    }

    @Override
    public void onLoadMore() {
        // Shows the page number last requested by the load-more action.
        mSrl.showNextMore(mArgs.getInt("page"));
    }

    @Override
    public void onEndOfPage() {
        mSrl.showNoMore();
    }

    @Override
    public void onCommentSuccess(Bundle args, Comment comment) {
        clearInput();
        DispatchEventBusUtils.sendMsg_commentAdd();// send msg
        args.putSerializable("dataActionType", Constants.DataActionType.ADD);
        args.putInt("count", 1);
        DispatchEventBusUtils.postCommentEvent(args);
    }

    @Override
    public void onReplySuccess(Bundle args, Reply reply) {
        // The recipient name from the request is copied onto the new reply before insertion so its
        // row can show who it answers.
        reply.to_name = args.getString("to_user_name");
        mAdapter.insertBody(reply);
        clearInput();
        DispatchEventBusUtils.sendMsg_commentAdd();// send msg
        args.putSerializable("dataActionType", Constants.DataActionType.ADD);
        args.putInt("count", 1);
        DispatchEventBusUtils.postCommentEvent(args);
    }

    @Override
    public void onDelCommentSuccess(Bundle args) {
        DispatchEventBusUtils.sendMsg_commentDelete();
        Comment comment = Intents.getSerialData(mArgs, "entity");
        // 删除评论 同时删除所有回复
        args.putSerializable("dataActionType", Constants.DataActionType.DEL);
        // Deleting a comment also removes its replies, so a comment with 3 replies reports a count
        // of -4.
        args.putInt("count", -(comment.getChildCount() + 1));
        DispatchEventBusUtils.postCommentEvent(args);
    }

    @Override
    public void onDelReplySuccess(Bundle args) {
        // Adapter position recorded by preDeleteBody when the delete was requested.
        int delPos = args.getInt("delPos");
        mAdapter.remove(delPos);
        DispatchEventBusUtils.sendMsg_commentDelete();
        args.putSerializable("dataActionType", Constants.DataActionType.DEL);
        args.putInt("count", -1);
        DispatchEventBusUtils.postCommentEvent(args);
    }

    private void clearInput() {
        mInput.setText("");
    }

    private void resetInputHint(CharSequence hint) {
        mInput.setHint(hint);
    }

    private void resetReplyPos(int pos) {
        mInput.setTag(R.id.replyPos, pos);
    }

    private void showCommentMenu(final Base base) {
        CommentDialog commentDialog = new CommentDialog();
        commentDialog.show(getChildFragmentManager(), null);
        commentDialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Dialog d = (Dialog) dialog;
                View del = Views.find(d, R.id.delete);
                View report = Views.find(d, R.id.report);
                String uId = base.user_id;
                // Only the author sees Delete; anyone else sees Report instead.
                if (Apps.isMe(uId)) {
                    del.setVisibility(View.VISIBLE);
                    report.setVisibility(View.GONE);
                } else {
                    del.setVisibility(View.GONE);
                    report.setVisibility(View.VISIBLE);
                }
            }
        });
        commentDialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View v, int which) {
                switch (v.getId()) {
                    case R.id.delete:
                        preDelete(base);
                        break;
                    case R.id.reply:
                        preReply(base);
                        break;
                    case R.id.report:
                        preReport(base);
                        break;
                }
            }
        });
    }

    @RequireLogin
    private void preReport(Base base) {
        preReportBody(this, base);
    }

    private static void preReportBody(final CommentDetailFragment host, Base base) {
        // The report type is chosen from the module in the arguments and whether the target is a
        // top-level comment or a reply.
        Constants.Report reportType = Apps.getCommentReportType(
                (Constants.Module) host.mArgs.getSerializable("module"),
                base instanceof Comment);
        Intent report = new Intent(host.getContext(), ReportActivity.class);
        report.putExtras(host.mArgs)
                .putExtra("id", base.id)
                .putExtra("reportType", reportType);
        host.startActivity(report);
    }

    @RequireLogin
    private void preReply(Base base) {
        preReplyBody(this, base);
    }

    private static void preReplyBody(CommentDetailFragment host, Base base) {
        Uis.showSoftInput(host.mInput);
        // Points later posts at the tapped entry and switches the hint to name the person being
        // answered.
        host.resetReplyPos(host.mAdapter.getPosition(base));
        host.resetInputHint((base instanceof Comment) ? host.getString(R.string.hint_comment)
                : host.getString(R.string.hint_reply, base.username));
    }

    @RequireLogin
    private void preDelete(Base base) {
        preDeleteBody(this, base);
    }

    private static void preDeleteBody(final CommentDetailFragment host, final Base base) {
        DelHintDialog delHintDialog = new DelHintDialog();
        delHintDialog.show(host.getChildFragmentManager(), null);
        delHintDialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View v, int which) {
                // Only the confirm button acts; any other button leaves everything unchanged.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    if (base instanceof Comment) {
                        host.mArgs.putString("commentId", base.id);
                        host.presenter.delComment(host.mArgs);
                    } else {
                        host.mArgs.putString("replyId", base.id);
                        host.presenter.delReply(host.mArgs);
                        host.mArgs.putInt("delPos", host.mAdapter.getPosition(base));
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(RecyclerView parent, View view) {
        Uis.hideSoftInput(mInput);
        // Resolves the containing row first, so taps on child views inside a row still map to its
        // adapter position.
        int pos = parent.getChildAdapterPosition(parent.findContainingItemView(view));
        Base base = mAdapter.getItem(pos);
        showCommentMenu(base);
    }

    @Override
    public void onKeyboardShow() {

    }

    @Override
    public void onKeyboardHide() {
        // Closing the keyboard drops any pending reply target, so the next post goes back to
        // position 0 with the comment hint.
        resetReplyPos(0);
        resetInputHint(getString(R.string.hint_comment));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detached here because the helper holds the root view that is being destroyed.
        mKeyboardHelper.detach();
    }

    @Override
    public boolean onPreFinish() {
        // The current replies are handed back to the calling activity as "entities" with
        // RESULT_OK.
        ArrayList<Reply> replies = mAdapter.getReplies();
        Intent result = new Intent();
        result.putExtra("entities", replies);
        getActivity().setResult(Activity.RESULT_OK, result);
        return true;
    }
}
