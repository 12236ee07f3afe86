/*
 * Loads a video detail and routes like, collect and share actions to three helper presenters held
 * as fields. The helpers are registered as modules when the object is built. Anonymous subclasses
 * point their lifecycle hooks at this presenter's view. Each delegating method fills in what its
 * helper reads from the Bundle before passing it on.
 */
package com.gartatia.fragment.presenter;

import android.os.Bundle;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetObserver;
import com.gartatia.base.NetPresenter;
import com.gartatia.base.PreCallback;
import com.gartatia.fragment.contract.AvContract;
import com.gartatia.model.AvModule;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;

import java.util.Map;

/**
 * Desc: 视频详情
 * <br>
 */
public class AvDetailPresenter extends NetPresenter<AvContract.IDetailView> implements AvContract.IDetailPresenter {
    private final AbsLikePresenter<AvContract.IDetailView> mLikePresenter
            = new AbsLikePresenter<AvContract.IDetailView>() {
        // Of the three helpers, only this one reports the start of a request to the view.
        @Override public void onPrepare() { AvDetailPresenter.this.view.showPostPrepareUi(); }

        @Override public void onPeace() { AvDetailPresenter.this.view.clearPostUi(); }
    };
    private final AbsStarPresenter<AvContract.IDetailView> mStarPresenter
            = new AbsStarPresenter<AvContract.IDetailView>() { // 收藏
        @Override public void onPeace() { AvDetailPresenter.this.view.clearPostUi(); }
    };
    private final AbsSharePresenter<AvContract.IDetailView> mSharePresenter
            = new AbsSharePresenter<AvContract.IDetailView>() {
    };

    {
        // Runs after the three field initializers above it, so each helper already exists when
        // added.
        addPresenterModule(mLikePresenter);
        addPresenterModule(mStarPresenter);
        addPresenterModule(mSharePresenter);
    }

    @Override public void start() {

    }

    @Override public void loadDetail(Bundle args) {
        String id = args.getString("id");
        String seriesId = args.getString("seriesId");
        String token = AppManager.get().getToken();
        boolean seriesOnly = args.getBoolean("isSeriesOnly", false);
        // isSeriesOnly defaults to false; when it is true, null is sent for id in place of the
        // Bundle's value, with series_id still beside it.
        if (seriesOnly) id = null;
        Map<String, String> params = Datas.paramsOf("id", id, "series_id", seriesId, "token", token,"methodName",
                "app_findVedioInfo");
        pushTask(Rxs.applyBase(service.avDetail(params)).subscribeWith(
                new NetObserver<>(new PreCallback<AvModule.Detail>(view) {
                    @Override public void onEcho(AppEcho<AvModule.Detail> echo) {
                        AvModule.Detail detail = echo.data();
                        // A null detail is reported as a pre-request failure with AppExp(-400,
                        // "data is null") instead of reaching showDetail.
                        if (detail == null) {
                            AvDetailPresenter.this.view.showPreFailureUi(new AppExp(-400, "data is null"));
                        } else {
                            AvDetailPresenter.this.view.showDetail(echo.data());
                        }
                    }
                })));
    }

    @Override public void like(Bundle args) {
        // Datas.argsOf is given method=user_likeVedio and detailId=id, the two keys
        // AbsLikePresenter.like reads from this same Bundle.
        Datas.argsOf(args, "method", "user_likeVedio", "detailId", "id");
        mLikePresenter.like(args);
    }

    @Override public void star(Bundle args) {
        String[] paramNames = Datas.paramNamesOf("id", "type", "token", "methodName");
        // The names follow the order in which AbsStarPresenter.star indexes them, so the request
        // carries id, the choice value as type, token and methodName=user_collectVedio.
        args.putStringArray("apiParamNames", paramNames);
        args.putString("method", "user_collectVedio");
        mStarPresenter.star(args);
    }


    @Override
    public void getShareInfo(Bundle args) {
        // The Bundle is passed on unchanged, so the caller must already have put id,
        // detail_report_type and seriesId in it.
        mSharePresenter.getShareInfo(args);
    }
}
