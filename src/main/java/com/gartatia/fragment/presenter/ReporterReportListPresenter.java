/*
 * Loads one user's report items page by page and passes likes on to a like module. loadItems reads
 * the page, the is_commend filter and the user id from the Bundle, and adds the session token to
 * the request. It queues the request through pushTask and hands the result to view.showItems. It
 * then switches the view to load-more or end-of-page depending on whether a full page came back.
 * like tags the caller's Bundle and delegates to mLikePresenter, which the constructor registers
 * as a module.
 */
package com.gartatia.fragment.presenter;

import android.os.Bundle;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetObserver;
import com.gartatia.base.NetPresenter;
import com.gartatia.base.PreCallback;
import com.gartatia.fragment.contract.AbsPaginationContract;
import com.gartatia.fragment.contract.ReporterReportListContract;
import com.gartatia.model.ReporterHome;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Preconditions;
import com.gartatia.utils.Rxs;

import java.util.List;
import java.util.Map;

public class ReporterReportListPresenter extends NetPresenter<ReporterReportListContract.IView>
        implements ReporterReportListContract.IPresenter {

    /**
     * Field initializers run before the constructor body, so mLikePresenter is already built here
     * even though it is declared further down.
     */
    public ReporterReportListPresenter() {
        addPresenterModule(mLikePresenter);
    }

    @Override
    public void start() {
    }

    @Override
    public void loadItems(AbsPaginationContract.UpdateType type, Bundle args) {
        final String token = AppManager.get().getToken();
        // The page defaults to 1 when the Bundle has no "page" entry, and args must be non-null
        // because every read goes through it.
        final int page = args.getInt("page", 1);
        // A missing isGoodWorks entry yields null, and that null is what goes into the is_commend
        // parameter.
        String isGoodWorks = args.getString("isGoodWorks", null);
        String userId = args.getString("uid");
        Map<String, String> params = Datas.paramsOf(
                "token", token,
                "user_id", userId,
                "type", "1",
                "is_commend", isGoodWorks, // 是否精选
                "page", page + "",
                "pageSize", "10",
                "methodName", "app_findMoreList");
        pushTask(Rxs.applyBase(service.reports(params))
                .subscribeWith(new NetObserver<>(new PreCallback<List<ReporterHome.ReportItem>>(view) {
                    @Override
                    public void onPrepare() {
                        // Calling super only for TYPE_DEFAULT means PreCallback's prepare handling
                        // runs for the first load but not for refresh or more loads.
                        if (type == AbsPaginationContract.UpdateType.TYPE_DEFAULT) {
                            super.onPrepare();
                        }
                    }

                    @Override
                    public void onEcho(AppEcho<List<ReporterHome.ReportItem>> echo) {
                        List<ReporterHome.ReportItem> reports = echo.data();
                        ReporterReportListPresenter.this.view.showItems(type, reports);
                        // The request asks for 10 per page, so exactly 10 items means more may
                        // follow and the view goes to load-more mode; 7 items or a null list
                        // counts as 0–9 and ends paging.
                        if (10 <= (Preconditions.isNullOrEmpty(reports) ? 0 : reports.size())) {
                            ReporterReportListPresenter.this.view.onLoadMore();
                        } else {
                            ReporterReportListPresenter.this.view.onEndOfPage();
                        }
                    }

                    @Override
                    public void onFailure(AppExp e) {
                        // As with onPrepare, only a TYPE_DEFAULT load lets PreCallback handle the
                        // failure; failed refresh or more loads get no base failure handling here.
                        if (type == AbsPaginationContract.UpdateType.TYPE_DEFAULT) {
                            super.onFailure(e);
                        }
                    }
                })));
    }

    @Override
    public void like(Bundle args) {
        // Datas.argsOf is called on the caller's Bundle with these pairs and its return value is
        // ignored, then that same Bundle is passed to mLikePresenter.
        Datas.argsOf(args,
                "method", "user_likeWorks",
                "detailId", "id");
        mLikePresenter.like(args);
    }

    /**
     * The like module shows the post-prepare UI when a like starts and clears the post UI in
     * onPeace.
     */
    private AbsLikePresenter<ReporterReportListContract.IView> mLikePresenter = new AbsLikePresenter<ReporterReportListContract.IView>() {

        @Override
        public void onPrepare() {
            view.showPostPrepareUi();
        }

        @Override
        public void onPeace() {
            view.clearPostUi();
        }

    };
}
