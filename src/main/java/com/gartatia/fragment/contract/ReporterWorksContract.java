/*
 * Declares a paged works list whose presenter and view both take the like contract. loadWorks
 * takes an AbsPaginationContract.UpdateType along with the Bundle, and showWorks receives an
 * UpdateType alongside the ReporterUserWorks data.
 */
package com.gartatia.fragment.contract;

import android.os.Bundle;

import com.gartatia.base.BaseContract;
import com.gartatia.base.PostIView;
import com.gartatia.base.PreIView;
import com.gartatia.model.ReporterUserWorks;

public interface ReporterWorksContract {
    interface IView extends BaseContract.BaseIView<IPresenter>, AbsLikeContract.IView, PreIView, PostIView {
        void showWorks(AbsPaginationContract.UpdateType type, ReporterUserWorks data);
    }

    interface IPresenter extends BaseContract.BaseIPresenter<IView>, AbsLikeContract.IPresenter {
        void loadWorks(AbsPaginationContract.UpdateType type, Bundle args);
    }
}
