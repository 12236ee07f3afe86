/*
 * Shows a paginated, expandable list of comments with reply previews, plus a bottom bar for
 * posting a comment or reply and toggling a like. Row clicks and keyboard callbacks store the
 * input mode and the clicked adapter row as tags on the input field. postInput, the menu dialog
 * and the presenter callbacks read those tags back later. Request parameters go through one shared
 * Bundle, mArgs, which each action fills before calling the presenter. Success callbacks update
 * the adapter, clear the input and post comment add or delete events with a signed count through
 * DispatchEventBusUtils.
 */
package com.gartatia.fragment;

import android.annotation.SuppressLint;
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
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.gartatia.R;
import com.gartatia.activity.CommentDetailActivity;
import com.gartatia.activity.ReportActivity;
import com.gartatia.adapter.CommentAvailableAdapter;
import com.gartatia.aop.RequireLogin;
import com.gartatia.base.AppFragment;
import com.gartatia.base.BaseContract;
import com.gartatia.base.BaseDialog;
import com.gartatia.dialog.CommentDialog;
import com.gartatia.dialog.DelHintDialog;
import com.gartatia.eventbus.DispatchEventBusUtils;
import com.gartatia.fragment.contract.AbsCommentContract;
import com.gartatia.fragment.contract.AbsLikeContract;
import com.gartatia.fragment.contract.AbsPaginationContract;
import com.gartatia.model.CommentModule;
import com.gartatia.utils.Apps;
import com.gartatia.utils.Constants;
import com.gartatia.utils.Intents;
import com.gartatia.utils.Logger;
import com.gartatia.utils.Msgs;
import com.gartatia.utils.Uis;
import com.gartatia.utils.Views;
import com.gartatia.widget.ExpandableRefreshRecyclerView;
import com.github.evderel.alphaslidebar.SoftKeyboardHelper;
import com.github.evderel.baserecyclerview.util.Predications;
import com.github.evderel.baserecyclerview.widget.BaseAdapter;
import com.github.evderel.expandablerecyclerview.widget.ExpandableAdapter;
import com.github.evderel.expandablerecyclerview.widget.ExpandableRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subclasses supply getModule() and may override commentOnly(). The presenter type must meet the
 * comment, like and base presenter contracts, so the single presenter field serves every action
 * here.
 */
