/*
 * Three paged lists in the user's own section: stars, posted topics and monthly points history.
 * Each pairs a paged presenter with a paged view through the base generics and adds no methods.
 * The star and topic lists both hold UserModule.Topic, and the points list holds
 * UserModule.Point.His.
 */
package com.gartatia.fragment.contract;

import com.gartatia.base.BaseContract;
import com.gartatia.base.PostIView;
import com.gartatia.base.PreIView;
import com.gartatia.model.UserModule;

/** 我的 */

public interface MyContract {

  /** 我的点赞 */
  interface IStarPresenter extends BaseContract.BaseIPresenter<IStarView>, AbsPaginationContract.IPresenter {}

  interface IStarView extends BaseContract.BaseIView<IStarPresenter>, AbsPaginationContract.IView<UserModule.Topic>, PreIView, PostIView {}

  /** 我的发表 */
  interface ITopicPresenter extends BaseContract.BaseIPresenter<ITopicView>, AbsPaginationContract.IPresenter {}

  interface ITopicView extends BaseContract.BaseIView<ITopicPresenter>, AbsPaginationContract.IView<UserModule.Topic>, PreIView, PostIView {}

  /** 我的月积分 */
  interface IPointsPresenter extends BaseContract.BaseIPresenter<IPointsView>, AbsPaginationContract.IPresenter {}

  interface IPointsView extends BaseContract.BaseIView<IPointsPresenter>, AbsPaginationContract.IView<UserModule.Point.His>, PreIView, PostIView {}
}
