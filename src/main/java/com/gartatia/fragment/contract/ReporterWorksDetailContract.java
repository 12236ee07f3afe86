/*
 * Declares the view–presenter pair for a works detail screen. The presenter loads a
 * ReporterWorksDetail from Bundle arguments and the view shows it. Comment, like and share
 * contracts are mixed into both sides, and the view also has pre- and post-request hooks.
 */
package com.gartatia.fragment.contract;

import android.os.Bundle;

import com.gartatia.base.BaseContract;
import com.gartatia.base.PostIView;
import com.gartatia.base.PreIView;
import com.gartatia.model.ReporterWorksDetail;

public interface ReporterWorksDetailContract {
    interface IView extends AbsCommentContract.IView, AbsLikeContract.IView, AbsShareContract.IView,
            BaseContract.BaseIView<IPresenter>, PreIView, PostIView {
        void showDetail(ReporterWorksDetail data);
    }

    interface IPresenter extends AbsCommentContract.IPresenter, AbsLikeContract.IPresenter,
            AbsShareContract.IPresenter, BaseContract.BaseIPresenter<IView> {
        void loadDetail(Bundle args);
    }
}
