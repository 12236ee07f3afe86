/*
 * Drives the comment list for a topic report. Its header shows the author, date, subject title,
 * content, circle, images, like avatars, comment count and two ratings. It refills the header
 * whenever a different ParentViewHolder is bound and carries state across. The previous avatar
 * adapter, like label text and comment count tag move to the new views. The fields point at the
 * most recently bound header's views, so invalidateHeaderForLike and updateCommentCount act on
 * that header.
 */
package com.gartatia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatia.R;
import com.gartatia.model.TopicReportDetail;
import com.gartatia.utils.Apps;
import com.gartatia.utils.Glides;
import com.gartatia.widget.decor.LinearDecor;
import com.github.evderel.expandablerecyclerview.widget.Parent;
import com.github.evderel.expandablerecyclerview.widget.ParentViewHolder;

import java.util.List;

public class TopicReportCommentAdapter extends CommentAvailableAdapter<TopicReportDetail> {

    private static final String TAG = TopicReportCommentAdapter.class.getSimpleName();
    private RecyclerView mAvatarList;
    private TextView mCommentCount;
    private TextView mLikeCount;
    /**
     * Starts true and is cleared on the first bind. The header is filled again only when a
     * different view holder is bound.
     */
    private boolean mBindHeader = true;
    /**
     * The last holder the header was filled into, compared by identity to detect a new header
     * view.
     */
    private ParentViewHolder mHeaderHolder;

    public TopicReportCommentAdapter(Context ctxt) {
        super(ctxt);
    }

    public TopicReportCommentAdapter(Context ctxt, @Nullable List<Parent> parents) {
        super(ctxt, parents);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindParentHeaderViewHolder(ParentViewHolder pvh) {
        // Example: the first bind fills holder A, binding A again skips, and binding B refills and
        // makes B current.
        if (mBindHeader || mHeaderHolder != pvh) {
            mBindHeader = false;
            mHeaderHolder = pvh;
            TopicReportDetail detail = getHeader();

            ImageView avatar = (ImageView) pvh.getView(R.id.avatar);
            Glides.loadAvatarFormUrl(detail.user_pic, avatar);

            TextView name = (TextView) pvh.getView(R.id.name);
            name.setText(detail.username);

            TextView date = (TextView) pvh.getView(R.id.date);
            date.setText(Apps.getDate(detail.add_time));

            TextView title = (TextView) pvh.getView(R.id.title);
            title.setText(detail.subject_name + " 【实践课题】");

            TextView content = (TextView) pvh.getView(R.id.content);
            content.setText(detail.content);

            TextView group = (TextView) pvh.getView(R.id.group);
            group.setText(detail.circle_name);

            // img list
            RecyclerView imgList = (RecyclerView) pvh.getView(R.id.imgList);
            // An image list that already has an adapter keeps it, so a view filled earlier keeps
            // its images and gets no second decoration.
            if (imgList.getAdapter() == null) {
                final ImgAdapter imgAdapter = new ImgAdapter(getContext());
                imgAdapter.invalidate(Apps.getImgs(detail.pic));
                imgList.setAdapter(imgAdapter);
                imgList.addItemDecoration(new LinearDecor(getContext(), R.dimen.item_offset) {

                    @Override
                    protected boolean offset(int adapterPos, int direction) {
                        // Offsets apply only at the bottom.
                        return direction == BOTTOM
                                && adapterPos != imgAdapter.getItemCount() - 1;//last item needs no offset
                    }
                });
                imgAdapter.clickTargets(R.id.imgItem)
                        .listenClickEvent(getInnerClickListener());
            }

            // like avatars
            AvatarAdapter avatarAdapter = mAvatarList != null ? (AvatarAdapter) mAvatarList.getAdapter() : null;
            // The avatar adapter was read from the old list before mAvatarList is replaced. The
            // like avatars, with any changes from invalidateHeaderForLike, therefore move to the
            // new view; only the first bind builds the adapter from like_list.
            mAvatarList = (RecyclerView) pvh.getView(R.id.likeList);
            if (avatarAdapter == null) {
                avatarAdapter = new AvatarAdapter(getContext());
                avatarAdapter.invalidate(detail.like_list);
            }
            if (mAvatarList.getAdapter() == null) {
                // Added once per view, before its first adapter is set.
                mAvatarList.addItemDecoration(avatarAdapter.new ItemDecor());
            }
            mAvatarList.setAdapter(avatarAdapter);
            // Keeps the like label text from the previous view, which may already reflect
            // invalidateHeaderForLike; only the first bind formats like_number.
            CharSequence likeText = mLikeCount != null ? mLikeCount.getText() : null;
            mLikeCount = (TextView) pvh.getView(R.id.likeHint);
            if (likeText != null) {
                mLikeCount.setText(likeText);
            } else {
                updateLikeUi(detail.like_number);
            }
            // The running comment count moves to the new view's tag; only the first bind starts
            // from comment_number as an Integer.
            Object commentCount = mCommentCount != null
                    ? mCommentCount.getTag(R.id.count) : Integer.valueOf(detail.comment_number);
            mCommentCount = (TextView) pvh.getView(R.id.commentHint);
            mCommentCount.setTag(R.id.count, commentCount);
            updateCommentCount(0);

            TextView jdRating = (TextView) pvh.getView(R.id.jdRating);
            // Both scores are parsed with Float.valueOf and formatted through the rating string
            // resource.
            jdRating.setText(String.format(getContext().getString(R.string.rating), Float.valueOf(detail.admin_score)));
            TextView rating = (TextView) pvh.getView(R.id.rating);
            rating.setText(String.format(getContext().getString(R.string.rating), Float.valueOf(detail.assessment_score)));
            // An is_score of 3 hides the rating section. It stays hidden for every header view
            // of this adapter.
            if (detail.is_score == 3) {
                pvh.getView(R.id.rantingPart).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getParentHeaderViewType() {
        return R.layout.header_topic_report_detail;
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
            // A missing or non-Integer tag leaves the count at 0; a tag of 9 and a count of -1
            // show 8 and store 8.
            try {currCount = (int) mCommentCount.getTag(R.id.count);} catch (Exception e) {}
            currCount += count;
            mCommentCount.setText("评论(" + currCount + ")");
            mCommentCount.setTag(R.id.count, currCount);
        }
    }
}
