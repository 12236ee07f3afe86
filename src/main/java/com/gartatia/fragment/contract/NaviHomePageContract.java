/*
 * Home tab contract. appIndex and app_findBannerList each take a Bundle. The view gets the index
 * with a result code, a banner list, or a load failure as AppExp. The view extends PostIView but
 * not PreIView.
 */
package com.gartatia.fragment.contract;

import android.os.Bundle;

import com.gartatia.base.AppExp;
import com.gartatia.base.BaseContract;
import com.gartatia.base.PostIView;
import com.gartatia.model.AppFindBannerListBean;
import com.gartatia.model.AppIndexBean;

import java.util.List;

/** 首页 */

public interface NaviHomePageContract {
    interface NaviHomePageView extends BaseContract.BaseIView<NaviHomePagePresenter>, PostIView {

        void onFailureLoadAppIndex(AppExp e);

        void appIndexResult(int code, AppIndexBean appIndex);

        void app_findBannerListResult(List<AppFindBannerListBean> bannerLists);
    }

    interface NaviHomePagePresenter extends BaseContract.BaseIPresenter<NaviHomePageView> {
        void appIndex(Bundle args);
        void app_findBannerList(Bundle args);
    }
}