public abstract class CommentAvailableFragment<P extends AbsCommentContract.IPresenter
        & AbsLikeContract.IPresenter & BaseContract.BaseIPresenter>
        extends AppFragment<P>
        implements AbsCommentContract.IView, AbsLikeContract.IView,
        BaseAdapter.OnItemClickListener,
        ExpandableAdapter.OnParentClickListener,
        ExpandableAdapter.OnChildClickListener,
        SoftKeyboardHelper.OnSoftKeyboardStateChangeListener {

    private static final String TAG = CommentAvailableFragment.class.getSimpleName();

    private ExpandableRefreshRecyclerView mSrl;
    private ExpandableRecyclerView mCommentList;
    private CommentAvailableAdapter mAdapter;
    /**
     * Shared argument bundle obtained in onCreate. Keys written by earlier actions (page, choice,
     * content, commentId, replyId, to_user_id, module, entity) stay in it and go along with every
     * later presenter call and outgoing intent.
     */
    Bundle mArgs;

    private EditText mInput;
    private CheckBox mLikeBox;
    private View mPostView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fragment onCreate runs before the view is built, so mArgs exists before the load-more
        // action in onInitView writes to it.
        mArgs = ensureArgs();
        // Registered here and unregistered in onDestroy, so the subscriber stays live while the
        // view is recreated.
        EventBus.getDefault().register(this);
    }

    public Bundle getBaseArgs() {
        return mArgs;
    }

    @Override
    public void onInitView(View root) {
        mSrl = Views.find(root, R.id.srl);
        // Pull-to-refresh is turned off, so only the load-more action triggers paging.
        mSrl.getSwipeRefreshLayout().setEnabled(false);
        mSrl.setLoadMoreAction(new ExpandableRefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                // Stores the callback's page plus one, e.g. an action with page 1 requests page 2;
                // onLoadMore reads the same key back.
                mArgs.putInt("page", page + 1);
                presenter.loadItems(AbsPaginationContract.UpdateType.TYPE_MORE, mArgs);
            }
        });
        mCommentList = mSrl.getRecyclerView();
        mAdapter = (CommentAvailableAdapter) mCommentList.getExpandableAdapter();
        mAdapter.setInnerItemClickListener(this);
        // The adapter's existing parent click targets are kept and commentItem is appended, so
        // whole comment rows also reach onParentClick without dropping earlier targets.
        List<Integer> parentTargets = new ArrayList<>();
        Integer[] baseTargets = mAdapter.getParentClickTargets();
        if (!Predications.isNullOrEmpty(baseTargets)) {
            parentTargets.addAll(Arrays.asList(baseTargets));
        }
        parentTargets.add(R.id.commentItem);
        // The reply preview row and the more button both go to onChildClick, which opens the
        // detail screen.
        mAdapter
                .parentClickTargets(parentTargets.toArray(new Integer[] {}))
                .listenParentClick(this)
                .childClickTargets(
                        R.id.replyItem,
                        R.id.more
                ).listenChildClick(this);
        initCommentBar(root);
    }

    private void initCommentBar(View root) {
        mInput = Views.find(root, R.id.input);
        mLikeBox = Views.find(root, R.id.likeBox);
        mPostView = Views.find(root, R.id.post);
        // Layouts without an input field skip the whole bar, and mKeyboardHelper then stays null;
        // when the input exists, the post and like views are expected to exist too.
        if (mInput != null) {
            // Each new bar starts in plain comment mode.
            resetInput(Constants.InputType.COMMENT);
            mPostView.setOnClickListener(this);
            mLikeBox.setOnClickListener(this);
            mInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Post is enabled only when the text has non-whitespace content, e.g. "  "
                    // keeps it disabled.
                    mPostView.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            mKeyboardHelper = new SoftKeyboardHelper(root);
            mKeyboardHelper.setListener(this);
        }
    }

    protected void initCommentView(View root) {
        initCommentBar(root);
    }

    public CheckBox getLikeBox() {
        return mLikeBox;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.likeBox:
                like();
                break;
            case R.id.post:
                postInput();
                break;
        }
    }

    /**
     * Receives Bundle events from the default bus on the main thread and only logs them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveCommentEvent(Bundle data) {
        Logger.e(TAG, "onReceiveCommentEvent");
    }

    @RequireLogin
    private void like() {
        Logger.e(TAG, "like");
        boolean liked = mLikeBox.isChecked();
        mArgs.putBoolean("choice", !liked);
        presenter.like(mArgs);
    }

    protected void bindLike(String likeCount, boolean liked) {
        mLikeBox.setText(likeCount);
        // The count is also kept as a string tag because onLikeSuccess parses it back to adjust
        // the number.
        mLikeBox.setTag(R.id.count, likeCount);
        mLikeBox.setChecked(liked);
    }

    @RequireLogin
    private void postInput() {
        Logger.e(TAG, "postInput");
        // The keyboard is hidden first; the stored input type then picks which of the three paths
        // builds the request.
        Uis.hideSoftInput(mInput);
        Constants.InputType type = getInputType();
        if (type == Constants.InputType.COMMENT) {
            comment();
        } else if (type == Constants.InputType.REPLY_COMMENT) {
            replyComment();
        } else if (type == Constants.InputType.REPLY_REPLY) {
            replyReply();
        }
    }

    @Override
    public void showItems(AbsPaginationContract.UpdateType type,
                          List<CommentModule.Comment> list) {
        // Default and refresh loads replace content: the whole list when commentOnly(), otherwise
        // only the body through invalidateBody. TYPE_MORE appends parents.
        if (type == AbsPaginationContract.UpdateType.TYPE_DEFAULT || type == AbsPaginationContract.UpdateType.TYPE_REFRESH) {
            if (commentOnly())
                mAdapter.invalidate(list);
            else
                mAdapter.invalidateBody(list);
        } else if (type == AbsPaginationContract.UpdateType.TYPE_MORE) {
            mAdapter.insertParents(list);
        }
    }

    private void comment() {
        String content = mInput.getText().toString().trim();
        // Blank or whitespace-only text shows a short toast and sends nothing.
        if (TextUtils.isEmpty(content)) {
            Msgs.shortToast(getContext(), "评论内容为空");
            return;
        }
        mArgs.putString("content", content);
        presenter.comment(mArgs);
    }

    private void replyComment() {
        String content = mInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Msgs.shortToast(getContext(), "评论内容为空");
            return;
        }
        // Uses the row stored by the last row click. The parent at that row supplies commentId and
        // the recipient user.
        int pos = getReplyPos();
        CommentModule.Comment comment = (CommentModule.Comment) mAdapter.getParentForAdapterPosition(pos);
        mArgs.putString("commentId", comment.id);
        mArgs.putString("content", content);
        mArgs.putString("to_user_id", comment.user_id);
        presenter.reply(mArgs);
    }

    private void replyReply() {
        String content = mInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Msgs.shortToast(getContext(), "评论内容为空");
            return;
        }
        int pos = getReplyPos();
        CommentModule.Comment comment = (CommentModule.Comment) mAdapter.getParentForAdapterPosition(pos);
        // The parent comment and the child reply are both resolved from the same adapter row, and
        // the reply's author becomes to_user_id.
        CommentModule.Comment.Reply reply = (CommentModule.Comment.Reply) mAdapter.getChildForAdapterPosition(pos);
        mArgs.putString("commentId", comment.id);
        mArgs.putString("replyId", reply.id);
        mArgs.putString("to_user_id", reply.user_id);
        mArgs.putString("content", content);
        presenter.reply(mArgs);
    }

    private void clearInput() {
        mInput.setText("");
    }

    private void resetInputHint(CharSequence hint) {
        mInput.setHint(hint);
    }

    private Constants.InputType getInputType() {
        // The input mode lives as a view tag rather than a field. resetInput sets it from
        // initCommentBar, onParentClick and onKeyboardHide.
        return (Constants.InputType) mInput.getTag(R.id.inputType);
    }

    private void resetInput(Constants.InputType type) {
        mInput.setTag(R.id.inputType, type);
    }

    private void resetReplyPos(int pos) {
        Logger.e(TAG, "resetReplyPos>>" + pos);
        // Stored on the input view so the post handlers, the menu and the success callbacks all
        // read the same row.
        mInput.setTag(R.id.replyPos, pos);
    }

    // Returns -1 when no reply position has been stored yet
    private int getReplyPos() {
        Integer pos = (Integer) mInput.getTag(R.id.replyPos);
        Logger.e(TAG, "getReplyPos=" + (pos != null ? pos : -1));
        return pos == null ? -1 : pos;
    }


    @Override
    public void onReplySuccess(Bundle data, CommentModule.Comment.Reply reply) {
        clearInput();
        // Same broadcast as onCommentSuccess, with count 1 added to the caller's data bundle.
        DispatchEventBusUtils.sendMsg_commentAdd();
        data.putSerializable("dataActionType", Constants.DataActionType.ADD);
        data.putInt("count", 1);
        DispatchEventBusUtils.postCommentEvent(data);

        // Converts the stored adapter row back to a parent index, which getParent and insertReply
        // need.
        int commentPos = mAdapter.getParentPosition(getReplyPos());
        Logger.e(TAG, "commentPos==>" + commentPos);
        CommentModule.Comment comment = mAdapter.getParent(commentPos);
        // With no replies yet, the clicked comment row itself is refreshed.
        if (!comment.hasChildren()) {
            mAdapter.notifyItemChanged(getReplyPos());
        } else {
            int childCount = comment.getChildCount();
            // Comments already showing three or more replies return here and get no inline
            // insertion, matching the three-reply cap in filter. Otherwise the row childCount
            // below the clicked row is refreshed, e.g. row 4 with 2 replies refreshes row 6.
            if (childCount >= 3) return;
            mAdapter.notifyItemChanged(getReplyPos() + childCount);
        }
        mAdapter.insertReply(commentPos, reply);
    }

    @Override
    public void onLoadMore() {
        // Uses the page last stored by the load-more action, or 1 when none has been stored.
        mSrl.showNextMore(mArgs.getInt("page", 1));
    }

    @Override
    public void onEndOfPage() {
        mSrl.showNoMore();
    }

    @Override
    public void onCommentSuccess(Bundle data, CommentModule.Comment comment) {
        // New comments go to the top: index 0 when only comments are listed, otherwise index 1,
        // after the first body item.
        int pos = commentOnly() ? 0 : 1;
        mAdapter.insertBody(pos, comment);
        clearInput();
        DispatchEventBusUtils.sendMsg_commentAdd();
        data.putSerializable("dataActionType", Constants.DataActionType.ADD);
        data.putInt("count", 1);
        DispatchEventBusUtils.postCommentEvent(data);
    }

    @Override
    public void onDelCommentSuccess(Bundle data) {
        // The comment is read before removeParent because its reply count is still needed after
        // removal.
        int pos = mAdapter.getParentPosition(getReplyPos());
        CommentModule.Comment comment = mAdapter.getParent(pos);
        Logger.e(TAG, "onDelCommentSuccess==>" + pos);
        mAdapter.removeParent(pos);
        DispatchEventBusUtils.sendMsg_commentDelete();
        data.putSerializable("dataActionType", Constants.DataActionType.DEL);
        // The removed thread counts as itself plus its replies, e.g. a comment with 2 replies
        // posts -3.
        data.putInt("count", -(comment.getChildCount() + 1));
        DispatchEventBusUtils.postCommentEvent(data);
    }

    @Override
    public void onDelReplySuccess(Bundle data) {
        // Only posts a -1 change; the adapter is not touched here.
        DispatchEventBusUtils.sendMsg_commentDelete();
        data.putSerializable("dataActionType", Constants.DataActionType.DEL);
        data.putInt("count", -1);
        DispatchEventBusUtils.postCommentEvent(data);
    }

    @Override
    public void clearPostUi() {
        super.clearPostUi();
        // Also ends paging on the list.
        mSrl.endPage();
    }

    private SoftKeyboardHelper mKeyboardHelper;


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mKeyboardHelper != null) {
            // Null when the layout had no input field.
            mKeyboardHelper.detach();
        }
    }

    @Override
    public void onKeyboardShow() {
        Logger.e(TAG, "onKeyboardShow");
        toggleCommentUi();
    }

    private void toggleCommentUi() {
        // Each view flips between VISIBLE and GONE on every show or hide callback, so it returns
        // to its starting state only if show and hide alternate.
        mPostView.setVisibility(Views.isGone(mPostView) ? View.VISIBLE : View.GONE);
        mLikeBox.setVisibility(Views.isGone(mLikeBox) ? View.VISIBLE : View.GONE);
    }


    @Override
    public void onKeyboardHide() {
        Logger.e(TAG, "onKeyboardHide");
        toggleCommentUi();
        // Closing the keyboard drops any reply context: the hint and the input type go back to
        // plain comment.
        resetInputHint(getString(R.string.hint_comment));
        resetInput(Constants.InputType.COMMENT);
    }

    private void showCommentMenu() {
        final Constants.InputType type = getInputType();
        final int pos = getReplyPos();
        // Comment and reply are captured from the stored row before the dialog opens, so later
        // dialog clicks act on that row even if the tag changes.
        final CommentModule.Base comment = (CommentModule.Base) mAdapter.getParentForAdapterPosition(pos);
        final CommentModule.Base reply = (CommentModule.Base) mAdapter.getChildForAdapterPosition(pos);
        // The only caller, onParentClick, sets REPLY_COMMENT just before, so the comment is the
        // target on that path.
        final boolean isReplyComment = type == Constants.InputType.REPLY_COMMENT;
        CommentDialog commentDialog = new CommentDialog();
        commentDialog.show(getChildFragmentManager(), null);
        commentDialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                View delView = Views.find((Dialog) dialog, R.id.delete);
                View reportView = Views.find((Dialog) dialog, R.id.report);
                String uId = isReplyComment ? comment.user_id : reply.user_id;
                // The user's own items offer delete; items by others offer report.
                if (Apps.isMe(uId)) {
                    delView.setVisibility(View.VISIBLE);
                    reportView.setVisibility(View.GONE);
                } else {
                    delView.setVisibility(View.GONE);
                    reportView.setVisibility(View.VISIBLE);
                }
            }
        });
        commentDialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View view, int which) {
                switch (view.getId()) {
                    case R.id.reply:
                        preReply(isReplyComment ? comment : reply);
                        break;
                    case R.id.delete:
                        preDelete(isReplyComment ? comment : reply);
                        break;
                    case R.id.report:
                        preReport(isReplyComment ? comment : reply);
                        break;
                }
            }
        });
    }

    @RequireLogin
    private void preReport(CommentModule.Base base) {
        Intent report = new Intent(getContext(), ReportActivity.class);
        // The report type depends on the module and on whether the item is a top-level comment or
        // a reply.
        Constants.Report reportType = Apps.getCommentReportType(getModule(), base instanceof CommentModule.Comment);
        // Every current mArgs key is copied into the intent before id and reportType are added.
        report.putExtras(mArgs)
                .putExtra("id", base.id)
                .putExtra("reportType", reportType);
        startActivity(report);
    }

    @RequireLogin
    private void preDelete(final CommentModule.Base base) {
        DelHintDialog delHintDialog = new DelHintDialog();
        delHintDialog.show(getChildFragmentManager(), null);
        delHintDialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View view, int which) {
                // Only the positive button acts. Comments and replies go to different presenter
                // calls, keyed by commentId or replyId.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    if (base instanceof CommentModule.Comment) {
                        mArgs.putString("commentId", base.id);
                        presenter.delComment(mArgs);
                    } else {
                        mArgs.putString("replyId", base.id);
                        presenter.delReply(mArgs);
                    }
                }
            }
        });
    }

    @RequireLogin
    private void preReply(CommentModule.Base base) {
        Uis.showSoftInput(mInput);
        // Only shows the keyboard and sets a hint with the author's name; the input type set by
        // the row click stays in place.
        resetInputHint(getString(R.string.hint_reply, base.username));
    }

    /**
     * Subclasses return true when the list holds only comments. This changes refresh handling, the
     * insert index for new comments and whether row 0 is clickable.
     */
    protected boolean commentOnly() {
        return false;
    }

    @Override
    public void onParentClick(RecyclerView recyclerView, View view) {
        Uis.hideSoftInput(mInput);
        int pos = recyclerView.getChildAdapterPosition(recyclerView.findContainingItemView(view));
        // Row 0 is ignored unless commentOnly(), matching onCommentSuccess, which inserts new
        // comments at index 1 in that case.
        if (pos != 0 || commentOnly()) {
            resetInput(Constants.InputType.REPLY_COMMENT);
            resetReplyPos(pos);
            showCommentMenu();
        }
    }

    @Override
    public void onChildClick(RecyclerView recyclerView, View view) {
        Uis.hideSoftInput(mInput);
        int pos = recyclerView.getChildAdapterPosition(recyclerView.findContainingItemView(view));
        // Stored so onActivityResult can find which comment's replies to replace.
        resetReplyPos(pos);
        CommentModule.Comment comment = (CommentModule.Comment) mAdapter.getParentForAdapterPosition(pos);
        Intent detail = new Intent(getContext(), CommentDetailActivity.class);
        mArgs.putSerializable("module", getModule());
        mArgs.putSerializable("entity", comment);
        detail.putExtras(mArgs);
        // Request code 0 is the one onActivityResult checks.
        startActivityForResult(detail, 0);
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View view) {
        Logger.e(TAG, "onInnerItemClick==>");
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onLikeSuccess() {
        // Flips the box and adjusts the stored count: a box that was checked decrements, otherwise
        // it increments. For example, tag "12" on a checked box becomes "11" and the box becomes
        // unchecked. A missing or non-numeric tag counts as 0.
        boolean liked = mLikeBox.isChecked();
        mLikeBox.setChecked(!liked);
        int currLikeCount = 0;
        try {
            currLikeCount = Integer.valueOf((String) mLikeBox.getTag(R.id.count));
        } catch (Exception ignore) {

        }
        if (liked) {
            --currLikeCount;
        } else {
            ++currLikeCount;
        }
        mLikeBox.setText("" + currLikeCount);
        mLikeBox.setTag(R.id.count, "" + currLikeCount);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            // Replies returned by the detail screen replace that comment's previews, trimmed to
            // three by filter.
            List<CommentModule.Comment.Reply> replies = Intents.getSerialData(data, "entities");
            replies = filter(replies);
            mAdapter.invalidateReplies(mAdapter.getParentPosition(getReplyPos()), replies);
        }
    }

    // Keeps at most the first three replies for the inline preview
    private List<CommentModule.Comment.Reply> filter(List<CommentModule.Comment.Reply> replies) {
        // For example, five replies become a new list of the first three; null, empty or shorter
        // lists come back unchanged.
        return !Predications.isNullOrEmpty(replies) && replies.size() > 3 ? new ArrayList<>(replies.subList(0, 3)) : replies;
    }

    @Override
    public boolean onPreFinish() {
        // Sets RESULT_OK with the like state, item id and likePos for the calling activity, then
        // always returns true.
        boolean hasLiked = mLikeBox.isChecked();
        Intent data = new Intent();
        data.putExtra("choice", hasLiked)
                .putExtra("id", mArgs.getString("id"))
                .putExtra("likePos", mArgs.getInt("likePos"));
        getActivity().setResult(Activity.RESULT_OK, data);
        return true;
    }

    /**
     * Identifies the content module, which is used for the report type and passed to the detail
     * screen.
     */
    public abstract Constants.Module getModule();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
