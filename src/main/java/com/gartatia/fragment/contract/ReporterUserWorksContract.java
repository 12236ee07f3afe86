/*
 * Pairs a view that shows a ReporterUserWorks result with a presenter that loads it from Bundle
 * arguments; both sides also take the like contract, and the view has pre- and post-request hooks.
 */
package com.gartatia.fragment.contract;

import android.os.Bundle;

import com.gartatia.base.BaseContract;
import com.gartatia.base.PostIView;
import com.gartatia.base.PreIView;
import com.gartatia.model.ReporterUserWorks;

public interface ReporterUserWorksContract {
    interface IView extends BaseContract.BaseIView<IPresenter>, AbsLikeContract.IView, PreIView,
            PostIView {
        void showWorks(ReporterUserWorks data);
    }

    interface IPresenter extends BaseContract.BaseIPresenter<IView>, AbsLikeContract.IPresenter {
        void loadWorks(Bundle args);
    }
}
