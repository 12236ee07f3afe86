package com.gartatia.fragment.contract;

import android.os.Bundle;

import com.gartatia.base.BaseContract;
import com.gartatia.base.PostIView;
import com.gartatia.base.PreIView;
import com.gartatia.model.PostDetail;
import com.telvivo.modulebase.gartatia.model.ShareInfoVO;

/** 贴子/转发，详情页面。 */

public interface PostDetailContract {

  /**
   * Comments and likes come from the inherited contracts; the methods below are post actions.
   */
  interface IPresenter extends AbsCommentContract.IPresenter, AbsLikeContract.IPresenter, BaseContract.BaseIPresenter<IView> {
    /** 加载post详情 */
    void loadDetail(Bundle params);

    /** 删除贴子 */
    void deletePost(String post_id,String user_uuid);
    /**
     * 加精华 <br/>
     * @param post_id      贴子id
     */
    void essencePost(String post_id, int status);

    /**
     * 加推荐 <br/>
     * @param post_id      贴子id
     */
    void commendPost(String post_id,int status);

    /**
     * 获取分享详情
     *
     * @param type 分享类型
     * @param id   新闻id 或 帖子id
     */
    void app_shareInfo(int type, String id);
  }

  /**
   * Delete returns success with a message, and essence and recommend also return the status.
   */
  interface IView extends AbsCommentContract.IView, AbsLikeContract.IView, BaseContract.BaseIView<IPresenter>, PreIView, PostIView {
    /** MVP-P 层调用的 method。显示贴子。 */
    void showDetail(PostDetail postDetail);
    /**
     * A setter for share info, kept apart from showDetail.
     */
    void setShareInfoVO(ShareInfoVO shareInfoVO);
    void showUnLoginSnackbar();

    /** 删除贴子结果 */
    void deletePostResult(boolean success, String message);

    /** 加精结果 */
    void essencePostResult(boolean success, String message, int status);

    /** 加推荐结果 */
    void commendPostResult(boolean success, String message, int status);
  }
}
