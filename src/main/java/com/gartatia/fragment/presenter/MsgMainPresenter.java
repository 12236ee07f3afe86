/*
 * Loads the message overview and sends replies to comments shown in it. start triggers loadMsgs,
 * whose echo goes to showMsgs. replyComment picks the server method from the comment's type and
 * posts the reply. On success it reports the list position to the view; on failure it reports the
 * error.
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
import com.gartatia.fragment.contract.MsgContract;
import com.gartatia.model.MsgModule;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;

import java.util.Map;

public class MsgMainPresenter extends NetPresenter<MsgContract.IMainView> implements
        MsgContract.IMainPresenter {

    @Override
    public void start() {
        // loadMsgs never reads its bundle, so null is passed.
        loadMsgs(null);
    }

    @Override
    public void loadMsgs(Bundle args) {
        final String token = AppManager.get().getToken();
        final Map<String, String> params = Datas.paramsOf(
                "token", token,
                "methodName", "app_message"
        );

        pushTask(Rxs.applyBase(service.msgMain(params))
                .subscribeWith(new NetObserver<>(new PreCallback<MsgModule.Main>
                        (view) {

                    @Override
                    public void onEcho(AppEcho<MsgModule.Main> echo) {
                        MsgMainPresenter.this.view.showMsgs(echo.data());
                    }
                }))
        );
    }

    @Override
    public void replyComment(int position, MsgModule.Main.Comment comment, String input) {
        final String token = AppManager.get().getToken();
        String methodName = "";
        // Types 1 to 7 each select one reply method; for example, type 5 gives
        // "user_replyCommentVedio". Any other type leaves the method name empty.
        if (comment.type == 1) {
            methodName = "user_replyWorksComment";
        } else if (comment.type == 2) {
            methodName = "user_replyTopicComment";
        } else if (comment.type == 3) {
            methodName = "user_replyReportComment";
        } else if (comment.type == 4) {
            methodName = "user_replyCommentPost";
        } else if (comment.type == 5) {
            methodName = "user_replyCommentVedio";
        } else if (comment.type == 6) {
            methodName = "user_addActivityReply";
        } else if (comment.type == 7) {
            methodName = "user_replyCommentBase";
        }
        final String content = input;
        // Concatenating with an empty string turns the user id into text, whatever its declared
        // type.
        final String to_user_id = "" + comment.user_id;
        final String comment_id = comment.id;

        final Map<String, String> params = Datas.paramsOf(
                "token", token,
                "content", content,
                "to_user_id", to_user_id,
                "comment_id", comment_id,
                "methodName", methodName
        );

        pushTask(Rxs.applyBase(service.commonResultVoid(params))
                .subscribeWith(new NetObserver<>(new PostCallback<Void>(view) {
                    @Override
                    public void onEcho(AppEcho<Void> echo) {
                        // The position given to replyComment is passed back unchanged.
                        MsgMainPresenter.this.view.replyCommentSuccess(position);
                    }

                    @Override
                    public void onFailure(AppExp e) {
                        // The inherited PostCallback failure handling runs first, and then the
                        // view receives the error through replyCommentFailed.
                        super.onFailure(e);
                        MsgMainPresenter.this.view.replyCommentFailed(e);
                    }
                }))
        );
    }
}
