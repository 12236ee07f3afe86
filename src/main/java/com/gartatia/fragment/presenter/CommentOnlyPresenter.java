/*
 * Routes comment, reply, delete and like actions from one view to the server method that matches
 * the content module carried in the request bundle. Each public action reads the "module" entry
 * and uses the private switch helpers to pick a method name. For deletes and likes it also picks
 * the name of the detail-id parameter. These values are attached through Datas.argsOf, and the
 * call is then delegated to one of two sub-presenters. Both sub-presenters are registered as
 * modules in the constructor, and their callback overrides update this presenter's view.
 */
package com.gartatia.fragment.presenter;

import android.os.Bundle;

import com.gartatia.base.AppExp;
import com.gartatia.base.NetPresenter;
import com.gartatia.fragment.contract.AbsPaginationContract;
import com.gartatia.fragment.contract.CommentOnlyContract;
import com.gartatia.utils.Constants;
import com.gartatia.utils.Datas;

public class CommentOnlyPresenter extends NetPresenter<CommentOnlyContract.IView> implements
        CommentOnlyContract.IPresenter {

    /**
     * Comment sub-presenter that loads, posts, replies to and deletes comments. The prepare and
     * failure screens are shown only when getUpdateType() is TYPE_DEFAULT, so other update types
     * skip them.
     */
    private AbsCommentPresenter<CommentOnlyContract.IView> mCommentPresenter = new
            AbsCommentPresenter<CommentOnlyContract.IView>() {

                @Override
                public void onPrepare() {
                    if (getUpdateType() == AbsPaginationContract.UpdateType.TYPE_DEFAULT)
                        view.showPrePrepareUi();
                }

                @Override
                public void onPeace() {
                    // In onPeace both the post UI and the pre UI are cleared. The like
                    // sub-presenter below clears only the post UI.
                    CommentOnlyPresenter.this.view.clearPostUi();
                    CommentOnlyPresenter.this.view.clearPreUi();
                }

                @Override
                public void onFailure(AppExp e) {
                    if (getUpdateType() == AbsPaginationContract.UpdateType.TYPE_DEFAULT)
                        view.showPreFailureUi(e);
                }
            };

    /**
     * Like sub-presenter. Its onPeace override clears only the post UI and leaves the pre UI as it
     * is.
     */
    private AbsLikePresenter<CommentOnlyContract.IView> mLikePresenter = new
            AbsLikePresenter<CommentOnlyContract.IView>() {

                @Override
                public void onPeace() {
                    CommentOnlyPresenter.this.view.clearPostUi();
                }
            };

    /**
     * Field initialisers run before this constructor body, so both sub-presenters exist when they
     * are registered here.
     */
    public CommentOnlyPresenter() {
        addPresenterModule(mCommentPresenter);
        addPresenterModule(mLikePresenter);
    }

    @Override
    public void start() {

    }

    @Override
    public void like(Bundle args) {
        // The bundle must hold a Constants.Module under "module". If that entry is absent, the
        // cast yields null and the switch in the helper throws NullPointerException. For AV, the
        // bundle is given method "user_likeVedio" and detailId "id".
        Constants.Module module = (Constants.Module) args.getSerializable("module");
        Datas.argsOf(args, "method", getMethodNameForLike(module),
                "detailId", getParamNameForDetailIdForLike(module));

        mLikePresenter.like(args);
    }

    @Override
    public void loadItems(AbsPaginationContract.UpdateType type, Bundle args) {
        Constants.Module module = (Constants.Module) args.getSerializable("module");
        // List loading attaches only a method name. The update type is passed on unchanged, so the
        // sub-presenter's getUpdateType() checks above see the caller's type.
        Datas.argsOf(args, "method", getMethodNameForCommentList(module));

        mCommentPresenter.loadItems(type, args);
    }

    @Override
    public void comment(Bundle args) {
        Constants.Module module = (Constants.Module) args.getSerializable("module");
        // Posting a comment attaches only the method name; for example, PUNCH becomes
        // "user_commentClock".
        Datas.argsOf(args, "method", getMethodNameForComment(module));

        mCommentPresenter.comment(args);
    }

    @Override
    public void reply(Bundle args) {
        Constants.Module module = (Constants.Module) args.getSerializable("module");
        Datas.argsOf(args, "method", getMethodNameForReply(module));

        mCommentPresenter.reply(args);
    }

    @Override
    public void delComment(Bundle args) {
        Constants.Module module = (Constants.Module) args.getSerializable("module");
        // Deletes also name the id parameter for each module; for example, ACT gives method
        // "user_deleteActivityComment" with detailId "activityId".
        Datas.argsOf(args, "method", getMethodNameForDelComment(module),
                "detailId", getParamNameForDetailId(module));

        mCommentPresenter.delComment(args);
    }

    @Override
    public void delReply(Bundle args) {
        Constants.Module module = (Constants.Module) args.getSerializable("module");
        Datas.argsOf(args, "method", getMethodNameForDelReply(module),
                "detailId", getParamNameForDetailId(module));

        mCommentPresenter.delReply(args);
    }

    /**
     * Each helper maps the four handled modules AV, JD, ACT and PUNCH to a server name. Any other
     * Module value matches no case and returns the initial empty string.
     */
    private String getMethodNameForCommentList(Constants.Module module) {
        String methodName = "";
        switch (module) {
            case AV:
                methodName = "app_findVedioCommentList";
                break;
            case JD:
                methodName = "app_findBaseCommentList";
                break;
            case ACT:
                methodName = "app_findActivityCommentList";
                break;
            case PUNCH:
                methodName = "app_findClockCommentList";
                break;
        }

        return methodName;
    }

    private String getMethodNameForComment(Constants.Module module) {
        String methodName = "";
        switch (module) {
            case AV:
                methodName = "user_commentVedio";
                break;
            case JD:
                methodName = "user_addBaseComment";
                break;
            case ACT:
                methodName = "user_commentActivity";
                break;
            case PUNCH:
                methodName = "user_commentClock";
                break;
        }
        return methodName;
    }

    private String getMethodNameForReply(Constants.Module module) {
        String methodName = "";
        switch (module) {
            case AV:
                methodName = "user_replyCommentVedio";
                break;
            case JD:
                methodName = "user_replyCommentBase";
                break;
            case ACT:
                methodName = "user_addActivityReply";
                break;
            case PUNCH:
                methodName = "user_replyClockComment";
                break;
        }
        return methodName;
    }

    private String getMethodNameForDelComment(Constants.Module module) {
        String methodName = "";
        switch (module) {
            case AV:
                methodName = "user_deleteVedioComment";
                break;
            case JD:
                methodName = "user_deleteBaseComment";
                break;
            case ACT:
                methodName = "user_deleteActivityComment";
                break;
            case PUNCH:
                methodName = "user_deleteClockComment";
                break;
        }
        return methodName;
    }

    private String getMethodNameForDelReply(Constants.Module module) {
        String methodName = "";
        switch (module) {
            case AV:
                methodName = "user_deleteVedioReply";
                break;
            case JD:
                methodName = "user_deleteBaseReply";
                break;
            case ACT:
                methodName = "user_deleteActivityReply";
                break;
            case PUNCH:
                methodName = "user_deleteClocktReply";
                break;
        }

        return methodName;
    }

    /**
     * Id-parameter name used by comment and reply deletion. Likes use
     * getParamNameForDetailIdForLike instead.
     */
    private String getParamNameForDetailId(Constants.Module module) {
        String detailId = "";
        switch (module) {
            case AV:
                detailId = "vedioId";
                break;
            case JD:
                detailId = "baseId";
                break;
            case ACT:
                detailId = "activityId";
                break;
            case PUNCH:
                detailId = "clockId";
                break;
        }
        return detailId;
    }

    private String getMethodNameForLike(Constants.Module module) {
        String methodName = "";
        switch (module) {
            case AV:
                methodName = "user_likeVedio";
                break;
            case JD:
                methodName = "xxx";
                break;
            case ACT:
                methodName = "yyy";
                break;
            case PUNCH:
                methodName = "user_likeClock";
                break;
        }
        return methodName;
    }

    /**
     * Every handled module maps to the same "id" parameter here, and any other module gets the
     * empty string.
     */
    private String getParamNameForDetailIdForLike(Constants.Module module) {
        String paramName = "";
        switch (module) {
            case AV:
                paramName = "id";
                break;
            case JD:
                paramName = "id";
                break;
            case ACT:
                paramName = "id";
                break;
            case PUNCH:
                paramName = "id";
                break;
        }
        return paramName;
    }
}
