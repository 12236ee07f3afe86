/*
 * Paged list of ReporterUserWorks.PaintingItem entries. It joins the paged presenter and view with
 * the base binding and adds nothing else.
 */
package com.gartatia.fragment.contract;

import com.gartatia.base.BaseContract;
import com.gartatia.base.PostIView;
import com.gartatia.base.PreIView;
import com.gartatia.model.ReporterUserWorks;

/** 奇客作品-插画列表 */

public interface ReporterPaintingListContract {

  interface IPresenter extends AbsPaginationContract.IPresenter, BaseContract.BaseIPresenter<IView> {}

  interface IView extends AbsPaginationContract.IView<ReporterUserWorks.PaintingItem>, BaseContract.BaseIView<IPresenter>, PreIView, PostIView {

  }
}
