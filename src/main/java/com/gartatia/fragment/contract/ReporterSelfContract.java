/*
 * Pairs a paged list view of ReporterSelf items, which has pre- and post-request hooks, with a
 * presenter that adds pagination to the base presenter contract.
 */
package com.gartatia.fragment.contract;

import com.gartatia.base.BaseContract;
import com.gartatia.base.PostIView;
import com.gartatia.base.PreIView;
import com.gartatia.model.ReporterSelf;

public interface ReporterSelfContract {
    interface IView extends AbsPaginationContract.IView<ReporterSelf>, BaseContract.BaseIView<IPresenter>, PreIView,
            PostIView {
    }

    interface IPresenter extends AbsPaginationContract.IPresenter, BaseContract.BaseIPresenter<IView> {
    }
}
