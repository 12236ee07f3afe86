/*
 * Loads a reporter's works page and passes likes to a shared like module. loadWorks sends the
 * token and a method name to the works service. When the reply arrives, filter trims the report,
 * photo and painting lists to preview sizes and sets the matching "more" flags before the view
 * receives the data. like only tags args with a method name and a detailId entry, then hands them
 * to mLikePresenter, whose hooks drive the view's post UI.
 */
package com.gartatia.fragment.presenter;

import android.os.Bundle;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetObserver;
import com.gartatia.base.NetPresenter;
import com.gartatia.base.PreCallback;
import com.gartatia.fragment.contract.AbsPaginationContract;
import com.gartatia.fragment.contract.ReporterWorksContract;
import com.gartatia.model.ReporterHome;
import com.gartatia.model.ReporterUserWorks;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Preconditions;
import com.gartatia.utils.Rxs;
import com.github.evderel.baserecyclerview.util.Predications;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

import java.util.List;
import java.util.Map;

public class ReporterWorksPresenter extends NetPresenter<ReporterWorksContract.IView>
        implements ReporterWorksContract.IPresenter {

    /**
     * Like module whose hooks show the post-preparation UI when a like starts and clear that UI
     * once the request settles.
     */
    private AbsLikePresenter<ReporterWorksContract.IView> mLikePresenter
            = new AbsLikePresenter<ReporterWorksContract.IView>() {
        @Override
        public void onPrepare() {
            view.showPostPrepareUi();
        }

        @Override
        public void onPeace() {
            view.clearPostUi();
        }
    };

    {
        // The instance initializer registers the module with the base presenter during
        // construction, before any method of this presenter can run.
        addPresenterModule(mLikePresenter);
    }

    @Override
    public void start() {
        // The first load uses the default update type, so the preparation callback fires;
        // loadWorks never reads the Bundle argument, so null is passed.
        loadWorks(AbsPaginationContract.UpdateType.TYPE_DEFAULT, null);
    }

    @Override
    public void loadWorks(final AbsPaginationContract.UpdateType type, Bundle args) {
        String token = AppManager.get().getToken();
        Map<String, String> params = Datas.paramsOf("token", token,
                "methodName", "app_worksIndex");
        pushTask(Rxs.applyBase(service.works(params))
                        .subscribeWith(new NetObserver<>(new PreCallback<ReporterUserWorks>(view) {
                            @Override
                            public void onPrepare() {
                                // Only the default load runs the base preparation step; a load
                                // with any other update type skips it.
                                if (type == AbsPaginationContract.UpdateType.TYPE_DEFAULT) super.onPrepare();
                            }

                            @Override
                            public void onEcho(AppEcho<ReporterUserWorks> echo) {
                                ReporterUserWorks data = echo.data();
                                // filter changes data in place, so it must run before showWorks
                                // hands the same object to the view.
                                filter(data);
                                view.showWorks(type, data);
                            }
                        }))
        );
    }

    @Override
    public void like(Bundle args) {
        // Supplies the like API method and a detailId entry naming the "id" key before the like
        // module sends the request.
        Datas.argsOf(args,
                "method", "user_likeWorks",
                "detailId", "id"
        );
        mLikePresenter.like(args);
    }

    /**
     * Flags come from the full list sizes before any trimming. A report list of 5 gives moreReport
     * true and is then cut to its first 3, while a list of exactly 3 gives false and stays whole.
     * Photo and painting lists use a limit of 4 in the same way.
     */
    private void filter(final ReporterUserWorks data) {
        data.moreReport =
                !Preconditions.isNullOrEmpty(data.reportList) && data.reportList.size() > 3;
        data.morePhoto =
                !Preconditions.isNullOrEmpty(data.photoList) && data.photoList.size() > 4;
        data.morePainting =
                !Preconditions.isNullOrEmpty(data.paintingList) && data.paintingList.size() > 4;

        // With no scheduler, fromIterable, take and toList run synchronously on subscribe, so the
        // shortened list replaces the field before filter returns. A null or empty list is left as
        // it is.
        if (!Predications.isNullOrEmpty(data.reportList)) {
            pushTask(Observable.fromIterable(data.reportList)
                    .take(3)
                    .toList()
                    .toObservable()
                    .subscribeWith(new DisposableObserver<List<ReporterHome.ReportItem>>() {
                        @Override
                        public void onNext(List<ReporterHome.ReportItem> result) {
                            data.reportList = result;
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    })
            );
        }

        if (!Predications.isNullOrEmpty(data.photoList)) {
            pushTask(Observable.fromIterable(data.photoList)
                    .take(4)
                    .toList()
                    .toObservable()
                    .subscribeWith(new DisposableObserver<List<ReporterUserWorks.PhotoItem>>() {
                        @Override
                        public void onNext(List<ReporterUserWorks.PhotoItem> result) {
                            data.photoList = result;
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    })
            );
        }

        if (!Predications.isNullOrEmpty(data.paintingList)) {
            pushTask(Observable.fromIterable(data.paintingList)
                    .take(4)
                    .toList()
                    .toObservable()
                    .subscribeWith(new DisposableObserver<List<ReporterUserWorks.PaintingItem>>() {
                        @Override
                        public void onNext(List<ReporterUserWorks.PaintingItem> result) {
                            data.paintingList = result;
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    })
            );
        }
    }
}
