/*
 * Loads a topic report's detail and then its comments, and routes comment, reply, delete, like and
 * share actions to three shared modules. Each action writes its API method name, and where needed
 * a detailId key, into args before delegating, so the modules stay generic. loadDetail fetches the
 * detail and chains the first comment page onto it. After one successful detail fetch, later calls
 * load only the comments through loadItems.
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
import com.gartatia.fragment.contract.TopicReportDetailContract;
import com.gartatia.model.CommentModule;
import com.gartatia.model.TopicReportDetail;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.util.Map;

public class TopicReportDetailPresenter extends NetPresenter<TopicReportDetailContract.IView>
        implements TopicReportDetailContract.IPresenter {

    /**
     * Comment module; when a comment request settles, its hook clears the view's post UI, as the
     * like module below does.
     */
    private AbsCommentPresenter<TopicReportDetailContract.IView> mCommentPresenter
            = new AbsCommentPresenter<TopicReportDetailContract.IView>() {
        @Override
        public void onPeace() {
            view.clearPostUi();
        }
    };

    private AbsLikePresenter<TopicReportDetailContract.IView> mLikePresenter
            = new AbsLikePresenter<TopicReportDetailContract.IView>() {

        @Override
        public void onPeace() {
            view.clearPostUi();
        }
    };

    /**
     * The share module has no overrides and is used only by getShareInfo.
     */
    private AbsSharePresenter<TopicReportDetailContract.IView> mSharePresenter
            = new AbsSharePresenter<TopicReportDetailContract.IView>() {};

    {
        // All three modules are registered during construction, before any action can delegate to
        // them.
        addPresenterModule(mCommentPresenter);
        addPresenterModule(mLikePresenter);
        addPresenterModule(mSharePresenter);
    }

    @Override
    public void start() {}

    /**
     * Set only after a detail reply with non-null data and never reset, so every later loadDetail
     * goes straight to the comments.
     */
    private boolean mDetailSuccess = false;

    @Override
    public void loadDetail(final Bundle args) {
        // Later calls skip the detail request and reload comments with the default update type.
        if (mDetailSuccess) {
            loadItems(AbsPaginationContract.UpdateType.TYPE_DEFAULT, args);
        } else {
            String id = args.getString("id");
            String token = AppManager.get().getToken();
            Map<String, String> params = Datas.paramsOf(
                    "report_id", id,
                    "token", token,
                    "methodName", "user_subjectReportInfo"
            );
            pushTask(Rxs.applyBase(service.topicReportDetail(params))
                            .flatMap(new Function<AppEcho<TopicReportDetail>, ObservableSource<AppEcho<CommentModule>>>() {
                                @Override
                                public ObservableSource<AppEcho<CommentModule>> apply(@NonNull AppEcho<TopicReportDetail>
                                                                                              echo) throws Exception {
                                    // A null detail becomes an error, so the comment request never
                                    // starts and mDetailSuccess stays false, letting the next call
                                    // retry the detail.
                                    if (echo.data() == null) {
                                        return Observable.error(new AppExp(-400, "无相关数据"));
                                    }
                                    // The flag is set before the comment request, so if that
                                    // request fails, the next loadDetail still skips the detail
                                    // fetch.
                                    mDetailSuccess = true;
                                    view.showDetail(echo.data());
                                    // The comment method name must be in args before
                                    // getCommentParams builds the request from them.
                                    Datas.argsOf(args, "method", "app_subjectReportCommentList");
                                    Map<String, String> params = mCommentPresenter.getCommentParams(args);
                                    return Rxs.applyBase(service.comments(params));
                                }
                            }).subscribeWith(new NetObserver<>(new PreCallback<CommentModule>(view) {
                                @Override
                                public void onEcho(AppEcho<CommentModule> echo) {
                                    // Only the comment reply reaches this callback, because the
                                    // detail was already shown inside flatMap.
                                    mCommentPresenter.handleCommentsEcho(echo);
                                }
                            }))
            );
        }
    }

    @Override
    public void loadItems(AbsPaginationContract.UpdateType type, Bundle args) {
        Datas.argsOf(args, "method", "app_subjectReportCommentList");
        mCommentPresenter.loadItems(type, args);
    }

    @Override
    public void comment(Bundle args) {
        Datas.argsOf(args, "method", "user_commentSubjectReport");
        mCommentPresenter.comment(args);
    }

    @Override
    public void reply(Bundle args) {
        Datas.argsOf(args, "method", "user_replyReportComment");
        mCommentPresenter.reply(args);
    }

    @Override
    public void delComment(Bundle args) {
        // Deleting a comment names subjectReportId as the detail key, while deleting a reply names
        // subjectId.
        Datas.argsOf(args,
                "method", "user_deleteReportComment",
                "detailId", "subjectReportId"
        );
        mCommentPresenter.delComment(args);
    }

    @Override
    public void delReply(Bundle args) {
        Datas.argsOf(args,
                "method", "user_deleteReportReply",
                "detailId", "subjectId"
        );
        mCommentPresenter.delReply(args);
    }

    @Override
    public void like(Bundle args) {
        Datas.argsOf(args,
                "method", "user_likeSubjectReport",
                "detailId", "id"
        );
        mLikePresenter.like(args);
    }

    @Override
    public void getShareInfo(Bundle args) {
        mSharePresenter.getShareInfo(args);
    }
}
