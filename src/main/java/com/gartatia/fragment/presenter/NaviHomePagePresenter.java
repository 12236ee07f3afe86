/*
 * Loads the home tab's paged index and its banner list. Each request goes through Rxs.applyBase, a
 * NetObserver and pushTask, with a PostCallback bound to the view. Index results return to the
 * view with the requested page number, and banner results return as a plain list.
 */
package com.gartatia.fragment.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetObserver;
import com.gartatia.base.NetPresenter;
import com.gartatia.base.PostCallback;
import com.gartatia.fragment.contract.NaviHomePageContract;
import com.gartatia.model.AppFindBannerListBean;
import com.gartatia.model.AppIndexBean;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;

import java.util.List;
import java.util.Map;

public class NaviHomePagePresenter extends NetPresenter<NaviHomePageContract.NaviHomePageView>
        implements
        NaviHomePageContract.NaviHomePagePresenter {

    public static final String TAG = UserPresenter.class.getSimpleName();

    @Override
    public void start() {

    }

    /**
     * page and pageSize come from the Bundle and default to 0 when missing. page is captured as
     * final so the result can be matched to the page that was asked for.
     */
    @Override
    public void appIndex(Bundle args) {
        final int page = args.getInt("page");
        int pageSize = args.getInt("pageSize");
        Map<String, String> params =
                Datas.paramsOf("token",
                        TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken(),
                        "page", "" + page,
                        "pageSize", "" + pageSize,
                        "methodName", "app_index");

        pushTask(Rxs.applyBase(service.app_index(params)).subscribeWith(new NetObserver<>(
                new PostCallback<AppIndexBean>(view) {

                    @Override public void onPrepare() {

                    }

                    @Override
                    public void onEcho(AppEcho<AppIndexBean> echo) {
                        view.appIndexResult(page, echo.data());
                    }

                    // The PostCallback default handling runs, then the view's index-specific
                    // failure hook.
                    @Override public void onFailure(AppExp e) {

                        super.onFailure(e);
                        view.onFailureLoadAppIndex(e);
                    }
                }
        )));
    }

    /**
     * args is not read. The banner request always sends banner_type "1" and carries no token.
     */
    @Override public void app_findBannerList(Bundle args) {
        Map<String, String> params = Datas.paramsOf("banner_type", "1", "methodName", "app_findBannerList");

        pushTask(Rxs.applyBase(service.app_findBannerList(params)).subscribeWith(new NetObserver<>(
                new PostCallback<List<AppFindBannerListBean>>(view) {
                    @Override public void onPrepare() {

                    }

                    @Override public void onEcho(AppEcho<List<AppFindBannerListBean>> echo) {
                        view.app_findBannerListResult(echo.data());
                    }

                    // Failures only get the PostCallback default handling, because the view has no
                    // banner-specific failure hook.
                    @Override
                    public void onFailure(AppExp e) {
                        super.onFailure(e);

                    }
                }
        )));
    }

}
