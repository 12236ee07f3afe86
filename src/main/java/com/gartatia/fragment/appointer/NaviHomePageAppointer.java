/*
 * Loads the home page data for NaviHomePageFragment: appIndex fetches one page of index content
 * with the stored token, and app_findBannerList fetches type-1 banners. Both queue their request
 * through pushTask and hand results to fragment callbacks. Their onPrepare overrides do nothing
 * and do not call the base method.
 */
package com.gartatia.fragment.appointer;

import android.os.Bundle;
import android.text.TextUtils;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.fragment.NaviHomePageFragment;
import com.gartatia.fragment.presenter.UserPresenter;
import com.gartatia.model.AppFindBannerListBean;
import com.gartatia.model.AppIndexBean;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;

import java.util.List;
import java.util.Map;

public class NaviHomePageAppointer extends BaseAppointer<NaviHomePageFragment> {

    public final static String TAG = UserPresenter.class.getSimpleName();

    public NaviHomePageAppointer(NaviHomePageFragment view) {
        super(view);
    }

    /**
     * Sends an empty token when none is stored, so a user with no token sends token "". A reply
     * without data goes to onFailureLoadAppIndex with a null error, the same method used for
     * request failures, so the fragment must accept null.
     */
    public void appIndex(final Bundle args) {
        final int page = args.getInt("page");
        final int pageSize = args.getInt("pageSize");
        Map<String, String> params = Datas.paramsOf("token", TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken(),
                "page", page + "",
                "pageSize", pageSize + "",
                "methodName", "app_index");
        pushTask(
                Rxs.applyBase(service.app_index(params))
                        .subscribeWith(
                                new NetObserver<>(new NetCallback.SimpleNetCallback<AppIndexBean>() {
                                    @Override
                                    public void onPrepare() {

                                    }

                                    @Override
                                    public void onEcho(AppEcho<AppIndexBean> echo) {
                                        if (echo.data() == null) {
                                            view.onFailureLoadAppIndex(null);
                                        } else {
                                            view.appIndexResult(page, echo.data());
                                        }
                                    }

                                    @Override
                                    public void onFailure(AppExp e) {
                                        super.onFailure(e);
                                        view.onFailureLoadAppIndex(e);
                                    }
                                })
                        )
        );
    }

    /**
     * The args bundle is not read. The request always asks for banner_type 1, and the reply data,
     * possibly null, goes straight to the fragment. A failure reaches only the base handler.
     */
    public void app_findBannerList(final Bundle args) {
        Map<String, String> params = Datas.paramsOf("banner_type", "1", "methodName", "app_findBannerList");
        pushTask(
                Rxs.applyBase(service.app_findBannerList(params))
                        .subscribeWith(
                                new NetObserver<>(new NetCallback.SimpleNetCallback<List<AppFindBannerListBean>>() {
                                    @Override
                                    public void onPrepare() {

                                    }

                                    @Override
                                    public void onEcho(AppEcho<List<AppFindBannerListBean>> echo) {
                                        view.app_findBannerListResult(echo.data());
                                    }

                                    @Override
                                    public void onFailure(AppExp e) {
                                        super.onFailure(e);
                                    }
                                })
                        )
        );
    }
}
