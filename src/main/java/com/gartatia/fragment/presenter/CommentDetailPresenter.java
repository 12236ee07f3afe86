/*
 * Shows the replies under one comment for any content module and routes reply and delete actions
 * to the shared comment base class. The "module" value in the Bundle selects, through five private
 * switch tables, the API method name and, for deletes, the name of the detail-id parameter. Each
 * action writes these into the Bundle and then calls the base class. Reply lists are paged ten at
 * a time, with the preparing UI shown only on the first load.
 */
package com.gartatia.fragment.presenter;

import android.os.Bundle;

import com.gartatia.base.AppEcho;
import com.gartatia.base.NetObserver;
import com.gartatia.base.PreCallback;
import com.gartatia.fragment.contract.AbsPaginationContract;
import com.gartatia.fragment.contract.CommentDetailContract;
import com.gartatia.model.CommentModule;
import com.gartatia.utils.Constants;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Preconditions;
import com.gartatia.utils.Rxs;

import java.util.List;
import java.util.Map;

public class CommentDetailPresenter extends AbsCommentAvailablePresenter<CommentDetailContract.IView> implements CommentDetailContract.IPresenter {

    @Override
    public void start() {

    }

    @Override
    public void loadItems(final AbsPaginationContract.UpdateType type, final Bundle args) {
        // "module" must be present, because switching on a null enum throws NullPointerException;
        // every switch table here and in the actions below depends on it.
        Constants.Module module = (Constants.Module) args.getSerializable("module");
        // A missing page defaults to 1; this request carries no token, unlike the video
        // presenters.
        final int page = args.getInt("page", 1);
        final String commentId = args.getString("commentId");
        // getMethodNameForReplyList picks the endpoint; for example, POST gives
        // app_findPostReplyList, and an unlisted module yields an empty method name.
        String method = getMethodNameForReplyList(module);
        final Map<String, String> params = Datas.paramsOf(
                "id", commentId,
                "page", page + "",
                "pageSize", "10",
                "methodName", method
        );
        pushTask(Rxs.applyBase(service.replies(params))
                .subscribeWith(new NetObserver<>(new PreCallback<CommentModule.Comment>(view) {
                    @Override
                    public void onPrepare() {
                        // Only first loads show PreCallback's preparing UI; failures of every
                        // update type fall through to PreCallback.
                        if (type == AbsPaginationContract.UpdateType.TYPE_DEFAULT) super.onPrepare();
                    }

                    @Override
                    public void onEcho(AppEcho<CommentModule.Comment> echo) {
                        CommentModule.Comment comment = echo.data();
                        // A null comment leaves the list and paging state untouched.
                        if (comment == null) return;
                        List<CommentModule.Comment.Reply> replies = comment.replies;
                        CommentDetailPresenter.this.view.showItems(type, replies);
                        // Ten replies signals more pages; fewer, or a null list counted as 0, ends
                        // paging.
                        if (10 <= (Preconditions.isNullOrEmpty(replies) ? 0 : replies.size()))
                            CommentDetailPresenter.this.view.onLoadMore();
                        else CommentDetailPresenter.this.view.onEndOfPage();
                    }
                })));
    }

    @Override
    public void reply(Bundle args) {
        Constants.Module module = (Constants.Module) args.getSerializable("module");
        // Passes the per-module reply method under "method" to the base reply.
        args.putString("method", getMethodNameForReply(module));
        super.reply(args);
    }

    @Override
    public void delComment(Bundle args) {
        Constants.Module module = (Constants.Module) args.getSerializable("module");
        args.putString("method", getMethodNameForDelComment(module));
        // "detailId" carries a parameter name, not an id: for example, POST writes "postId", which
        // names the id parameter for the delete call.
        args.putString("detailId", getDetailParamNameForDelComment(module));
        super.delComment(args);
    }

