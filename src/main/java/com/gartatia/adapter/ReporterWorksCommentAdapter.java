/*
 * Drives the comment list for a reporter's work. Its header shows the author, school, title,
 * description, date, an image list and the avatars of users who liked it. Each header view is
 * filled once, marked by an R.id.hasBind tag on its itemView. The like-avatar list, like label and
 * comment label are kept in fields for later updates. invalidateHeaderForLike and
 * updateCommentCount change the header after binding and do nothing while those fields are still
 * null.
 */
package com.gartatia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatia.R;
import com.gartatia.model.ReporterWorksDetail;
import com.gartatia.utils.Apps;
import com.gartatia.utils.Glides;
import com.gartatia.widget.decor.LinearDecor;
import com.github.evderel.expandablerecyclerview.widget.Parent;
import com.github.evderel.expandablerecyclerview.widget.ParentViewHolder;

import java.util.List;

public class ReporterWorksCommentAdapter extends CommentAvailableAdapter<ReporterWorksDetail> {

    private static final String TAG = ReporterWorksCommentAdapter.class.getSimpleName();
    private RecyclerView mAvatarList;
    private TextView mCommentCount;
    private TextView mLikeCount;

    public ReporterWorksCommentAdapter(Context ctxt) {
        super(ctxt);
    }

    public ReporterWorksCommentAdapter(Context ctxt, @Nullable List<Parent> parents) {
        super(ctxt, parents);
    }

    @Override
    public void onBindParentHeaderViewHolder(ParentViewHolder pvh) {
        // The tag is null on a fresh view, so each view is filled once; binding a view that
        // already carries the tag skips all work.
        Boolean hasBind = (Boolean) pvh.itemView.getTag(R.id.hasBind);
        if (hasBind == null || !hasBind) {
            pvh.itemView.setTag(R.id.hasBind, true);
            ReporterWorksDetail detail = getHeader();

            ImageView avatar = (ImageView) pvh.getView(R.id.avatar);
            Glides.loadAvatarFormUrl(detail.user_pic, avatar);

            TextView name = (TextView) pvh.getView(R.id.name);
            name.setText(detail.username);

            TextView school = (TextView) pvh.getView(R.id.school);
            school.setText(detail.school_name);

            TextView title = (TextView) pvh.getView(R.id.title);
            title.setText(detail.title);

            TextView content = (TextView) pvh.getView(R.id.content);
            content.setText("【简介】" + detail.description);

            TextView date = (TextView) pvh.getView(R.id.date);
            date.setText(Apps.getDate(detail.create_time));

            TextView commentCount = (TextView) pvh.getView(R.id.commentCount);
            // The raw comment and like numbers fill these count views; the like and comment hint
            // labels further down get their own formatted text.
            commentCount.setText("" + detail.comment_number);
            TextView likeCount = (TextView) pvh.getView(R.id.likeCount);
            likeCount.setText(detail.like_number);

            // img list
            RecyclerView imgList = (RecyclerView) pvh.getView(R.id.imgList);
            final ImgAdapter imgAdapter = new ImgAdapter(getContext());
            imgAdapter.invalidate(Apps.getImgs(detail.img));
            imgList.setAdapter(imgAdapter);
            // Adds spacing only below each image except the last: with three images, positions 0
            // and 1 get a bottom offset and position 2 gets none.
            imgList.addItemDecoration(new LinearDecor(getContext(), R.dimen.item_offset) {

                @Override
                protected boolean offset(int adapterPos, int direction) {
                    // Offsets apply only at the bottom.
                    return direction == BOTTOM
                            && adapterPos != imgAdapter.getItemCount() - 1;//last item needs no offset
                }
            });
            // Clicks on each image's imgItem view go to this adapter's inner click listener.
            imgAdapter.clickTargets(R.id.imgItem)
                    .listenClickEvent(getInnerClickListener());

            // like avatars
            mAvatarList = (RecyclerView) pvh.getView(R.id.likeList);
            AvatarAdapter avatarAdapter = new AvatarAdapter(getContext());
            mAvatarList.setAdapter(avatarAdapter);
            // ItemDecor is an inner class of AvatarAdapter, so it is created from this adapter
            // instance.
            mAvatarList.addItemDecoration(avatarAdapter.new ItemDecor());
            avatarAdapter.invalidate(detail.likeItems);
            mLikeCount = (TextView) pvh.getView(R.id.likeHint);
            updateLikeUi(detail.like_number);
            mCommentCount = (TextView) pvh.getView(R.id.commentHint);
            // The comment total is stored as an Integer tag and shown through
            // updateCommentCount(0).
            mCommentCount.setTag(R.id.count, Integer.valueOf(detail.comment_number));
            updateCommentCount(0);
        }
    }

    @Override
    public int getParentHeaderViewType() {
        return R.layout.header_reporter_works_detail;
    }

    @SuppressLint("SetTextI18n")
    public void invalidateHeaderForLike(boolean liked) {
        if (mAvatarList != null) {
            AvatarAdapter avatarAdapter = (AvatarAdapter) mAvatarList.getAdapter();
            Apps.updateLikeAvatarList(avatarAdapter, liked);
            // update like UI
            updateLikeUi("" + avatarAdapter.getItemCount());
        }
    }

    @SuppressLint("SetTextI18n")
    private void updateLikeUi(String count) {
        if (mLikeCount != null) {
            mLikeCount.setText("赞(" + count + ")");
        }
    }

    @SuppressLint("SetTextI18n")
    public void updateCommentCount(int count) {
        if (mCommentCount != null) {
            int currCount = 0;
            // A missing or non-Integer tag is swallowed and the count starts from 0; for example,
            // a stored 4 and a count of 1 show 5 and store 5.
            try {currCount = (int) mCommentCount.getTag(R.id.count);} catch (Exception e) {}
            currCount += count;
            mCommentCount.setText("评论(" + currCount + ")");
            mCommentCount.setTag(R.id.count, currCount);
        }
    }
}
