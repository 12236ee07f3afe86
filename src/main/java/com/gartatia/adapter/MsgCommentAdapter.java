/*
 * Lists comment notifications in a RecyclerView, inflating item_msg_comment for every row. Each
 * row shows the commenter's avatar and name, the comment text, related text from firtinfo and a
 * formatted creation time.
 */
package com.gartatia.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatia.R;
import com.gartatia.model.MsgModule;
import com.gartatia.utils.Apps;
import com.gartatia.utils.Glides;
import com.github.evderel.baserecyclerview.widget.ArrayAdapter;
import com.github.evderel.baserecyclerview.widget.BaseViewHolder;

public class MsgCommentAdapter
        extends ArrayAdapter<BaseViewHolder, MsgModule.Main.Comment> {

    public MsgCommentAdapter(Context ctxt) {
        super(ctxt);
    }

    @Override
    public BaseViewHolder onGenerateViewHolder(ViewGroup parent, int viewType) {
        // The view type is the layout id from getItemViewType, so it is inflated as is.
        return new BaseViewHolder(getLayoutInflater().inflate(viewType, parent, false)) {
        };
    }

    @Override
    public void onPopulateViewHolder(BaseViewHolder holder, int position) {
        MsgModule.Main.Comment item = getItem(position);
        // Field mapping: user_pic goes to the avatar, username to name, content to the reply view,
        // firtinfo to the content view, and create_time to date after formatting by Apps.getDate.
        Glides.loadFormUrl(item.user_pic,(ImageView) holder.getView(R.id.avatar));
        ((TextView) holder.getView(R.id.name)).setText(item.username);
        ((TextView) holder.getView(R.id.reply)).setText(item.content);
        ((TextView) holder.getView(R.id.content)).setText(item.firtinfo);
        ((TextView) holder.getView(R.id.date)).setText(Apps.getDate(item.create_time));
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.item_msg_comment;
    }
}
