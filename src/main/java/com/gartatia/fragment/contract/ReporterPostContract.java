/*
 * Work upload contract. post takes a Bundle, and the view is told either onPostingSuccess with no
 * data or onPostingFailed with the AppExp.
 */
package com.gartatia.fragment.contract;

import android.os.Bundle;

import com.gartatia.base.AppExp;
import com.gartatia.base.BaseContract;
import com.gartatia.base.PostIView;
import com.gartatia.base.PreIView;

/** 奇客-上传作品 */

public interface ReporterPostContract {

  interface IPresenter extends BaseContract.BaseIPresenter<IView> {
    /** 发布作品 */
    void post(Bundle args);
  }

  interface IView extends BaseContract.BaseIView<IPresenter>, PreIView, PostIView {
    void onPostingSuccess();

    void onPostingFailed(AppExp appExp);
  }
}
