/*
 * Combines the comment list contract and the like contract with the base presenter/view binding
 * and adds no methods of its own. List items are CommentModule.Comment.
 */
package com.gartatia.fragment.contract;

import com.gartatia.base.BaseContract;
import com.gartatia.base.PostIView;
import com.gartatia.base.PreIView;

/** 只显示评论分页列表，不包含其他任何功能（但是一般要实现评论相关的功能和内容输入布局） */

public interface CommentOnlyContract {

  interface IPresenter extends AbsCommentContract.IPresenter, AbsLikeContract.IPresenter, BaseContract.BaseIPresenter<IView> {}

  interface IView extends AbsCommentContract.IView, AbsLikeContract.IView, BaseContract.BaseIView<IPresenter>, PreIView, PostIView {}
}
