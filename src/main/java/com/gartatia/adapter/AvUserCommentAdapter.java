/*
 * Shows the detail header of a user-posted video above a comment list and keeps its counters
 * current. onBindParentHeaderViewHolder fills the header views from getHeader() once per item
 * view, keeps references to the comment label, like box and liked-avatar list, and starts video
 * setup with this adapter as the play callback. Afterwards, updateCommentCount and
 * invalidateHeaderForLike change those remembered views in place rather than rebinding. Video
 * playback is stopped whenever a holder is detached from the window.
 */
package com.gartatia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatia.R;
import com.gartatia.model.AvModule;
import com.gartatia.utils.Apps;
import com.gartatia.utils.Glides;
import com.gartatia.utils.Logger;
import com.gartatia.widget.media.MediaController;
import com.gartatia.widget.media.MediaHelper;
import com.gartatia.widget.media.VideoView;
import com.telvivo.modulebase.gartatia.util.OtherUtil;
import com.github.evderel.expandablerecyclerview.widget.BaseViewHolder;
import com.github.evderel.expandablerecyclerview.widget.Parent;
import com.github.evderel.expandablerecyclerview.widget.ParentViewHolder;

import java.util.List;

public class AvUserCommentAdapter extends CommentAvailableAdapter<AvModule.Detail>
        implements MediaController.VideoPlayCallback {
    private static final String        TAG          = AvUserCommentAdapter.class
            .getSimpleName();

    /**
     * Point at views of the most recently bound header; they stay null until the first header
     * bind, and the update methods do nothing while they are null.
     */
    private RecyclerView mAvatarList;
    private TextView     mCommentCount;
    private CheckBox     mLikeCount;

    public AvUserCommentAdapter(Context ctxt) {
        super(ctxt);
    }

    public AvUserCommentAdapter(Context ctxt, @Nullable List<Parent> parents) {
        super(ctxt, parents);
    }

    @Override
    public int getParentHeaderViewType() {
        return R.layout.header_av_detail_user;
    }

    @Override
    public void onBindParentHeaderViewHolder(ParentViewHolder pvh) {
        final Boolean hasBind = (Boolean) pvh.itemView.getTag(R.id.hasBind);
        final Boolean forceBind = (Boolean) pvh.itemView.getTag(R.id.forceBind);
        // Bind only once, unless binding is explicitly suppressed
        if (hasBind != null && hasBind ||
                forceBind != null && !forceBind) return;

        pvh.itemView.setTag(R.id.hasBind, true);
        pvh.itemView.setTag(R.id.forceBind, false);


        final AvModule.Detail detail = getHeader();

        ImageView imgAvatar = (ImageView) pvh.getView(R.id.avatar);
        Glides.loadAvatarFormUrl(detail.user_pic, imgAvatar);
        TextView userOrChannelName = (TextView) pvh.getView(R.id.name);
        userOrChannelName.setText(detail.username);
        TextView releasedTime = (TextView) pvh.getView(R.id.date);
        releasedTime.setText(Apps.getDate(detail.pubDate));
        ImageView cover = (ImageView) pvh.getView(R.id.iv_cover);
        Glides.loadFormUrl(detail.banner_pic, cover);
        TextView time_total = (TextView) pvh.getView(R.id.tv_time_total);
        time_total.setText(OtherUtil.getVideoTime(detail.vedio_time + ""));
        TextView content = (TextView) pvh.getView(R.id.content);
        content.setText(detail.content);
        mCommentCount = (TextView) pvh.getView(R.id.commentHint);
        // The base count lives in the view's tag so updateCommentCount can add deltas to it;
        // passing 0 just renders it, e.g. comment_number 5 shows "(5)".
        mCommentCount.setTag(R.id.count, detail.comment_number);
        updateCommentCount(0);
        mLikeCount = (CheckBox) pvh.getView(R.id.likeBox);
        updateLikeUi(detail.like_number);
        mAvatarList = (RecyclerView) pvh.getView(R.id.likeList);
        // A new avatar adapter and decoration are attached only on this one-time bind, so
        // decorations do not pile up on the list.
        AvatarAdapter avatarAdapter = new AvatarAdapter(getContext());
        mAvatarList.setAdapter(avatarAdapter);
        mAvatarList.addItemDecoration(avatarAdapter.new ItemDecor());
        avatarAdapter.invalidate(detail.likes);

        MediaHelper.setupVideoView(pvh.itemView, detail.url, this);
    }

    @Override
    public boolean playBefore(MediaController mediaController) {
        return true;
    }

    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        // Release resources at this time, e.g. stop playing video
        Logger.e(TAG, "stopPlayingVideo");
        // Runs for any detached holder, not only the header one.
        MediaHelper.stopPlayingVideo((VideoView) holder.getView(R.id.videoView));

    }

    @SuppressLint("SetTextI18n")
    public void invalidateHeaderForLike(boolean liked) {
        if (mAvatarList != null) {
            // The like label becomes the avatar adapter's item count after
            // Apps.updateLikeAvatarList has run, replacing the like_number shown at bind time.
            AvatarAdapter avatarAdapter = (AvatarAdapter) mAvatarList
                    .getAdapter();
            Apps.updateLikeAvatarList(avatarAdapter, liked);
            updateLikeUi(avatarAdapter.getItemCount() + "");
        }
    }

    @SuppressLint("SetTextI18n")
    private void updateLikeUi(String likeCount) {
        if (mLikeCount != null) {
            mLikeCount.setText(likeCount);
        }
    }

    @SuppressLint("SetTextI18n")
    public void updateCommentCount(int count) {
        if (mCommentCount != null) {
            int currCount = 0;
            try {
                // If the tag is missing or not an Integer, the exception is swallowed and counting
                // restarts from 0. Example: tag 5, count 1 gives "(6)", and 6 is stored back.
                currCount = (int) mCommentCount.getTag(R.id.count);
            } catch (Exception e) {}
            currCount += count;
            mCommentCount.setText("评论" + "(" + currCount + ")");
            mCommentCount.setTag(R.id.count, currCount);
        }
    }
}
