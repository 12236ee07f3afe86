/*
 * Adds create, reply and delete actions for comments on top of the paged list contract. Each
 * presenter action takes a Bundle. Each success callback on the view also takes a Bundle, and the
 * create and reply callbacks also get the new Comment or Reply.
 */
package com.gartatia.fragment.contract;

import android.os.Bundle;

import com.gartatia.model.CommentModule;

/** 评论模块相关 */

public interface AbsCommentModuleContract {

  interface IPresenter extends AbsPaginationContract.IPresenter {
    void comment(Bundle args);

    void delComment(Bundle args);

    void delReply(Bundle args);

    void reply(Bundle args);
  }

  interface IView<T> extends AbsPaginationContract.IView<T> {
    void onCommentSuccess(Bundle args, CommentModule.Comment comment);

    void onDelCommentSuccess(Bundle args);

    void onDelReplySuccess(Bundle args);

    void onReplySuccess(Bundle args, CommentModule.Comment.Reply reply);
  }
}
