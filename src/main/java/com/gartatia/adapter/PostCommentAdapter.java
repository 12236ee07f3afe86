/*
 * Shows a post's detail as the header of an expandable comment list, binding it once per header
 * view. That header binding inlines badge images and the post HTML, fills a vertical image list, a
 * like-avatar list and like and comment counters. It keeps references to the avatar list and both
 * counter views so invalidateHeaderForLike and updateCommentCount can update them in place later.
 * Those two methods do nothing until a header view has been bound.
 */
package com.gartatia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatia.R;
import com.gartatia.model.PostDetail;
import com.gartatia.utils.Apps;
import com.gartatia.utils.Glides;
import com.gartatia.widget.decor.LinearDecor;
import com.github.evderel.expandablerecyclerview.widget.Parent;
import com.github.evderel.expandablerecyclerview.widget.ParentViewHolder;

import java.util.List;

public class PostCommentAdapter
        extends CommentAvailableAdapter<PostDetail> {

    private static final String TAG = PostCommentAdapter.class.getSimpleName();

    /**
     * These stay null until onBindParentHeaderViewHolder runs, which is why every updater checks
     * them first.
     */
    private TextView mLikeCount;
    private TextView mCommentCount;
    private RecyclerView mAvatarList;

    public PostCommentAdapter(Context ctxt) {
        super(ctxt);
    }

    public PostCommentAdapter(Context ctxt, @Nullable List<Parent> parents) {
        super(ctxt, parents);
    }

    @Override
    public void onBindParentHeaderViewHolder(ParentViewHolder pvh) {
        // The hasBind tag makes the header bind only once per view; rebinding would add another
        // item decoration to both lists each time and reset the counters to the server values.
        // Later changes to getHeader are therefore not shown on a view that is already bound.
        Boolean hasBind = (Boolean) pvh.itemView.getTag(R.id.hasBind);
        if (hasBind == null || !hasBind) {
            pvh.itemView.setTag(R.id.hasBind, true);
            PostDetail detail = getHeader();

            ImageView avatar = (ImageView) pvh.getView(R.id.avatar);
            Glides.loadAvatarFormUrl(detail.user_pic, avatar);

            TextView name = (TextView) pvh.getView(R.id.name);
            name.setText(detail.username);

            ((TextView) pvh.getView(R.id.date)).setText(Apps.getDate(detail.create_time));

            // badge icons are inlined as <img> tags whose src is a drawable resource id
            String isShow = detail.is_show == 1 ? "<img src='2130837784'/> " : "";
            String isEssence = detail.is_essence == 1 ? "<img src='2130903122'/> " : "";
            String isCommend = detail.is_commend == 1 ? "<img src='2130903128'/> " : "";

            // Each img src is parsed as a resource id and loaded at its intrinsic size, because an
            // image span draws its drawable within the drawable's bounds. A non-numeric src or a
            // missing resource falls back to a ColorDrawable so the rest of the text still
            // renders. Any img tags inside detail.content go through this same getter.
            Html.ImageGetter imgGetter = new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    Drawable d;
                    try {
                        d = getContext().getResources().getDrawable(Integer.parseInt(source));
                        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                    } catch (Exception e) {
                        d = new ColorDrawable(0xffffff);
                    }
                    return d;
                }
            };

            TextView content = (TextView) pvh.getView(R.id.content);
            // Badges come first, in the fixed order show, essence, commend, followed by the post
            // body.
            CharSequence contentStr = Html.fromHtml(isShow + isEssence + isCommend + detail.content, imgGetter, null);

            content.setText(contentStr);

            TextView group = (TextView) pvh.getView(R.id.group);
            // The circle name is shown with a fixed suffix appended.
            group.setText(detail.circle_name + "圈子");

            RecyclerView imgList = (RecyclerView) pvh.getView(R.id.imgList);
            final ImgAdapter imgAdapter = new ImgAdapter(getContext());
            // The image list is built from detail.pic by Apps.getImgs and gets its own adapter on
            // each first bind.
            imgAdapter.invalidate(Apps.getImgs(detail.pic));
            imgList.setAdapter(imgAdapter);
            // With three images, positions 0 and 1 get a bottom offset and position 2 gets none.
            imgList.addItemDecoration(new LinearDecor(getContext(), R.dimen.item_offset) {
                @Override
                protected boolean offset(int adapterPos, int direction) {
                    // Offsets apply at the bottom only, and never after the last image.
                    return direction == BOTTOM && adapterPos != imgAdapter.getItemCount() - 1;
                }
            });

            // Taps on an image item are routed to the listener from getInnerClickListener.
            imgAdapter.clickTargets(R.id.imgItem).listenClickEvent(getInnerClickListener());

            mAvatarList = (RecyclerView) pvh.getView(R.id.likeList);
            final AvatarAdapter adapter = new AvatarAdapter(getContext());
            mAvatarList.setAdapter(adapter);
            mAvatarList.addItemDecoration(adapter.new ItemDecor());
            // The avatar list starts from the post's likeItems; invalidateHeaderForLike later
            // changes this same adapter.
            adapter.invalidate(detail.likeItems);

            mLikeCount = (TextView) pvh.getView(R.id.likeHint);
            // The first like label uses the server's like_number; later updates use the avatar
            // count instead.
            updateLikeUi(detail.like_number);

            mCommentCount = (TextView) pvh.getView(R.id.commentHint);
            // The tag holds the running comment total, and updating by 0 renders it without
            // changing it.
            mCommentCount.setTag(R.id.count, detail.comment_number);
            updateCommentCount(0);
        }
    }

    @Override
    public int getParentHeaderViewType() {
        return R.layout.header_post_detail;
    }

    @SuppressLint("SetTextI18n")
    public void invalidateHeaderForLike(boolean liked) {
        if (mAvatarList != null) {
            AvatarAdapter avatarAdapter = (AvatarAdapter) mAvatarList.getAdapter();
            Apps.updateLikeAvatarList(avatarAdapter, liked);
            updateLikeUi(String.valueOf(avatarAdapter.getItemCount()));
        }
    }

    @SuppressLint("SetTextI18n")
    private void updateLikeUi(String count) {
        if (mLikeCount != null) mLikeCount.setText("赞(" + count + ")");
    }

    @SuppressLint("SetTextI18n")
    public void updateCommentCount(int count){
        if (mCommentCount != null) {
            int currCount = 0;
            try { currCount = (int) mCommentCount.getTag(R.id.count); }catch (Exception ignore){}
            currCount += count;
            mCommentCount.setText("评论(" + currCount + ")");
            mCommentCount.setTag(R.id.count, currCount);
        }
    }

}
