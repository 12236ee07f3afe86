/*
 * Detail screen that shows a JdDetail and also pages comments and handles likes. loadDetail is
 * answered by showDetail, next to the inherited comment paging and like calls.
 */
package com.gartatia.fragment.contract;

import android.os.Bundle;

import com.gartatia.base.BaseContract;
import com.gartatia.base.PostIView;
import com.gartatia.base.PreIView;
import com.gartatia.model.JdDetail;

/** detail */

public interface JdDetailContract {

  interface IPresenter extends AbsCommentContract.IPresenter, AbsLikeContract.IPresenter, BaseContract.BaseIPresenter<IView> {
    void loadDetail(Bundle args);
  }

  interface IView extends AbsCommentContract.IView, AbsLikeContract.IView, BaseContract.BaseIView<IPresenter>, PreIView, PostIView {
    void showDetail(JdDetail detail);
  }
}
