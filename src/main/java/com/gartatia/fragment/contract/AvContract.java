/*
 * Groups the contracts for video and comic screens. It builds them from the small like, star,
 * share, comment and pagination contracts plus the base presenter/view pairing. The detail pair,
 * the user detail pair, the series list and the tab list each bind a presenter to its view through
 * the BaseIPresenter and BaseIView generics. The user detail pair differs from the detail pair
 * only in that it adds comment support. Both show an AvModule.Detail.
 */
package com.gartatia.fragment.contract;

import android.os.Bundle;

import com.gartatia.base.BaseContract;
import com.gartatia.base.PostIView;
import com.gartatia.base.PreIView;
import com.gartatia.model.AvModule;

/** 影像/漫画基层 */

public interface AvContract {

  /** detail */
  interface IDetailPresenter extends AbsLikeContract.IPresenter,
      AbsStarContract.IPresenter,
      AbsShareContract.IPresenter,
      BaseContract.BaseIPresenter<IDetailView> {
    void loadDetail(Bundle args);
  }

  interface IDetailView extends
      AbsLikeContract.IView,
      AbsStarContract.IView,
      BaseContract.BaseIView<IDetailPresenter>,
      PreIView,
      PostIView,
      AbsShareContract.IView {
    void showDetail(AvModule.Detail detail);
  }

  // 影像/漫画 的class/作者/颜色 列表基层

  /** series */
  interface ISeriesPresenter extends BaseContract.BaseIPresenter<ISeriesView>, AbsPaginationContract.IPresenter { }

  /**
   * Items in the series list are AvModule.Common.Series.
   */
  interface ISeriesView extends
      BaseContract.BaseIView<ISeriesPresenter>,
      AbsPaginationContract.IView<AvModule.Common.Series>,
      PreIView,
      PostIView {

  }

  // 中间tab会找到的 基层

  interface IPresenter extends BaseContract.BaseIPresenter<IView>, AbsPaginationContract.IPresenter, AbsLikeContract.IPresenter {
    /**
     * Loads the list header apart from the items, taking the same UpdateType that loadItems takes.
     */
    void loadHeader(AbsPaginationContract.UpdateType type, Bundle args);
  }

  interface IView extends
      BaseContract.BaseIView<IPresenter>,
      AbsPaginationContract.IView<AvModule.Common.Item>,
      AbsLikeContract.IView,
      PreIView,
      PostIView {
    /**
     * The header is a whole AvModule.Common, while rows in the list are AvModule.Common.Item.
     */
    void showHeader(AbsPaginationContract.UpdateType type, AvModule.Common header);
  }

  //用户详情基层

  /** presenter */
  interface IUserDetailPresenter extends AbsLikeContract.IPresenter,
      AbsStarContract.IPresenter,
      AbsShareContract.IPresenter,
      AbsCommentContract.IPresenter,
      BaseContract.BaseIPresenter<IUserDetailView> {
    void loadDetail(Bundle args);
  }

  /** view */
  interface IUserDetailView extends
      AbsLikeContract.IView,
      AbsStarContract.IView,
      AbsCommentContract.IView,
      BaseContract.BaseIView<IUserDetailPresenter>,
      PreIView,
      PostIView,
      AbsShareContract.IView {
    void showDetail(AvModule.Detail detail);
  }
}
