/*
 * Report contract. getTypes is answered by showTypes with a UserModule.ReportType list. post
 * submits the report from Bundle arguments, and the raw AppEcho comes back to onPostResult.
 */
package com.gartatia.fragment.contract;

import android.os.Bundle;

import com.gartatia.base.AppEcho;
import com.gartatia.base.BaseContract;
import com.gartatia.base.PostIView;
import com.gartatia.base.PreIView;
import com.gartatia.model.UserModule;

import java.util.List;

/** 举报 */

public interface ReportContract {

  interface IPresenter extends BaseContract.BaseIPresenter<IView> {
    /** 举报 */
    void post(Bundle args);

    /** 获取举报类型 */
    void getTypes(Bundle args);
  }

  interface IView extends BaseContract.BaseIView<IPresenter>, PreIView, PostIView {
    void showTypes(List<UserModule.ReportType> types);

    void onPostResult(AppEcho echo);
  }
}
