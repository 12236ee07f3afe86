/*
 * Loads a reporter work's detail, showing the header once and the comments on each load. Comment,
 * reply, delete, like and share requests go through three sub-presenters registered as modules.
 * Each action first gives Datas.argsOf the works-specific method name, and for deletes and likes a
 * detailId, together with the Bundle, then delegates. The comment and like modules clear the post
 * UI through onPeace.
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
import com.gartatia.fragment.contract.ReporterWorksDetailContract;
import com.gartatia.model.ReporterWorksDetail;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;

import java.util.ArrayList;
import java.util.Map;

/**
 * Detail of a young reporter's work, shaped as TopicReportDetailPresenter. The works have no
 * comment list call: the comments come with the detail (app_worksInfo), so they arrive in one page.
 */
public class ReporterWorksDetailPresenter extends NetPresenter<ReporterWorksDetailContract.IView>
        implements ReporterWorksDetailContract.IPresenter {

    private AbsCommentPresenter<ReporterWorksDetailContract.IView> mCommentPresenter
            = new AbsCommentPresenter<ReporterWorksDetailContract.IView>() {
        @Override
        public void onPeace() {
            view.clearPostUi();
        }
    };

    private AbsLikePresenter<ReporterWorksDetailContract.IView> mLikePresenter
            = new AbsLikePresenter<ReporterWorksDetailContract.IView>() {
        @Override
        public void onPeace() {
            view.clearPostUi();
        }
    };

    private AbsSharePresenter<ReporterWorksDetailContract.IView> mSharePresenter
            = new AbsSharePresenter<ReporterWorksDetailContract.IView>() {};

    {
        // This initializer runs after the three field initializers above it, so the modules are
        // already built when they are registered.
        addPresenterModule(mCommentPresenter);
        addPresenterModule(mLikePresenter);
        addPresenterModule(mSharePresenter);
    }

    /**
     * Set once the detail has been shown; later loads only refresh the comments.
     */
    private boolean mDetailSuccess = false;

    @Override
    public void start() {}

    @Override
    public void loadDetail(Bundle args) {
        // A detail load is a TYPE_DEFAULT item load; both go through the same request.
        loadItems(AbsPaginationContract.UpdateType.TYPE_DEFAULT, args);
    }

    @Override
    public void loadItems(final AbsPaginationContract.UpdateType type, Bundle args) {
        // args must carry the work id under "id"; it is sent as work_id.
        Map<String, String> params = Datas.paramsOf(
                "work_id", args.getString("id"),
                "token", AppManager.get().getToken(),
                "methodName", "app_worksInfo");
        pushTask(Rxs.applyBase(service.reporterWorksDetail(params))
                .subscribeWith(new NetObserver<>(new PreCallback<ReporterWorksDetail>(view) {
                    @Override
                    public void onEcho(AppEcho<ReporterWorksDetail> echo) {
                        ReporterWorksDetail detail = echo.data();
                        if (detail == null) {
                            // A response with no body is turned into a failure with code -400, so
                            // the view takes the failure path instead of getting an empty page.
                            onFailure(new AppExp(-400, "无相关数据"));
                            return;
                        }
                        // Only the first successful echo reaches showDetail. A load that fails
                        // leaves the flag false, so the next load still shows the header.
                        if (!mDetailSuccess) {
                            mDetailSuccess = true;
                            view.showDetail(detail);
                        }
                        if (detail.comments == null) {
                            // A missing comment list becomes an empty one, so showItems always
                            // receives a list.
                            detail.comments = new ArrayList<>();
                        }
                        view.showItems(type, detail.comments);
                        // All comments arrive in this one response, so the page ends right after
                        // they are shown.
                        view.onEndOfPage();
                    }
                })));
    }

    @Override
    public void comment(Bundle args) {
        Datas.argsOf(args, "method", "user_commentWorks");
        mCommentPresenter.comment(args);
    }

    @Override
    public void reply(Bundle args) {
        Datas.argsOf(args, "method", "user_replyWorksComment");
        mCommentPresenter.reply(args);
    }

    @Override
    public void delComment(Bundle args) {
        // Deletes pass detailId as "worksId" and like passes it as "id", before the shared module
        // receives the Bundle.
        Datas.argsOf(args, "method", "user_deleteWorksComment", "detailId", "worksId");
        mCommentPresenter.delComment(args);
    }

    @Override
    public void delReply(Bundle args) {
        Datas.argsOf(args, "method", "user_deleteWorksReply", "detailId", "worksId");
        mCommentPresenter.delReply(args);
    }

    @Override
    public void like(Bundle args) {
        Datas.argsOf(args, "method", "user_likeWorks", "detailId", "id");
        mLikePresenter.like(args);
    }

    @Override
    public void getShareInfo(Bundle args) {
        // Sharing adds no works-specific key and passes the Bundle straight on.
        mSharePresenter.getShareInfo(args);
    }
}
