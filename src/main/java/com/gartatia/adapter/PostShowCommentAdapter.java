/*
 * Fills the header of a comment list with one post's detail: author, date, HTML content with flag
 * icons in front, banner, a grid of images, a list of liker avatars and the like and comment
 * counters. Header binding stores the avatar list and the two counter views in fields, so
 * invalidateHeaderForLike and updateCommentCount can refresh them later without rebinding. Both of
 * those do nothing until the header has been bound once. The comment total lives as a tag on the
 * comment counter view and is changed by deltas.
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
import com.gartatia.widget.decor.GridDecor;
import com.github.evderel.expandablerecyclerview.widget.Parent;
import com.github.evderel.expandablerecyclerview.widget.ParentViewHolder;

import java.util.List;

/**
 * Class Purpose: 帖子详情
 * <p/>
 */
public class PostShowCommentAdapter extends CommentAvailableAdapter<PostDetail> {

    private static final String TAG = PostShowCommentAdapter.class.getSimpleName();
    /**
     * These three are null until onBindParentHeaderViewHolder runs; every later update method
     * checks for null before using them.
     */
    private RecyclerView      mAvatarList;
    private TextView          mLikeCount;
    private TextView          mCommentCount;

    public PostShowCommentAdapter(Context ctxt) {
        super(ctxt);
    }

    /**
     * Creates an new PostShowCommentAdapter prepopulated with the content.
     *
     * @param ctxt  this adapter.Context
     * @param items Prepopulate contents, References will be passed in this adapter.
     */
    public PostShowCommentAdapter(Context ctxt, @Nullable List<Parent> items) {
        super(ctxt, items);
    }

    @Override
    public void onBindParentHeaderViewHolder(ParentViewHolder pvh) {
        // A tag on the item view marks it as bound. Later bind calls for the same view return
        // here, so the one-time setup below (new sub-adapters and added decorations) runs once per
        // view.
        Boolean hasBind = (Boolean) pvh.itemView.getTag(R.id.hasBind);
        if(hasBind == null || !hasBind) {
            pvh.itemView.setTag(R.id.hasBind, true);
        } else {
            return;
        }
        // detail is used without a null check, so the header must be set before this view is
        // bound.
        PostDetail detail = getHeader();

        final ImageView avatar = (ImageView) pvh.getView(R.id.avatar);
        Glides.loadAvatarFormUrl(detail.user_pic, avatar);

        final TextView name = (TextView) pvh.getView(R.id.name);
        name.setText(detail.username);

        final TextView date = (TextView) pvh.getView(R.id.date);
        date.setText(Apps.getDate(detail.create_time));

        // image sources are resource ids resolved by imgGetter below
        String isShow = detail.is_show == 1 ? "<img src='2130837784'/> " : "";
        // Like the line above, each flag adds its icon tag only when it equals 1; any other value
        // adds nothing. With all three set, the content starts with three icons in the order show,
        // essence, commend.
        String isEssence = detail.is_essence == 1 ? "<img src='2130903122'/> " : "";
        String commendPrefix = detail.is_commend == 1 ? "<img src='2130903128'/> " : "";

        // Html.fromHtml calls this once for each img tag. The source is parsed as a resource id,
        // and the drawable gets its intrinsic size as bounds, because a drawable with empty bounds
        // would draw at zero size. A source that is not a number, or not a resource, gives a
        // transparent drawable instead of throwing.
        Html.ImageGetter imgGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Drawable d;
                try {
                    d = getContext().getResources().getDrawable(Integer.parseInt(source));
                    d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                } catch (Exception e) {
                    d = new ColorDrawable(0x00FFFFFF);
                }
                return d;
            }
        };

        final TextView content = (TextView) pvh.getView(R.id.content);
        // detail.content is also parsed as HTML, so any markup in it is rendered rather than shown
        // as text.
        CharSequence contentStr = Html.fromHtml(isShow + isEssence + commendPrefix + detail.content, imgGetter, null);
        content.setText(contentStr);

        final ImageView img = (ImageView) pvh.getView(R.id.img);
        Glides.loadFormUrl(detail.banner_pic, img);

        final TextView title = (TextView) pvh.getView(R.id.title);
        title.setText(detail.activity_name);

        final TextView summary = (TextView) pvh.getView(R.id.summary);
        summary.setText(detail.type);

        final RecyclerView imgList = (RecyclerView) pvh.getView(R.id.imgList);
        final ImgNineAdapter imgAdapter = new ImgNineAdapter(getContext());
        // Apps.getImgs turns the pic field into the image list, and taps on each R.id.imgItem are
        // forwarded to this adapter's inner click listener.
        imgAdapter.invalidate(Apps.getImgs(detail.pic));
        imgList.setAdapter(imgAdapter);
        imgList.addItemDecoration(new GridDecor(getContext(), 3) {
        });
        imgAdapter.clickTargets(R.id.imgItem).listenClickEvent(getInnerClickListener());

        // Padding is horizontal on both sides plus bottom only; the top is left at 0.
        int rvHorPadding = getContext().getResources().getDimensionPixelSize(R.dimen.item_offset_max);
        int evVerPadding = getContext().getResources().getDimensionPixelSize(R.dimen.item_offset);
        imgList.setPadding(rvHorPadding, 0, rvHorPadding, evVerPadding);

        // Kept in a field so invalidateHeaderForLike can reach this adapter after binding.
        mAvatarList = (RecyclerView) pvh.getView(R.id.likeList);
        AvatarAdapter avatarAdapter = new AvatarAdapter(getContext());
        mAvatarList.setAdapter(avatarAdapter);
        mAvatarList.addItemDecoration(avatarAdapter.new ItemDecor());
        avatarAdapter.invalidate(detail.likeItems);

        mLikeCount = (TextView) pvh.getView(R.id.likeHint);
        // like_number goes straight into the label as text, for example 赞(12).
        updateLikeUi(detail.like_number);

        mCommentCount = (TextView) pvh.getView(R.id.commentHint);

        // 刷新 comment count
        mCommentCount.setTag(R.id.count, detail.comment_number);
        // Seeding the tag with the server count and then adding 0 draws the first label through
        // the same path as later updates. For example, a stored 5 shows 评论(5).
        updateCommentCount(0);
    }

    @Override
    public int getParentHeaderViewType() {
        // The layout resource id also serves as the view type.
        return R.layout.header_post_show_detail;
    }

    @SuppressLint("SetTextI18n")
    public void invalidateHeaderForLike(boolean liked) {
        // Apps.updateLikeAvatarList changes the avatar adapter according to liked. The like label
        // is then rebuilt from that adapter's item count, so after a toggle the number follows the
        // avatar list, not the server's like_number.
        if (mAvatarList != null) {
            AvatarAdapter avatarAdapter = (AvatarAdapter) mAvatarList.getAdapter();
            Apps.updateLikeAvatarList(avatarAdapter, liked);
            updateLikeUi(avatarAdapter.getItemCount() + "");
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
            try {
                currCount = (int) mCommentCount.getTag(R.id.count);
            } catch (Exception e) {
            }
            currCount += count;
            mCommentCount.setText("评论(" + currCount + ")");
            mCommentCount.setTag(R.id.count, currCount);
        }
    }
}
