/*
 * Comment detail screen. The full comment module contract applies, but the paged list holds
 * CommentModule.Comment.Reply items instead of comments. The presenter and view are bound to each
 * other.
 */
package com.gartatia.fragment.contract;

import com.gartatia.base.BaseContract;
import com.gartatia.base.PostIView;
import com.gartatia.base.PreIView;
import com.gartatia.model.CommentModule;

/** 评论详情都要看到回复，所以 这里要求实现所有回复的功能 */

public interface CommentDetailContract {

  interface IPresenter extends AbsCommentModuleContract.IPresenter, BaseContract.BaseIPresenter<IView> {}

  interface IView extends AbsCommentModuleContract.IView<CommentModule.Comment.Reply>,
      BaseContract.BaseIView<IPresenter>,
      PreIView,
      PostIView {}
}
