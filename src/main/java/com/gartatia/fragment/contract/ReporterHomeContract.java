package com.gartatia.fragment.contract;

import android.os.Bundle;

import com.gartatia.base.BaseContract;
import com.gartatia.base.PostIView;
import com.gartatia.base.PreIView;
import com.gartatia.model.AppFindBannerListBean;
import com.gartatia.model.ReporterHome;

import java.util.List;

/** 奇客页 IFragment */

public interface ReporterHomeContract {

  /**
   * The header and the paged report items load separately, both by UpdateType.
   */
  interface IPresenter extends BaseContract.BaseIPresenter<IView>, AbsPaginationContract.IPresenter, AbsLikeContract.IPresenter {
    /** 根据条件加载 分页的 header */
    void loadHeader(AbsPaginationContract.UpdateType type, Bundle args);
  }

  /**
   * showHeader takes no UpdateType, unlike loadHeader, and banners arrive through their own
   * callback.
   */
  interface IView extends BaseContract.BaseIView<IPresenter>, AbsPaginationContract.IView<ReporterHome.ReportItem>, AbsLikeContract.IView, PreIView, PostIView {

    /**
     * 显示 banner
     * @param banners  Banner */
    void showBanner(List<AppFindBannerListBean> banners);

    /**
     * 显示 分页列表 的 header
     * @param header 分页列表 的 header
     */
    void showHeader(ReporterHome header);
  }
}
