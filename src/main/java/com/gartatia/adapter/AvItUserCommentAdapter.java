/*
 * An expandable comment adapter whose parent header shows an AvModule.Detail: author, date, like
 * and comment counts, liked-user avatars and a nested list of images with text. The header is
 * filled at most once per header view, guarded by tags on it. Views needed later are kept in
 * fields, so invalidateHeaderForLike and updateCommentCount can change the counts without
 * rebinding. The running comment count is stored as an integer tag on the comment hint view.
 */
package com.gartatia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatia.R;
import com.gartatia.model.AvModule;
import com.gartatia.utils.Apps;
import com.gartatia.utils.Glides;
import com.github.evderel.expandablerecyclerview.widget.Parent;
import com.github.evderel.expandablerecyclerview.widget.ParentViewHolder;

import java.util.List;

public class AvItUserCommentAdapter extends CommentAvailableAdapter<AvModule.Detail> {
    private static final String TAG = AvItUserCommentAdapter.class.getSimpleName();
    /**
     * These fields are set only while the header is bound. Until then they are null, and the
     * update methods do nothing.
     */
    private RecyclerView mAvatarList;
    private TextView mCommentCount;
    private CheckBox mLikeCount;
    public AvItUserCommentAdapter(Context ctxt) { super(ctxt); }

    public AvItUserCommentAdapter(Context ctxt, @Nullable List<Parent> parents) {
        super( ctxt,parents );
    }

    @Override
    public void onBindParentHeaderViewHolder(ParentViewHolder pvh) {
        Boolean hasBind = (Boolean)pvh.itemView.getTag(R.id.hasBind);
        Boolean forceBind = (Boolean)pvh.itemView.getTag(R.id.forceBind);
        // Binds when the view is not yet bound and forceBind is absent or true. Binding then sets
        // hasBind to true and forceBind to false, so later binds of the same view are skipped.
        if ( (hasBind == null || !hasBind) && (forceBind == null || forceBind) ) {
            pvh.itemView.setTag(R.id.hasBind,true);
            pvh.itemView.setTag(R.id.forceBind,false);
            AvModule.Detail detail = getHeader();
            ImageView avatar = pvh.getView( R.id.avatar );
            Glides.loadAvatarFormUrl( detail.user_pic, avatar );
            TextView name = pvh.getView( R.id.name );
            name.setText( detail.username );
            ((TextView)pvh.getView( R.id.date )).setText(Apps.getDate(detail.pubDate));
            TextView content = pvh.getView(R.id.content);
            // The content text is set but kept hidden.
            content.setText(detail.content);content.setVisibility(View.GONE);
            mCommentCount = pvh.getView( R.id.commentHint );
            mCommentCount.setTag(R.id.count,detail.comment_number);
            // Passing 0 renders the stored comment_number without changing it.
            updateCommentCount(0);
            mLikeCount = pvh.getView(R.id.likeBox);
            mLikeCount.setText(detail.like_number);
            mLikeCount.setChecked(detail.like_status == 1);
            mAvatarList = pvh.getView( R.id.likeList );
            AvatarAdapter avatarAdapter = new AvatarAdapter( getContext() );
            mAvatarList.setAdapter( avatarAdapter );
            mAvatarList.addItemDecoration( avatarAdapter.new ItemDecor() );
            avatarAdapter.invalidate( detail.likes );
            RecyclerView itList = pvh.getView( R.id.itList );
            AvItDetailAdapter itAdapter = new AvItDetailAdapter(getContext());
            itList.setAdapter(itAdapter);
            itAdapter.invalidate(detail.its);
            // Taps on an image entry go to the inner click listener instead of the outer one.
            itAdapter.clickTargets(R.id.imgItem).listenClickEvent(getInnerClickListener());
        }
    }

    @Override public int getParentHeaderViewType() { return R.layout.header_av_it_detail_user; }

    @SuppressLint("SetTextI18n")
    public void invalidateHeaderForLike(boolean liked) {
        if ( mAvatarList != null ) {
            AvatarAdapter avatarAdapter = (AvatarAdapter)mAvatarList.getAdapter();
            // The like count shown is the avatar list size after the update, not
            // detail.like_number.
            Apps.updateLikeAvatarList(avatarAdapter,liked);
            updateLikeUi( avatarAdapter.getItemCount()+"" );
        }
    }

    @SuppressLint("SetTextI18n")
    private void updateLikeUi(String count) {
        if ( mLikeCount != null ) mLikeCount.setText(count);
    }

    @SuppressLint("SetTextI18n")
    public void updateCommentCount(int count) {
        if ( mCommentCount != null ) {
            int currCount = 0;
            // A missing or non-integer tag throws and is ignored, so counting restarts from 0. For
            // example, a stored 3 and a count of 1 show 4 and store 4.
            try {currCount = (int)mCommentCount.getTag(R.id.count);}catch (Exception e){}
            currCount += count;
            mCommentCount.setText("评论("+currCount+")");mCommentCount.setTag(R.id.count,currCount);
        }
    }

}
