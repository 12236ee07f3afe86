/*
 * Sends comment, reply, comment-deletion and reply-deletion requests and reports each success to
 * the view. Every method reads its fields from the caller's Bundle, adds the token held by
 * AppManager and builds a parameter map with Datas.paramsOf. It then runs the matching service
 * call through Rxs.applyBase and registers the subscription with pushTask. Results arrive through
 * a PostCallback bound to the view. Each success hook receives the same Bundle that started the
 * request. The class is abstract, and AbsCommentPresenter extends it with paged loading.
 */
package com.gartatia.fragment.presenter;

import android.os.Bundle;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppManager;
import com.gartatia.base.BaseContract;
import com.gartatia.base.NetObserver;
import com.gartatia.base.NetPresenter;
import com.gartatia.base.PostCallback;
import com.gartatia.base.PostIView;
import com.gartatia.fragment.contract.AbsCommentModuleContract;
import com.gartatia.model.CommentModule;
import com.gartatia.model.UserInfo;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;

import java.util.Map;

/**
 * Desc: 发表评论和回复，删除评论和回复
 * <br>
 */
public abstract class AbsCommentAvailablePresenter<V extends BaseContract.BaseIView & AbsCommentModuleContract.IView
        & PostIView> extends NetPresenter<V> implements AbsCommentModuleContract.IPresenter {

    @Override public void start() {

    }

    @Override
    public void comment(final Bundle args) {
        String id = args.getString("id");
        String token = AppManager.get().getToken();
        String content = args.getString("content");
        // The service method name comes from the caller under "method" and is sent as methodName;
        // this class fixes no method name of its own.
        String method = args.getString("method");
        Map<String, String> params = Datas.paramsOf("id", id, "token", token, "content", content,
                "methodName", method);
        // Only onEcho is overridden, so every other part of the request's lifecycle is left to
        // PostCallback acting on the view.
        pushTask(Rxs.applyBase(service.comment(params)).subscribeWith(new NetObserver<>(
                new PostCallback<CommentModule.Comment>((PostIView) view) {
                    @Override public void onEcho(AppEcho<CommentModule.Comment> echo) {
                        // The current user's name and picture are copied onto the returned
                        // comment before the view gets it.
                        UserInfo ui = AppManager.get().getUserInfo();
                        CommentModule.Comment comment = echo.data();
                        comment.username = ui.username;
                        comment.user_pic = ui.user_pic;
                        // The Bundle given to comment goes back to the view together with the
                        // filled-in comment.
                        AbsCommentAvailablePresenter.this.view.onCommentSuccess(args, echo.data());
                    }
                }
        )));
    }

    @Override
    public void reply(final Bundle args) {
        String id = args.getString("id");
        String token = AppManager.get().getToken();
        String content = args.getString("content");
        String method = args.getString("method");
        String commentId = args.getString("commentId");
        String toUserId = args.getString("to_user_id");
        String replyId = args.getString("replyId");
        // Bundle keys and request keys differ here: commentId and replyId are sent as comment_id
        // and reply_id, while to_user_id keeps its name.
        Map<String, String> params = Datas.paramsOf("id", id, "token", token, "comment_id", commentId,
                "reply_id", replyId, "to_user_id", toUserId, "content", content, "methodName",
                method);
        pushTask(Rxs.applyBase(service.reply(params)).subscribeWith(new NetObserver<>(
                new PostCallback<CommentModule.Comment.Reply>((PostIView) view) {
                    @Override public void onEcho(AppEcho<CommentModule.Comment.Reply> echo) {
                        // As with comment, the reply's username and user_pic are filled in
                        // before onReplySuccess.
                        UserInfo ui = AppManager.get().getUserInfo();
                        CommentModule.Comment.Reply reply = echo.data();
                        reply.username = ui.username;
                        reply.user_pic = ui.user_pic;
                        AbsCommentAvailablePresenter.this.view.onReplySuccess(args, echo.data());
                    }
                }
        )));
    }

    @Override
    public void delComment(final Bundle args) {
        String id = args.getString("id");
        String token = AppManager.get().getToken();
        String commentId = args.getString("commentId");
        String method = args.getString("method");
        String detailIdParmName = args.getString("detailId");
        // The Bundle's detailId value is not an id but the request key under which id is sent, and
        // the comment's own id goes under "id". Example: detailId "detail_id", id "7" and
        // commentId "42" build detail_id=7 and id=42.
        Map<String, String> params = Datas.paramsOf(detailIdParmName, id, "token", token, "id",
                commentId, "methodName", method);
        pushTask(Rxs.applyBase(service.delComment(params)).subscribeWith(new NetObserver<>(
                new PostCallback<Void>((PostIView) view) {
                    @Override public void onEcho(AppEcho<Void> echo) {
                        // The echo carries no data (AppEcho<Void>), so the Bundle is the only
                        // thing handed to the view.
                        AbsCommentAvailablePresenter.this.view.onDelCommentSuccess(args);
                    }
                })));
    }

    @Override
    public void delReply(final Bundle args) {
        String id = args.getString("id");
        String token = AppManager.get().getToken();
        String replyId = args.getString("replyId");
        String method = args.getString("method");
        String detailIdParmName = args.getString("detailId");
        // Same key scheme as delComment, with replyId sent under "id".
        Map<String, String> params = Datas.paramsOf(detailIdParmName, id, "token", token, "id",
                replyId, "methodName", method);
        pushTask(Rxs.applyBase(service.delReply(params)).subscribeWith(new NetObserver<>(
                new PostCallback<Void>((PostIView) view) {
                    @Override public void onEcho(AppEcho<Void> echo) {
                        AbsCommentAvailablePresenter.this.view.onDelReplySuccess(args);
                    }
                })));
    }
}
