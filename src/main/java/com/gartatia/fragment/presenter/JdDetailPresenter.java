/*
 * Loads a work's detail page and forwards comment, reply, delete and like actions to comment and
 * like sub-presenters. Each action uses a fixed server method name for works. loadDetail requests
 * the detail until one request has succeeded; after that, each call goes to loadItems with
 * TYPE_DEFAULT instead. Both sub-presenters are registered in the constructor, and both clear the
 * post and pre UI in their onPeace overrides.
 */
package com.gartatia.fragment.presenter;

import android.os.Bundle;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetObserver;
import com.gartatia.base.NetPresenter;
import com.gartatia.base.PreCallback;
import com.gartatia.fragment.contract.AbsPaginationContract;
import com.gartatia.fragment.contract.JdDetailContract;
import com.gartatia.model.JdDetail;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Logger;
import com.gartatia.utils.Rxs;

import java.util.Map;

public class JdDetailPresenter extends NetPresenter<JdDetailContract.IView> implements
        JdDetailContract.IPresenter {

    /**
     * Set to true only after a detail echo has been shown, and never cleared in this class. A
     * failed request leaves it false, so the next loadDetail call requests the detail again.
     */
    private boolean mDetailSuccess = false;
    private AbsCommentPresenter<JdDetailContract.IView> mCommentPresenter = new
            AbsCommentPresenter<JdDetailContract.IView>() {

                @Override
                public void onPeace() {
                    JdDetailPresenter.this.view.clearPostUi();
                    JdDetailPresenter.this.view.clearPreUi();
                }
            };
    private AbsLikePresenter<JdDetailContract.IView> mLikePresenter = new
            AbsLikePresenter<JdDetailContract.IView>() {

                @Override
                public void onPeace() {
                    JdDetailPresenter.this.view.clearPostUi();
                    JdDetailPresenter.this.view.clearPreUi();
                }
            };

    public JdDetailPresenter() {
        addPresenterModule(mCommentPresenter);
        addPresenterModule(mLikePresenter);
    }

    @Override
    public void start() {

    }

    @Override
    public void loadDetail(Bundle args) {

        if (mDetailSuccess) {
            // 已经获取了详情页，只需刷新列表即可
            loadItems(AbsPaginationContract.UpdateType.TYPE_DEFAULT, args);
        } else {
            // The bundle's "id" entry is sent as work_id, together with the current token.
            final String id = args.getString("id");
            final String token = AppManager.get().getToken();

            final Map<String, String> params = Datas.paramsOf(
                    "work_id", id,
                    "token", token,
                    "methodName", "app_worksInfo");

            pushTask(Rxs.applyBase(service.jdDetail(params))
                    .subscribeWith(new NetObserver<>(new PreCallback<JdDetail>(view) {

                        @Override
                        public void onEcho(AppEcho<JdDetail> echo) {
                            Logger.e(NetPresenter.TAG, "show detail");
                            JdDetailPresenter.this.view.showDetail(echo.data());
                            // The flag is set after showDetail, so a later loadDetail call skips
                            // the request.
                            mDetailSuccess = true;
                        }
                    })));
        }
    }

    @Override
    public void loadItems(AbsPaginationContract.UpdateType type, Bundle args) {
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
        // Both deletes name "worksId" as the detail-id parameter for the comment sub-presenter.
        Datas.argsOf(args, "method", "user_deleteWorksComment",
                "detailId", "worksId");

        mCommentPresenter.delComment(args);
    }

    @Override
    public void delReply(Bundle args) {
        Datas.argsOf(args, "method", "user_deleteWorksReply",
                "detailId", "worksId");

        mCommentPresenter.delReply(args);
    }

    @Override
    public void like(Bundle args) {
        // Likes name "base_id" as the id parameter, not the "worksId" used by the deletes.
        Datas.argsOf(args, "method", "user_favour", "detailId", "base_id");
        mLikePresenter.like(args);
    }
}
