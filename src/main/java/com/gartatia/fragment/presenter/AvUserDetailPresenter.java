/*
 * Drives a video detail screen. The first loadDetail fetches the detail and, in the same chain,
 * the first comment page; comment, like, star and share actions go to four registered
 * sub-presenters. Before delegating, each action writes the video-specific API method name into
 * the Bundle, and where needed the detail-id key, so the sub-presenters stay generic.
 * mDetailSuccess is the one piece of shared state. Once a detail has been shown, it switches
 * loadDetail from the combined detail-plus-comments request to a comments-only reload.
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
import com.gartatia.fragment.contract.AvContract;
import com.gartatia.model.AvModule;
import com.gartatia.model.CommentModule;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Logger;
import com.gartatia.utils.Rxs;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.util.Map;

public class AvUserDetailPresenter extends NetPresenter<AvContract.IUserDetailView> implements AvContract.IUserDetailPresenter {

    /**
     * Set only inside the detail flatMap after non-null detail data arrives; this class never
     * resets it.
     */
    private boolean mDetailSuccess = false;

    /**
     * Shows the preparing and failure UI only for TYPE_DEFAULT loads, read from the module's own
     * getUpdateType. Paging through comments therefore keeps the screen visible.
     */
    private AbsCommentPresenter<AvContract.IUserDetailView> mCommentPresenter = new AbsCommentPresenter<AvContract.IUserDetailView>() {

        @Override
        public void onPrepare() {
            if (getUpdateType() == AbsPaginationContract.UpdateType.TYPE_DEFAULT) view.showPrePrepareUi();
        }

        @Override
        public void onPeace() {
            AvUserDetailPresenter.this.view.clearPostUi();
            AvUserDetailPresenter.this.view.clearPreUi();
        }

        @Override
        public void onFailure(AppExp e) {
            if (getUpdateType() == AbsPaginationContract.UpdateType.TYPE_DEFAULT) view.showPreFailureUi(e);
        }
    };
    /**
     * The like and star modules clear both UI layers when their request settles; the share module
     * overrides nothing.
     */
    private AbsLikePresenter<AvContract.IUserDetailView> mLikePresenter = new AbsLikePresenter<AvContract.IUserDetailView>() {

        @Override
        public void onPeace() {
            AvUserDetailPresenter.this.view.clearPostUi();
            AvUserDetailPresenter.this.view.clearPreUi();
        }
    };
    private AbsStarPresenter<AvContract.IUserDetailView> mStarPresenter = new AbsStarPresenter<AvContract.IUserDetailView>() {
        @Override
        public void onPeace() {
            AvUserDetailPresenter.this.view.clearPostUi();
            AvUserDetailPresenter.this.view.clearPreUi();
        }
    };
    private AbsSharePresenter<AvContract.IUserDetailView> mSharePresenter = new AbsSharePresenter<AvContract.IUserDetailView>() {
    };

    public AvUserDetailPresenter() {
        addPresenterModule(mCommentPresenter);
        addPresenterModule(mLikePresenter);
        addPresenterModule(mStarPresenter);
        addPresenterModule(mSharePresenter);
    }

    @Override
    public void start() {
    }

    @Override
    public void loadDetail(final Bundle args) {
        // After a detail has succeeded, a repeated loadDetail only reloads comments as
        // TYPE_DEFAULT instead of fetching the detail again.
        if (mDetailSuccess) loadItems(AbsPaginationContract.UpdateType.TYPE_DEFAULT, args);
        else {
            String id = args.getString("id");
            String token = AppManager.get().getToken();
            Map<String, String> params = Datas.paramsOf(
                    "id", id,
                    "token", token,
                    "methodName", "app_findVedioInfo_foreground"
            );
            pushTask(Rxs.applyBase(service.avUserDetail(params))
                    .flatMap(new Function<AppEcho<AvModule.Detail>, ObservableSource<AppEcho<CommentModule>>>() {
                        @Override
                        public ObservableSource<AppEcho<CommentModule>> apply(@NonNull AppEcho<AvModule.Detail> echo) throws Exception {
                            // A missing detail becomes a stream error with code -400. The comments
                            // request then never starts and mDetailSuccess stays false, so the
                            // next loadDetail retries the detail.
                            if (echo.data() == null) return Observable.error(new AppExp(-400, "无相关数据"));
                            mDetailSuccess = true;
                            view.showDetail(echo.data());
                            Logger.e(TAG, "show detail");
                            // The detail is shown before the comment request is built. The Bundle
                            // is then tagged with the video comment-list method, and the comment
                            // module builds the request params from those same args.
                            Datas.argsOf(args, "method", "app_findVedioCommentList");
                            Map<String, String> params = mCommentPresenter.getCommentParams(args);
                            return Rxs.applyBase(service.comments(params));
                        }
                    })
                    .subscribeWith(new NetObserver<>(new PreCallback<CommentModule>(view) {
                        @Override
                        public void onEcho(AppEcho<CommentModule> echo) {
                            Logger.e(NetPresenter.TAG, "show Comments");
                            // Comment data from the chained request goes through the same
                            // comment-module handler as its own loads.
                            mCommentPresenter.handleCommentsEcho(echo);
                        }
                    })));
        }
    }

    @Override
    public void like(Bundle args) {
        Datas.argsOf(args,
                "method", "user_likeVedio",
                "detailId", "id"
        );
        mLikePresenter.like(args);
    }

    @Override
    public void star(Bundle args) {
        // Star puts its list of API parameter names and the collect method straight into the
        // Bundle, rather than through argsOf.
        String[] paramNames = Datas.paramNamesOf(
                "id", "type",
                "token", "methodName");
        args.putStringArray("apiParamNames", paramNames);
        args.putString("method", "user_collectVedio");
        mStarPresenter.star(args);
    }

    @Override
    public void loadItems(AbsPaginationContract.UpdateType type, Bundle args) {
        // Comment paging after the first load goes through the comment module with the video
        // comment-list method.
        Datas.argsOf(args, "method", "app_findVedioCommentList");
        mCommentPresenter.loadItems(type, args);
    }

    @Override
    public void comment(Bundle args) {
        Datas.argsOf(args, "method", "user_commentVedio");
        mCommentPresenter.comment(args);
    }

    @Override
    public void reply(Bundle args) {
        Datas.argsOf(args, "method", "user_replyCommentVedio");
        mCommentPresenter.reply(args);
    }

    @Override
    public void delComment(Bundle args) {
        // Deleting a comment or reply uses "vedioId" as the detail key, whereas like uses "id".
        Datas.argsOf(args,
                "method", "user_deleteVedioComment",
                "detailId", "vedioId"
        );
        mCommentPresenter.delComment(args);
    }

    @Override
    public void delReply(Bundle args) {
        Datas.argsOf(args,
                "method", "user_deleteVedioReply",
                "detailId", "vedioId"
        );
        mCommentPresenter.delReply(args);
    }

    @Override
    public void getShareInfo(Bundle args) {
        mSharePresenter.getShareInfo(args);
    }
}
