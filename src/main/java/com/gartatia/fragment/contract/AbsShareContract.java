/*
 * The presenter asks for share information using Bundle arguments, and the view shows the
 * resulting ShareInfoVO.
 */
package com.gartatia.fragment.contract;

import android.os.Bundle;

import com.telvivo.modulebase.gartatia.model.ShareInfoVO;

/** 分享相关 */

public interface AbsShareContract {

  interface IPresenter {
    void getShareInfo(Bundle args);
  }

  interface IView {
    /**
     * 显示分享内容
     * @param shareInfo 分享内容
     */
    void showShareInfo(ShareInfoVO shareInfo);
  }
}
