/*
 * Drives a topic detail screen through three module presenters registered in the constructor:
 * comments, likes and sharing. loadDetail fetches the topic and chains the first comment request
 * onto it, so one subscription covers both. After a non-null topic arrives, mDetailSuccess stays
 * true, and later loadDetail calls only reload comments. The comment, reply, delete and like
 * methods tag the caller's Bundle with a server method name and delegate to the matching module. A
 * successful vote triggers voteResult, which fetches the tally and shows it.
 */
package com.gartatia.fragment.presenter;

import android.os.Bundle;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetObserver;
import com.gartatia.base.NetPresenter;
import com.gartatia.base.PostCallback;
import com.gartatia.base.PreCallback;
import com.gartatia.fragment.contract.AbsPaginationContract;
import com.gartatia.fragment.contract.ReporterTopicDetailContract;
import com.gartatia.model.CommentModule;
import com.gartatia.model.ReporterTopicDetail;
import com.gartatia.model.VoteResult;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Logger;
import com.gartatia.utils.Rxs;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.util.Map;

public class ReporterTopicDetailPresenter extends NetPresenter<ReporterTopicDetailContract.IView>
        implements ReporterTopicDetailContract.IPresenter {

    public ReporterTopicDetailPresenter() {
        addPresenterModule(mCommentPresenter);
        addPresenterModule(mLikePresenter);
        addPresenterModule(mSharePresenter);
    }

    /**
     * Set only inside the flatMap when the topic data is non-null, and never reset in this class.
     */
    private boolean mDetailSuccess = false;

    @Override
    public void start() {
        loadDetail(null);
    }

    @Override
    public void loadDetail(Bundle args) {
        // Once the topic has loaded, a repeat call only reloads comments as a default update.
        if (mDetailSuccess) {
            loadItems(AbsPaginationContract.UpdateType.TYPE_DEFAULT, args);
            return;
        }

        final String token = AppManager.get().getToken();
        String id = args.getString("id");
        Map<String, String> params = Datas.paramsOf(
                "id", id,
                "token", token,
                "methodName", "app_topicInfo");
        // flatMap turns the topic response into the comment request, so the subscriber below sees
        // only the comment echo; a failure in either step reaches the same NetObserver.
        pushTask(Rxs.applyBase(service.reporterTopicDetail(params))
                .flatMap(new Function<AppEcho<ReporterTopicDetail>, ObservableSource<AppEcho<CommentModule>>>() {
                    @Override
                    public ObservableSource<AppEcho<CommentModule>> apply(@NonNull AppEcho<ReporterTopicDetail> echo) throws Exception {
                        // A null payload becomes an AppExp error (-400), which ends the chain
                        // before any comment request is made.
                        if (echo.data() == null) {
                            return Observable.error(new AppExp(-400, "无相关数据"));
                        }
                        // The flag is set and the topic is shown before the comment request is
                        // built, so the topic can appear even if the comments then fail.
                        mDetailSuccess = true;
                        view.showDetail(echo.data());
                        Logger.e(NetPresenter.TAG, "show detail");
                        // The same Bundle is tagged with the comment-list method and then turned
                        // into request parameters by the comment module.
                        Datas.argsOf(args, "method", "app_topicCommentList");
                        Map<String, String> params = mCommentPresenter.getCommentParams(args);
                        return Rxs.applyBase(service.comments(params));
                    }
                })
                .subscribeWith(new NetObserver<>(new PreCallback<CommentModule>(view) {
                    @Override
                    public void onEcho(AppEcho<CommentModule> echo) {
                        Logger.e(NetPresenter.TAG, "show Comments");
                        // Rendering the comment list is left to the comment module's
                        // handleCommentsEcho.
                        mCommentPresenter.handleCommentsEcho(echo);
                    }
                })));
    }

    @Override
    public void loadItems(AbsPaginationContract.UpdateType type, Bundle args) {
        // Pagination of comments never refetches the topic; it only re-tags args and delegates.
        Datas.argsOf(args, "method", "app_topicCommentList");
        mCommentPresenter.loadItems(type, args);
    }

    @Override
    public void comment(Bundle args) {
        Datas.argsOf(args,
                "method", "user_commentTopic"
        );
        mCommentPresenter.comment(args);
    }

    @Override
    public void reply(Bundle args) {
        Datas.argsOf(args,
                "method", "user_replyTopicComment"
        );
        mCommentPresenter.reply(args);
    }

    @Override
    public void delComment(Bundle args) {
        // Both delete methods also pass the "detailId", "topicId" pair to argsOf, which the
        // comment and reply methods do not.
        Datas.argsOf(args, "method", "user_deleteTopicComment", "detailId", "topicId");
        mCommentPresenter.delComment(args);
    }

    @Override
    public void delReply(Bundle args) {
        Datas.argsOf(args, "method", "user_deleteTopicReply", "detailId", "topicId");
        mCommentPresenter.delReply(args);
    }

    @Override
    public void vote(Bundle args) {
        String token = AppManager.get().getToken();
        String id = args.getString("id");
        String choice = args.getString("choice");
        Map<String, String> params = Datas.paramsOf(
                "id", id,
                "token", token,
                "answer", choice,
                "methodName", "user_topicAnswer");
        // PostCallback is used here, unlike the PreCallback used for loading the topic.
        pushTask(Rxs.applyBase(service.vote(params))
                .subscribeWith(new NetObserver<>(new PostCallback<Void>(view) {
                    @Override
                    public void onEcho(AppEcho<Void> echo) {
                        // After voteSuccess, the tally is fetched with the same Bundle, so its
                        // "id" entry serves both requests.
                        ReporterTopicDetailPresenter.this.view.voteSuccess();
                        voteResult(args);
                    }

                    @Override
                    public void onFailure(AppExp e) {
                        // The base failure handling runs first, then the view receives the same
                        // AppExp through voteFailed.
                        super.onFailure(e);
                        ReporterTopicDetailPresenter.this.view.voteFailed(e);
                    }
                })));
    }

    @Override
    public void voteResult(Bundle args) {
        String token = AppManager.get().getToken();
        String id = args.getString("id");
        // The same topic id is sent here under "topic_id", whereas the vote request sends it under
        // "id".
        Map<String, String> params = Datas.paramsOf(
                "token", token,
                "topic_id", id,
                "methodName", "app_topicAnswerResult");
        pushTask(Rxs.applyBase(service.voteResult(params))
                .subscribeWith(new NetObserver<>(new PostCallback<VoteResult>(view) {
                    @Override
                    public void onEcho(AppEcho<VoteResult> echo) {
                        ReporterTopicDetailPresenter.this.view.showVoteResult(echo.data());
                    }
                })));
    }

    @Override
    public void like(Bundle args) {
        Datas.argsOf(args,
                "method", "user_likeTopic",
                "detailId", "topicId");
        mLikePresenter.like(args);
    }

    @Override
    public void getShareInfo(Bundle args) {
        mSharePresenter.getShareInfo(args);
    }

    /**
     * Both comment and like modules clear the post UI and the pre UI in onPeace.
     */
    private AbsCommentPresenter<ReporterTopicDetailContract.IView> mCommentPresenter = new AbsCommentPresenter<ReporterTopicDetailContract.IView>() {

        @Override
        public void onPeace() {
            ReporterTopicDetailPresenter.this.view.clearPostUi();
            ReporterTopicDetailPresenter.this.view.clearPreUi();
        }
    };

    private AbsLikePresenter<ReporterTopicDetailContract.IView> mLikePresenter = new AbsLikePresenter<ReporterTopicDetailContract.IView>() {

        @Override
        public void onPeace() {
            ReporterTopicDetailPresenter.this.view.clearPostUi();
            ReporterTopicDetailPresenter.this.view.clearPreUi();
        }
    };

    /**
     * The share module adds no overrides and keeps AbsSharePresenter's behavior as is.
     */
    private AbsSharePresenter<ReporterTopicDetailContract.IView> mSharePresenter = new AbsSharePresenter<ReporterTopicDetailContract.IView>() {
    };
}
