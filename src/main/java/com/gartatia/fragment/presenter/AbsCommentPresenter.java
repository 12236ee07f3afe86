/*
 * Loads comments page by page and hands them to the view, on top of the posting and deletion
 * requests it inherits. loadItems records the update type, builds parameters with
 * getCommentParams, and subscribes with this object as the NetCallback, so onEcho and onFailure
 * here receive the result. Each page has its reply lists cut to three before showItems. The page's
 * size then decides between onLoadMore and onEndOfPage.
 */
package com.gartatia.fragment.presenter;

import android.os.Bundle;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.BaseContract;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.base.PostIView;
import com.gartatia.fragment.contract.AbsCommentContract;
import com.gartatia.fragment.contract.AbsPaginationContract;
import com.gartatia.model.CommentModule;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Preconditions;
import com.gartatia.utils.Rxs;
import com.github.evderel.baserecyclerview.util.Predications;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Desc: 按分页加载评论
 * <br>
 */
public class AbsCommentPresenter<V extends BaseContract.BaseIView & AbsCommentContract.IView
        & PostIView> extends AbsCommentAvailablePresenter<V>
        implements AbsCommentContract.IPresenter, NetCallback<CommentModule> {
    /**
     * Set on every loadItems call, and again when each response arrives, so the echo handler passes
     * that request's type to showItems.
     */
    private AbsPaginationContract.UpdateType mUpdateType = AbsPaginationContract.UpdateType.TYPE_DEFAULT;

    @Override public void start() {

    }

    /**
     * loadItems builds its request through this method, so an override changes what is sent. page
     * defaults to 1 when the Bundle has none, and pageSize is fixed at 10, the same number
     * handleCommentsEcho compares against.
     */
    public Map<String, String> getCommentParams(Bundle args) {
        int page = args.getInt("page", 1);
        String id = args.getString("id");
        String method = args.getString("method");
        return Datas.paramsOf("id", id, "page", "" + page, "pageSize", "10", "methodName", method);
    }

    @Override public void loadItems(AbsPaginationContract.UpdateType type, Bundle args) {
        mUpdateType = type;
        Map<String, String> params = getCommentParams(args);
        pushTask(Rxs.applyBase(service.comments(params))
                .doOnNext(echo -> mUpdateType = type)
                .subscribeWith(new NetObserver<>(this)));
    }

    public AbsPaginationContract.UpdateType getUpdateType() { return mUpdateType; }

    /**
     * Comment loading makes no UI change before the request or after it ends; only the echo and a
     * failure reach the view.
     */
    @Override public void onPrepare() {}

    @Override public void onEcho(AppEcho<CommentModule> echo) { handleCommentsEcho(echo); }

    public void handleCommentsEcho(AppEcho<CommentModule> echo) {
        CommentModule module = echo.data();
        // A null module or an empty list ends paging without calling showItems.
        if (module == null || Predications.isNullOrEmpty(module.comments)) {
            view.onEndOfPage();
            return;
        }
        List<CommentModule.Comment> comments = module.comments;
        filter(comments);
        view.showItems(mUpdateType, comments);

        int count = Preconditions.isNullOrEmpty(comments) ? 0 : comments.size();
        // A full page means another load is offered: 10 comments call onLoadMore, while 7 call
        // onEndOfPage. filter trims only replies, so the count is the page's comment count.
        if (10 <= count) view.onLoadMore();
        else view.onEndOfPage();
    }

    private void filter(List<CommentModule.Comment> comments) {
        for (CommentModule.Comment comment : comments) {
            List<CommentModule.Comment.Reply> replies = comment.replies;
            // Trims in place: a comment with 5 replies keeps replies 0 to 2 in a new ArrayList,
            // while null, empty or short lists of up to 3 stay as they are.
            if (!Predications.isNullOrEmpty(replies) && replies.size() > 3) {
                comment.replies = new ArrayList<>(replies.subList(0, 3));// 最多显示回复前3条
            }
        }
    }

    @Override public void onFailure(AppExp e) { view.showPostFailureUi(e); }

    @Override public void onPeace() {}
}
