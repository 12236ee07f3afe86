/*
 * Declares the view–presenter pair for a topic report detail screen. loadDetail reads a Bundle and
 * showDetail receives the TopicReportDetail. Both sides also carry the comment, like and share
 * contracts, and the view gets pre- and post-request hooks.
 */
package com.gartatia.fragment.contract;

import android.os.Bundle;

import com.gartatia.base.BaseContract;
import com.gartatia.base.PostIView;
import com.gartatia.base.PreIView;
import com.gartatia.model.TopicReportDetail;

public interface TopicReportDetailContract {
    interface IPresenter extends AbsCommentContract.IPresenter, AbsLikeContract.IPresenter,
			AbsShareContract.IPresenter, BaseContract.BaseIPresenter<IView> {
        void loadDetail(Bundle args);
    }

    interface IView extends AbsCommentContract.IView, AbsLikeContract.IView,
            AbsShareContract.IView, BaseContract.BaseIView<IPresenter>, PreIView, PostIView {
        void showDetail(TopicReportDetail data);
    }
}
