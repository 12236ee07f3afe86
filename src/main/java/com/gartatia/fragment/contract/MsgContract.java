/*
 * Three message screens (system, push and main), each with its own presenter/view pair bound
 * through the base generics. All three presenters load messages from a Bundle. The system and push
 * views get lists, while the main view gets a single MsgModule.Main.
 */
package com.gartatia.fragment.contract;

import android.os.Bundle;

import com.gartatia.base.AppExp;
import com.gartatia.base.BaseContract;
import com.gartatia.base.PostIView;
import com.gartatia.base.PreIView;
import com.gartatia.model.MsgModule;

import java.util.List;

/** 消息相关 */

public interface MsgContract {

  /** 系统消息 */
  interface ISysPresenter extends BaseContract.BaseIPresenter<ISysView> {
    void loadMsgs(Bundle args);
  }

  interface ISysView extends BaseContract.BaseIView<ISysPresenter>, PreIView, PostIView {
    void showMsgs(List<MsgModule.Sys> sysMsgs);
  }

  /** 推送消息 */
  interface IPushPresenter extends BaseContract.BaseIPresenter<IPushView> {
    void loadMsgs(Bundle args);
  }

  interface IPushView extends BaseContract.BaseIView<IPushPresenter>, PreIView, PostIView {
    void showMsgs(List<MsgModule.Push> sysMsgs);
  }

  /** main */
  interface IMainPresenter extends BaseContract.BaseIPresenter<IMainView> {
    void loadMsgs(Bundle args);

    /**
     * The position argument travels apart from the MsgModule.Main.Comment. Success reports a
     * position to replyCommentSuccess, and failure passes the AppExp to replyCommentFailed.
     */
    void replyComment(int commentPosition, MsgModule.Main.Comment comment, String replyContent);
  }

  interface IMainView extends BaseContract.BaseIView<IMainPresenter>, PreIView, PostIView {
    void showMsgs(MsgModule.Main mainMsgs);

    void replyCommentSuccess(int replyPosition);

    void replyCommentFailed(AppExp e);
  }
}
