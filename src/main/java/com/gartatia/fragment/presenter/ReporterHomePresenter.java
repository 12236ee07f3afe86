/*
 * Drives a reporter home screen made of a header, a banner strip, a paged list of reports and like
 * actions. start calls loadHeader, whose success shows the header, then starts the banner request
 * and a first loadItems for page 1, so all three parts fill from one entry point. loadItems
 * fetches pages of the same app_reporterIndex endpoint and uses the page size to decide whether
 * more can be loaded. Liking is delegated to an embedded AbsLikePresenter that the constructor
 * registers as a module.
 */
package com.gartatia.fragment.presenter;

import android.os.Bundle;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.base.NetPresenter;
import com.gartatia.base.PreCallback;
import com.gartatia.fragment.contract.AbsPaginationContract;
import com.gartatia.fragment.contract.ReporterHomeContract;
import com.gartatia.model.AppFindBannerListBean;
import com.gartatia.model.ReporterHome;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Preconditions;
import com.gartatia.utils.Rxs;

import java.util.List;
import java.util.Map;

public class ReporterHomePresenter extends NetPresenter<ReporterHomeContract.IView>
        implements ReporterHomeContract.IPresenter {

    public ReporterHomePresenter() {
        // Field initializers run before the constructor body, so mLikePresenter is already built
        // when it is registered here.
        addPresenterModule(mLikePresenter);
    }

    /**
     * The like module drives the same view: its onPrepare shows the posting UI and its onPeace
     * clears it.
     */
    private AbsLikePresenter<ReporterHomeContract.IView> mLikePresenter
            = new AbsLikePresenter<ReporterHomeContract.IView>() {
        @Override public void onPrepare() {
            view.showPostPrepareUi();
        }

        @Override public void onPeace() {
            view.clearPostUi();
        }
    };

    @Override
    public void start() {
        loadHeader(AbsPaginationContract.UpdateType.TYPE_DEFAULT, null);
    }

    @Override
    public void loadHeader(final AbsPaginationContract.UpdateType type, Bundle args) {
        // params
        final String token = AppManager.get().getToken();
        Map<String, String> params = Datas.paramsOf(
                "page", "1",
                "pageSize", "10",
                "token", token,
                "methodName", "app_reporterIndex");
        pushTask(Rxs.applyBase(service.reporterHome(params))
                .subscribeWith(new NetObserver<>(new PreCallback<ReporterHome>(view) {

                    // Only TYPE_DEFAULT runs the base onPrepare, so any other UpdateType skips the
                    // prepare UI for this request.
                    @Override public void onPrepare() {
                        if (type == AbsPaginationContract.UpdateType.TYPE_DEFAULT) {
                            super.onPrepare();
                        }
                    }

                    @Override
                    public void onEcho(AppEcho<ReporterHome> echo) {
                        view.showHeader(echo.data());
                        // banner
                        Map<String, String> params = Datas.paramsOf(
                                "banner_type", "3",
                                "methodName", "app_findBannerList");
                        // The banner callback is built without the view, unlike the header's
                        // PreCallback, and only passes echo.data() to view.showBanner; banner_type
                        // 3 picks the set requested here.
                        pushTask(Rxs.applyBase(service.app_findBannerList(params))
                                .subscribeWith(new NetObserver<>(
                                        new NetCallback.SimpleNetCallback<
                                                List<AppFindBannerListBean>>() {
                                            @Override
                                            public void onEcho(
                                                    AppEcho<List<AppFindBannerListBean>> echo) {
                                                view.showBanner(echo.data());
                                            }
                                        })));
                        // reporter list
                        Bundle args = new Bundle();
                        // The list comes from a separate page-1 call to the same endpoint, always
                        // with TYPE_DEFAULT, whatever type loadHeader received.
                        args.putInt("page", 1);
                        loadItems(AbsPaginationContract.UpdateType.TYPE_DEFAULT, args);
                    }
                })));
    }

    @Override
    public void loadItems(final AbsPaginationContract.UpdateType type, Bundle args) {
        // Bundle.getInt yields 0 when the page key is absent, and that 0 is then sent as the page
        // number.
        final int page = args.getInt("page");
        // params
        final String token = AppManager.get().getToken();
        Map<String, String> params = Datas.paramsOf(
                "page", page + "",
                "pageSize", "10",
                "token", token,
                "methodName", "app_reporterIndex");
        pushTask(Rxs.applyBase(service.reporterHome(params))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<ReporterHome>() {
                    @Override
                    public void onEcho(AppEcho<ReporterHome> echo) {
                        List<ReporterHome.ReportItem> reports = echo.data().reportList;
                        view.showItems(type, reports);
                        // A page counts as full at 10 items, matching pageSize. Ten reports give
                        // onLoadMore, while 7 reports or a null list (count 0) give onEndOfPage.
                        int count = Preconditions.isNullOrEmpty(reports) ? 0 : reports.size();
                        if (10 <= count) {
                            view.onLoadMore();
                        } else {
                            view.onEndOfPage();
                        }
                    }

                    @Override public void onPeace() {
                        view.clearPostUi();
                    }

                })));
    }

    /**
     * Passes args through Datas.argsOf with the pairs method/user_likeWorks and detailId/id, then
     * hands that same Bundle to the like module.
     */
    @Override public void like(Bundle args) {
        Datas.argsOf(args,
                "method", "user_likeWorks",
                "detailId", "id");
        mLikePresenter.like(args);
    }
}
