/*
 * Declares the view–presenter pair for a reporter topic detail screen. The presenter loads the
 * detail, submits a vote and fetches vote results from Bundle arguments. The view shows the detail
 * and the vote result, and hears whether a vote succeeded or failed. Both sides also take the
 * comment, like and share contracts.
 */
package com.gartatia.fragment.contract;

import android.os.Bundle;

import com.gartatia.base.AppExp;
import com.gartatia.base.BaseContract;
import com.gartatia.base.PostIView;
import com.gartatia.base.PreIView;
import com.gartatia.model.ReporterTopicDetail;
import com.gartatia.model.VoteResult;

public interface ReporterTopicDetailContract {
    interface IView extends AbsCommentContract.IView, AbsLikeContract.IView,
            AbsShareContract.IView, BaseContract.BaseIView<IPresenter>, PreIView, PostIView {
        void showDetail(ReporterTopicDetail data);
        void showVoteResult(VoteResult voteResult);
        void voteSuccess();
        /**
         * A failed vote comes with its AppExp, while voteSuccess carries no data.
         */
        void voteFailed(AppExp e);
    }

    interface IPresenter extends AbsCommentContract.IPresenter, AbsLikeContract.IPresenter,
            AbsShareContract.IPresenter, BaseContract.BaseIPresenter<IView> {
        void loadDetail(Bundle args);
        void vote(Bundle args);
        void voteResult(Bundle args);
    }
}
