/*
 * Shows one comment as a header row with its replies below as body rows. Both row kinds inflate
 * the layout id that their view-type method returns. A reply aimed at the comment itself shows its
 * text as is. A reply aimed at another reply is shown through a formatted HTML string that names
 * the user being answered. getReplies pulls the reply items back out of the mixed item list.
 */
package com.gartatia.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatia.R;
import com.gartatia.model.CommentModule;
import com.gartatia.utils.Apps;
import com.gartatia.utils.Glides;
import com.github.evderel.baserecyclerview.widget.BaseViewHolder;

import java.util.ArrayList;

public class ReplyAdapter extends HeaderAdapter<BaseViewHolder, BaseViewHolder, CommentModule.Comment
        .Reply, CommentModule.Comment> {


    public ReplyAdapter(Context ctxt) {
        super(ctxt);
    }

    @Override
    public BaseViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        // viewType is the layout id from getHeaderViewType, inflated directly.
        return new BaseViewHolder(getLayoutInflater().inflate(viewType, parent, false)) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder) {
        // The header comment is used without a null check, so it must be set before the header
        // binds.
        CommentModule.Comment comment = getHeader();

        final ImageView avatar = (ImageView) holder.getView(R.id.avatar);
        Glides.loadAvatarFormUrl(comment.user_pic, avatar);

        final TextView name = (TextView) holder.getView(R.id.name);
        name.setText(comment.username);

        final TextView date = (TextView) holder.getView(R.id.date);
        date.setText(Apps.getDate(comment.create_time));

        final TextView reply = (TextView) holder.getView(R.id.comment);
        reply.setText(comment.content);
    }

    @Override
    public BaseViewHolder onCreateBodyViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(getLayoutInflater().inflate(viewType, parent, false)) {
        };
    }

    @Override
    public void onBindBodyViewHolder(BaseViewHolder holder, int position, int adjustPosition) {
        // The header comment is needed to tell whether this reply answers the comment or another
        // reply.
        CommentModule.Comment comment = getHeader();
        CommentModule.Comment.Reply item = getBody(position);
        final ImageView avatar = (ImageView) holder.getView(R.id.avatar);
        Glides.loadAvatarFormUrl(item.user_pic, avatar);

        final TextView name = (TextView) holder.getView(R.id.name);
        name.setText(item.username);

        final TextView date = (TextView) holder.getView(R.id.date);
        date.setText(Apps.getDate(item.create_time));

        final TextView reply = (TextView) holder.getView(R.id.reply);

        String toId = item.to_id;
        // A null or empty to_id, or one equal to the comment's id, counts as a reply to the
        // comment. Any other id means a reply to another reply.
        boolean toComment = TextUtils.isEmpty(toId) || toId.equals(comment.id);

        // For example, to_id "" or the comment's own id shows content unchanged. Another id fills
        // the string resource with to_name and content and parses it as HTML, so both are read as
        // markup.
        CharSequence replyStr = toComment ? item.content :
                Html.fromHtml(getContext().getString(R.string.form_reply_to_reply_detail, item.to_name,
                        item.content));
        reply.setText(replyStr);
    }

    @Override
    public int getHeaderViewType() {
        return R.layout.item_comment_detail;
    }

    @Override
    public int getBodyViewType(int position) {
        return R.layout.item_reply_detail;
    }

    /**
     * The item list holds the header comment and the replies together. Filtering by type drops the
     * header, keeps the replies in order and returns them in a new list.
     */
    public ArrayList<CommentModule.Comment.Reply> getReplies() {
        ArrayList<CommentModule.Comment.Reply> replies = new ArrayList<>();
        for(Object o : getItems()) {
            if(o instanceof CommentModule.Comment.Reply) {
                replies.add((CommentModule.Comment.Reply) o);
            }
        }

        return replies;
    }
}
