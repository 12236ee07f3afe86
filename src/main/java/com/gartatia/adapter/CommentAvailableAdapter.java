package com.gartatia.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatia.R;
import com.gartatia.model.CommentModule;
import com.gartatia.utils.Apps;
import com.gartatia.utils.Glides;
import com.github.evderel.baserecyclerview.widget.BaseAdapter;
import com.github.evderel.expandablerecyclerview.widget.BaseViewHolder;
import com.github.evderel.expandablerecyclerview.widget.ExpandableAdapter;
import com.github.evderel.expandablerecyclerview.widget.Parent;
import com.github.evderel.expandablerecyclerview.widget.ParentViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A comment list: the comments are the parents and their replies the children. An optional
 * header H (the commented entry) sits at parent position 0; subclasses bind it.
 */
public abstract class CommentAvailableAdapter<H extends Parent> extends ExpandableAdapter<Parent> {

    private BaseAdapter.OnItemClickListener mInnerClickListener;

    public CommentAvailableAdapter(Context ctxt) {
        super(ctxt);
    }

    public CommentAvailableAdapter(Context ctxt, @Nullable List<Parent> parents) {
        super(ctxt, parents);
    }

    public abstract void onBindParentHeaderViewHolder(ParentViewHolder pvh);

    /**
     * The layout id of the header row.
     */
    public int getParentHeaderViewType() {
        return R.layout.header_comment_none;
    }

    /**
     * Receives the clicks of the lists nested in the header (e.g. its images).
     */
    public void setInnerItemClickListener(BaseAdapter.OnItemClickListener listener) {
        mInnerClickListener = listener;
    }

    public BaseAdapter.OnItemClickListener getInnerClickListener() {
        return mInnerClickListener;
    }

    @SuppressWarnings("unchecked")
    public H getHeader() {
        return hasHeader() ? (H) super.getParent(0) : null;
    }

    /**
     * Puts the header at parent position 0, in place of the one already there.
     */
    public void insertHeader(H header) {
        if (hasHeader()) {
            changeParent(0, header);
        } else {
            insertParent(0, header);
        }
    }

    /**
     * The comment at the parent position (a position past the header).
     */
    @Override
    public CommentModule.Comment getParent(int parentPosition) {
        return (CommentModule.Comment) super.getParent(parentPosition);
    }

    /**
     * Replaces the comments and keeps the header. The header's row is left as it is: a header may
     * bind once (TopicReportCommentAdapter), and a new holder for it would stay empty.
     */
    public void invalidateBody(List<CommentModule.Comment> comments) {
        if (!hasHeader()) {
            invalidate(comments);
            return;
        }
        while (getParentCount() > 1) {
            removeParent(getParentCount() - 1);
        }
        insertParents(comments);
    }

    public void insertBody(int parentPosition, CommentModule.Comment comment) {
        insertParent(parentPosition, comment);
    }

    /**
     * Adds the reply as the last child of the comment at the parent position.
     */
    public void insertReply(int parentPosition, CommentModule.Comment.Reply reply) {
        CommentModule.Comment comment = getParent(parentPosition);
        if (comment.replies == null) comment.replies = new ArrayList<>();
        comment.replies.add(reply);
        notifyItemInserted(getParentAdapterPosition(parentPosition) + comment.replies.size());
    }

    /**
     * Shows the given replies under the comment at the parent position.
     */
    public void invalidateReplies(int parentPosition, List<CommentModule.Comment.Reply> replies) {
        getParent(parentPosition).replies = replies;
        notifyDataSetChanged();
    }

    @Override
    public int getParentViewType(int parentPosition) {
        return parentPosition == 0 && hasHeader() ? getParentHeaderViewType() : R.layout.item_comment;
    }

    @Override
    public int getChildViewType(int parentPosition, int childPosition) {
        return R.layout.item_comment_reply;
    }

    @Override
    public ParentViewHolder onCreateParentViewHolder(ViewGroup parent, int viewType) {
        return new ParentViewHolder(inflate(viewType, parent));
    }

    @Override
    public BaseViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(inflate(viewType, parent));
    }

    @Override
    public void onBindParentViewHolder(ParentViewHolder pvh, int parentPosition) {
        if (parentPosition == 0 && hasHeader()) {
            onBindParentHeaderViewHolder(pvh);
            return;
        }
        CommentModule.Comment comment = getParent(parentPosition);
        ImageView avatar = pvh.getView(R.id.avatar);
        Glides.loadAvatarFormUrl(comment.user_pic, avatar);
        TextView name = pvh.getView(R.id.name);
        name.setText(comment.username);
        TextView date = pvh.getView(R.id.date);
        date.setText(Apps.getDate(comment.create_time));
        TextView content = pvh.getView(R.id.content);
        content.setText(comment.content);
    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int parentPosition, int childPosition) {
        CommentModule.Comment comment = getParent(parentPosition);
        CommentModule.Comment.Reply item = comment.getChildren().get(childPosition);
        // As in ReplyAdapter, a reply with no to_id, or the comment's id, answers the comment
        // itself; only a reply to another reply names whom it answers.
        String toId = item.to_id;
        boolean toComment = TextUtils.isEmpty(toId) || toId.equals(comment.id);
        String replyStr = toComment
                ? getContext().getString(R.string.form_reply_preview, item.username, item.content)
                : getContext().getString(R.string.form_reply_to_reply_preview, item.username,
                item.to_name, item.content);
        TextView reply = holder.getView(R.id.reply);
        reply.setText(Html.fromHtml(replyStr));
        // Only the last reply shown offers the rest, when the server holds more than it sent.
        TextView more = holder.getView(R.id.more);
        if (comment.isLastChild(item) && comment.is_more == 1) {
            more.setVisibility(View.VISIBLE);
            more.setText("查看全部" + comment.replyNum + "条回复");
        } else {
            more.setVisibility(View.GONE);
        }
    }

    private boolean hasHeader() {
        return getParentCount() > 0 && !(super.getParent(0) instanceof CommentModule.Comment);
    }

    private View inflate(int layout, ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(layout, parent, false);
    }
}
