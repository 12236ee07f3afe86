/*
 * Loads one user's works (reports, photos and paintings) and trims each list to a preview size
 * before showing it; likes are passed on to a like module. loadWorks takes the user id, the name
 * of the id parameter and the server method all from the caller's Bundle, so one presenter serves
 * several endpoints. On a response, filter first records whether each list is longer than its
 * preview. It then replaces the list with its first 3 reports or 4 photos or paintings, and only
 * after that does view.showWorks receive the data.
 */
package com.gartatia.fragment.presenter;

import android.os.Bundle;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetObserver;
import com.gartatia.base.NetPresenter;
import com.gartatia.base.PreCallback;
import com.gartatia.fragment.contract.ReporterUserWorksContract;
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

public class ReporterUserWorksPresenter extends NetPresenter<ReporterUserWorksContract.IView>
        implements ReporterUserWorksContract.IPresenter {

    public ReporterUserWorksPresenter() {
        // mLikePresenter is already initialized here because field initializers run before the
        // constructor body.
        addPresenterModule(mLikePresenter);
    }

    @Override
    public void start() {
    }

    /**
     * @param args ops: uid, pId, method
     */
    @Override
    public void loadWorks(Bundle args) {
        String uId = args.getString("uid");
        String paramId = args.getString("pId");
        String method = args.getString("method");

        final String token = AppManager.get().getToken();

        // The parameter name is itself taken from the Bundle; for example, pId "user_id" and uid
        // "42" produce the entry user_id=42.
        Map<String, String> params = Datas.paramsOf(
                "token", token,
                paramId, uId,
                "methodName", method);
        pushTask(Rxs.applyBase(service.userWorks(params))
                .subscribeWith(new NetObserver<>(new PreCallback<ReporterUserWorks>(view) {
                    @Override
                    public void onEcho(AppEcho<ReporterUserWorks> echo) {
                        ReporterUserWorks data = echo.data();
                        // filter mutates data in place, so it has to run before showWorks for the
                        // view to get the trimmed lists and the more flags.
                        filter(data);
                        ReporterUserWorksPresenter.this.view.showWorks(data);
                    }
                })));
    }

    @Override
    public void like(Bundle args) {
        Datas.argsOf(args,
                "method", "user_likeWorks",
                "detailId", "id");
        mLikePresenter.like(args);
    }

    /**
     * When a like starts, the module shows the post-prepare UI; onPeace clears the post UI.
     */
    private AbsLikePresenter<ReporterUserWorksContract.IView> mLikePresenter = new AbsLikePresenter<ReporterUserWorksContract.IView>() {
        @Override
        public void onPrepare() {
            view.showPostPrepareUi();
        }

        @Override
        public void onPeace() {
            view.clearPostUi();
        }
    };

    private void filter(ReporterUserWorks data) {
        // The flags are computed from the full lists, before any trimming; trimming first would
        // leave every flag false. For example, 5 photos give morePhoto true, and the photo list is
        // then cut to 4.
        data.moreReport = !Preconditions.isNullOrEmpty(data.reportList) && data.reportList.size() > 3;
        data.morePhoto = !Preconditions.isNullOrEmpty(data.photoList) && data.photoList.size() > 4;
        data.morePainting = !Preconditions.isNullOrEmpty(data.paintingList) && data.paintingList.size() > 4;
        // Observable.fromIterable with no scheduler emits synchronously, so each list is replaced
        // before filter returns.
        if (!Predications.isNullOrEmpty(data.reportList))
            pushTask(Observable.fromIterable(data.reportList).take(3).toList()
                    .toObservable()
                    .subscribeWith(new DisposableObserver<List<ReporterHome.ReportItem>>() {
                        @Override
                        public void onNext(List<ReporterHome.ReportItem> result) {
                            // The list is replaced by a new list holding at most the first 3
                            // items; a list of 2 keeps both.
                            data.reportList = result;
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    }));

        if (!Predications.isNullOrEmpty(data.photoList))
            pushTask(Observable.fromIterable(data.photoList).take(4).toList()
                    .toObservable()
                    .subscribeWith(new DisposableObserver<List<ReporterUserWorks.PhotoItem>>() {
                        @Override
                        public void onNext(List<ReporterUserWorks.PhotoItem> result) {
                            // At most the first 4 photos are kept; shorter lists keep all their
                            // items.
                            data.photoList = result;
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    }));

        if (!Predications.isNullOrEmpty(data.paintingList))
            pushTask(Observable.fromIterable(data.paintingList).take(4).toList()
                    .toObservable()
                    .subscribeWith(new DisposableObserver<List<ReporterUserWorks.PaintingItem>>() {
                        @Override
                        public void onNext(List<ReporterUserWorks.PaintingItem> result) {
                            // Paintings use the same limit of 4 as photos.
                            data.paintingList = result;
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    }));
    }



}
