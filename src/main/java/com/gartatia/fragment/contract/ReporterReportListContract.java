/*
 * Paged list of ReporterHome.ReportItem entries that also supports likes. It combines the
 * pagination, like and base contracts without adding new methods.
 */
package com.gartatia.fragment.contract;

import com.gartatia.base.BaseContract;
import com.gartatia.base.PostIView;
import com.gartatia.base.PreIView;
import com.gartatia.model.ReporterHome;

/** 奇客-吧主-报告列表 */

public interface ReporterReportListContract {

  interface IPresenter extends AbsPaginationContract.IPresenter, BaseContract.BaseIPresenter<IView>, AbsLikeContract.IPresenter {}

  interface IView extends AbsPaginationContract.IView<ReporterHome.ReportItem>,
      AbsLikeContract.IView,
      BaseContract.BaseIView<IPresenter>,
      PreIView,
      PostIView {

  }
}
