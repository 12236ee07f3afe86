/*
 * Paged list of ReporterUserWorks.PhotoItem entries. It joins the paged presenter and view with
 * the base binding and adds nothing else.
 */
package com.gartatia.fragment.contract;

import com.gartatia.base.BaseContract;
import com.gartatia.base.PostIView;
import com.gartatia.base.PreIView;
import com.gartatia.model.ReporterUserWorks;

/** 我的-我的作品-照片列表 */

public interface ReporterPhotoListContract {

  interface IPresenter extends AbsPaginationContract.IPresenter, BaseContract.BaseIPresenter<IView> {}

  interface IView extends AbsPaginationContract.IView<ReporterUserWorks.PhotoItem>, BaseContract.BaseIView<IPresenter>, PreIView, PostIView {

  }
}
