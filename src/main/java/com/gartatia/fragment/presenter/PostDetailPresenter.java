/*
 * Drives the post detail screen. A comment sub-presenter and a like sub-presenter handle comment
 * and like traffic, while this class sends the detail, delete, essence, commend and share-info
 * requests itself. loadDetail fetches the detail and then chains the first comment page into the
 * same stream. After one successful detail, later loadDetail calls only reload comments. The
 * comment and like methods tag the Bundle with a "method" value and delegate to a sub-presenter.
 * The delete, essence and commend actions check login first, and on error code 1024 or 1023 they
 * show the login prompt and clear the token.
 */
package com.gartatia.fragment.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.base.NetPresenter;
import com.gartatia.base.PreCallback;
import com.gartatia.fragment.contract.AbsPaginationContract;
import com.gartatia.fragment.contract.PostDetailContract;
import com.gartatia.model.CommentModule;
import com.gartatia.model.PostDetail;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Logger;
import com.gartatia.utils.Rxs;
import com.telvivo.modulebase.gartatia.model.ShareInfoVO;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.util.Map;

public class PostDetailPresenter extends NetPresenter<PostDetailContract.IView>
        implements PostDetailContract.IPresenter {


    /**
     * Set to true only inside loadDetail's flatMap, once non-null detail data arrives, and never
     * reset here. From then on loadDetail behaves like loadItems with TYPE_DEFAULT.
     */
    private boolean mDetailSuccess = false;

    /**
     * Its onPeace clears both the post-style and the pre-style progress UI on the view.
     */
    private AbsCommentPresenter<PostDetailContract.IView> mCommentPresenter =
            new AbsCommentPresenter<PostDetailContract.IView>() {
                @Override
                public void onPeace() {
                    view.clearPostUi();
                    view.clearPreUi();
                }
            };

    /**
     * Shows the post-style progress UI while a like request runs and clears it when the request
     * ends.
     */
    private AbsLikePresenter<PostDetailContract.IView> mLikePresenter =
            new AbsLikePresenter<PostDetailContract.IView>() {
                @Override
                public void onPrepare() {
                    view.showPostPrepareUi();
                }

                @Override
                public void onPeace() {
                    view.clearPostUi();
                }
            };

    /**
     * Registers both sub-presenters with the base as modules. The delegating methods below call
     * into them.
     */
    public PostDetailPresenter() {
        addPresenterModule(mCommentPresenter);
        addPresenterModule(mLikePresenter);
    }

    @Override
    public void start() {

    }

    @Override
    public void loadDetail(final Bundle args) {
        if (mDetailSuccess) {
            loadItems(AbsPaginationContract.UpdateType.TYPE_DEFAULT, args);
            return;
        }

        // Here the token is passed exactly as AppManager returns it, without the empty-string
        // fallback used elsewhere.
        String id = args.getString("id");
        String token = AppManager.get().getToken();
        Map<String, String> params = Datas.paramsOf(
                "id", id,
                "token", token,
                "methodName", "app_postInfo"
        );
        // Load the detail first, then chain the comment list request once the detail is shown
        pushTask(Rxs.applyBase(service.postDetail(params))
                .flatMap(new Function<AppEcho<PostDetail>, ObservableSource<AppEcho<CommentModule>>>() {
                    @Override
                    public ObservableSource<AppEcho<CommentModule>> apply(@NonNull AppEcho<PostDetail> echo) throws
                            Exception {
                        // Null detail data becomes an AppExp(-400) error. The comment request is
                        // then never made, and the PreCallback receives the failure.
                        if (echo.data() == null) {
                            return Observable.error(new AppExp(-400, "无相关数据"));
                        } else {
                            // The flag is set before the comment request starts. So if the comment
                            // list then fails, the next loadDetail reloads only the comments and
                            // does not fetch the detail again.
                            mDetailSuccess = true;
                            view.showDetail(echo.data());
                            Logger.e(TAG, "show detail");
                            // args is tagged with the comment-list method name before
                            // getCommentParams builds the request map from it.
                            Datas.argsOf(args, "method", "app_findPostCommentList");
                            Map<String, String> params = mCommentPresenter.getCommentParams(args);
                            return Rxs.applyBase(service.comments(params));
                        }
                    }
                })
                .subscribeWith(new NetObserver<>(new PreCallback<CommentModule>(view) {
                    @Override
                    public void onEcho(AppEcho<CommentModule> echo) {
                        Logger.e(TAG, "show Comments");
                        // The comment page is processed by the comment sub-presenter, not by this
                        // class.
                        mCommentPresenter.handleCommentsEcho(echo);
                    }
                }))
        );
    }

    @Override
    public void deletePost(String id, String circle_id) {
        // When not logged in, only the prompt is shown and no request is sent.
        if (!AppManager.get().hasLogin()) {
            view.showUnLoginSnackbar();
        } else {
            Map<String, String> params = Datas.paramsOf(
                    "token", TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken(),
                    "id", "" + id,
                    "circle_id", "" + circle_id,
                    "methodName", "user_deletePost");
            pushTask(Rxs.applyBase(service.user_deletePost(params)).subscribeWith(new NetObserver<>(
                    new NetCallback.SimpleNetCallback<Void>() {
                        @Override
                        public void onPrepare() {
                            view.showPostPrepareUi();
                        }

                        @Override
                        public void onPeace() {
                            view.clearPostUi();
                        }

                        @Override
                        public void onEcho(AppEcho<Void> echo) {
                            view.deletePostResult(true, "删除成功");
                        }

                        // The view first receives false with the exception message. Codes 1024 and
                        // 1023 additionally show the login prompt and clear the token.
                        @Override
                        public void onFailure(AppExp e) {
                            view.deletePostResult(false, e.getMessage());
                            if (e.code() == 1024 || e.code() == 1023) {
                                view.showUnLoginSnackbar();
                                AppManager.get().setToken("");
                            }
                        }
                    }
            )));
        }
    }

    @Override
    public void essencePost(String id, final int type) {
        if (!AppManager.get().hasLogin()) {
            view.showUnLoginSnackbar();
        } else {
            Map<String, String> params = Datas.paramsOf(
                    "token", TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken(),
                    "id", "" + id,
                    "type", "" + type,
                    "methodName", "user_essencePost");
            pushTask(Rxs.applyBase(service.user_essencePost(params)).subscribeWith(new NetObserver<>(
                    new NetCallback.SimpleNetCallback<Void>() {
                        @Override
                        public void onPrepare() {
                            view.showPostPrepareUi();
                        }

                        @Override
                        public void onPeace() {
                            view.clearPostUi();
                        }

                        @Override
                        public void onEcho(AppEcho<Void> echo) {
                            // Type 1 reports a set and any other value reports a cancel. The type
                            // is passed back so the view knows which action succeeded.
                            if (type == 1) {
                                view.essencePostResult(true, "设置精华帖成功", type);
                            } else {
                                view.essencePostResult(true, "取消精华帖" , type);
                            }

                        }

                        @Override
                        public void onFailure(AppExp e) {
                            view.essencePostResult(false, e.getMessage(), type);
                            if (e.code() == 1024 || e.code() == 1023) {
                                view.showUnLoginSnackbar();
                                AppManager.get().setToken("");
                            }
                        }
                    }
            )));
        }
    }

    @Override
    public void commendPost(String id, final int type) {
        if (!AppManager.get().hasLogin()) {
            view.showUnLoginSnackbar();
        } else {
            Map<String, String> params = Datas.paramsOf(
                    "token", TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken(),
                    "id", "" + id,
                    "type", "" + type,
                    "methodName", "user_commendPost");
            pushTask(Rxs.applyBase(service.user_commendPost(params)).subscribeWith(new NetObserver<>(
                    new NetCallback.SimpleNetCallback<Void>() {
                        @Override
                        public void onPrepare() {
                            view.showPostPrepareUi();
                        }

                        @Override
                        public void onPeace() {
                            view.clearPostUi();
                        }

                        @Override
                        public void onEcho(AppEcho<Void> echo) {
                            // type 1 is reported as set, any other value as cancelled.
                            if (type == 1) {
                                view.commendPostResult(true, "设置推荐帖成功" , type);
                            } else {
                                view.commendPostResult(true, "取消推荐帖" , type);
                            }
                        }

                        @Override
                        public void onFailure(AppExp e) {
                            view.commendPostResult(false, e.getMessage(), type);
                            if (e.code() == 1024 || e.code() == 1023) {
                                view.showUnLoginSnackbar();
                                AppManager.get().setToken("");
                            }
                        }
                    }
            )));
        }
    }

    @Override
    public void app_shareInfo(int type, String id) {

        // device_type is always sent as "2".
        String token = TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken();
        Map<String, String> params = Datas.paramsOf(
                "device_type", "2",
                "id", id,
                "type", "" + type,
                "token", token,
                "methodName", "app_shareInfo");

        pushTask(Rxs.applyBase(service.app_shareInfo(params)).subscribeWith(new NetObserver<>(
                new NetCallback.SimpleNetCallback<ShareInfoVO>() {
                    @Override
                    public void onEcho(AppEcho<ShareInfoVO> echo) {
                        // A response without data leaves the view's share info unchanged.
                        if (echo.data() != null) {
                            view.setShareInfoVO(echo.data());
                        }
                    }

                    // Failures are dropped silently, so the view is not notified.
                    @Override
                    public void onFailure(AppExp e) {

                    }
                }
        )));
    }

    @Override
    public void loadItems(AbsPaginationContract.UpdateType type, Bundle args) {
        // Tags args with the comment-list method before delegating, which is the same name
        // loadDetail sets for its first page.
        Datas.argsOf(args, "method", "app_findPostCommentList");
        mCommentPresenter.loadItems(type, args);
    }

    @Override
    public void comment(Bundle args) {
        // Each comment operation below only adds its method name, and sometimes a detailId pair,
        // to args before the sub-presenter takes over.
        Datas.argsOf(args, "method", "user_commentPost");
        mCommentPresenter.comment(args);
    }

    @Override
    public void reply(Bundle args) {
        Datas.argsOf(args, "method", "user_replyCommentPost");
        mCommentPresenter.reply(args);
    }

    @Override
    public void delComment(Bundle args) {
        // Adds the pairs method/"user_deletePostComment" and detailId/"postId".
        Datas.argsOf(args, "method", "user_deletePostComment", "detailId", "postId");
        mCommentPresenter.delComment(args);
    }

    @Override
    public void delReply(Bundle args) {
        // Adds the pairs method/"user_deletePostReply" and detailId/"postId".
        Datas.argsOf(args, "method", "user_deletePostReply", "detailId", "postId");
        mCommentPresenter.delReply(args);
    }

    @Override
    public void like(Bundle args) {
        // Unlike the other delegates, this one goes to the like sub-presenter, with detailId/"id".
        Datas.argsOf(args, "method", "user_likePost", "detailId", "id");
        mLikePresenter.like(args);
    }

}
