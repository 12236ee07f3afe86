/*
 * Two paged lists, each bound to its view through the base generics. The Av pair holds Pub.Av
 * items and the Dymc pair holds Pub.Dymc items. Neither adds methods beyond the pagination calls.
 */
package com.gartatia.fragment.contract;

import com.gartatia.base.BaseContract;
import com.gartatia.base.PostIView;
import com.gartatia.base.PreIView;
import com.gartatia.model.Pub;

/** 奇客-吧主-漫画/影像 列表分页 */

public interface ReporterPubContract {

  interface IAvPresenter extends BaseContract.BaseIPresenter<IAvView>, AbsPaginationContract.IPresenter { }

  interface IAvView extends BaseContract.BaseIView<IAvPresenter>, AbsPaginationContract.IView<Pub.Av>, PreIView, PostIView {

  }

  interface IDymcPresenter extends BaseContract.BaseIPresenter<IDymcView>, AbsPaginationContract.IPresenter { }

  interface IDymcView extends BaseContract.BaseIView<IDymcPresenter>, AbsPaginationContract.IView<Pub.Dymc>, PreIView, PostIView {

  }
}
