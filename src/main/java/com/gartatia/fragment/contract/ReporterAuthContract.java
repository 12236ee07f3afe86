/*
 * Authentication contract. auth takes a Bundle and ends in either onAuthSuccess with no data or
 * onAuthFailed with the AppExp. getMediaList takes no arguments and answers through showMediaList
 * with MediaItem entries.
 */
package com.gartatia.fragment.contract;

import android.os.Bundle;

import com.gartatia.base.AppExp;
import com.gartatia.base.BaseContract;
import com.gartatia.base.PostIView;
import com.gartatia.model.MediaItem;

import java.util.List;

/** 奇客认证 */

public interface ReporterAuthContract {

  interface IPresenter extends BaseContract.BaseIPresenter<IView> {
    /** 认证 */
    void auth(Bundle args);

    /** 获取手机相册图片列表 */
    void getMediaList();
  }

  interface IView extends BaseContract.BaseIView<IPresenter>, PostIView {
    /** 显示图片列表 */
    void showMediaList(List<MediaItem> items);

    /** 认证成功 */
    void onAuthSuccess();

    /** 认证失败 */
    void onAuthFailed(AppExp e);
  }
}