    @Override
    public void delReply(Bundle args) {
        Constants.Module module = (Constants.Module) args.getSerializable("module");
        args.putString("method", getMethodNameForDelReply(module));
        args.putString("detailId", getDetailParamNameForDelReply(module));
        super.delReply(args);
    }

    /**
     * Maps each module to the name of its content-id parameter for comment deletion; any module
     * without a case returns an empty string.
     */
    private String getDetailParamNameForDelComment(Constants.Module module) {
        switch (module) {
            case AV:
                return "vedioId";
            case POST:
                return "postId";
            case JD:
                return "baseId";
            case ACT:
                return "activityId";
            case REPORT:
                return "subjectReportId";
            case TOPIC:
                return "topicId";
            case WORKS:
                return "worksId";
            case PUNCH:
                return "clockId";
        }
        return "";
    }

    /**
     * Same mapping for reply deletion, except that REPORT uses "subjectId" here rather than
     * "subjectReportId".
     */
    private String getDetailParamNameForDelReply(Constants.Module module) {
        switch (module) {
            case AV:
                return "vedioId";
            case POST:
                return "postId";
            case JD:
                return "baseId";
            case ACT:
                return "activityId";
            case REPORT:
                return "subjectId";
            case TOPIC:
                return "topicId";
            case WORKS:
                return "worksId";
            case PUNCH:
                return "clockId";
        }
        return "";
    }

    /**
     * Delete-comment endpoint per module; an unmatched module returns an empty string.
     */
    private String getMethodNameForDelComment(Constants.Module module) {
        switch (module) {
            case AV:
                return "user_deleteVedioComment";
            case POST:
                return "user_deletePostComment";
            case JD:
                return "user_deleteBaseComment";
            case ACT:
                return "user_deleteActivityComment";
            case REPORT:
                return "user_deleteReportComment";
            case TOPIC:
                return "user_deleteTopicComment";
            case WORKS:
                return "user_deleteWorksComment";
            case PUNCH:
                return "user_deleteClockComment";
        }
        return "";
    }

    /**
     * Delete-reply endpoint per module, paired with the detail key from
     * getDetailParamNameForDelReply.
     */
    private String getMethodNameForDelReply(Constants.Module module) {
        switch (module) {
            case AV:
                return "user_deleteVedioReply";
            case POST:
                return "user_deletePostReply";
            case JD:
                return "user_deleteBaseReply";
            case ACT:
                return "user_deleteActivityReply";
            case REPORT:
                return "user_deleteReportReply";
            case TOPIC:
                return "user_deleteTopicReply";
            case WORKS:
                return "user_deleteWorksReply";
            case PUNCH:
                return "user_deleteClocktReply";
        }
        return "";
    }

    /**
     * Reply-list endpoint per module, used by loadItems.
     */
    private String getMethodNameForReplyList(Constants.Module module) {
        switch (module) {
            case AV:
                return "app_findVedioReplyList";
            case POST:
                return "app_findPostReplyList";
            case JD:
                return "app_findBaseReplyList";
            case ACT:
                return "app_findActivityReplyList";
            case REPORT:
                return "app_subjectReportReplyList";
            case TOPIC:
                return "app_topicReplyList";
            case WORKS:
                return "app_worksReplyList";
            case PUNCH:
                return "app_findClockReplyList";
        }
        return "";
    }

    /**
     * Reply endpoint per module; ACT follows an add-reply naming rather than reply-comment.
     */
    private String getMethodNameForReply(Constants.Module module) {
        switch (module) {
            case AV:
                return "user_replyCommentVedio";
            case POST:
                return "user_replyCommentPost";
            case JD:
                return "user_replyCommentBase";
            case ACT:
                return "user_addActivityReply";
            case REPORT:
                return "user_replyReportComment";
            case TOPIC:
                return "user_replyTopicComment";
            case WORKS:
                return "user_replyWorksComment";
            case PUNCH:
                return "user_replyClockComment";
        }
        return "";
    }
}
