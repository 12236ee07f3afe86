/*
 * Narrows the comment module contracts so that the view's paged list holds CommentModule.Comment
 * items.
 */
package com.gartatia.fragment.contract;

import com.gartatia.model.CommentModule;

/** 评论相关 */

public interface AbsCommentContract {

  interface IPresenter extends AbsCommentModuleContract.IPresenter {}

  interface IView extends AbsCommentModuleContract.IView<CommentModule.Comment> {}
}
