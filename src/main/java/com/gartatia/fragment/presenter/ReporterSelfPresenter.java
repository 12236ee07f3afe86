/*
 * Loads a paged reporter list and keeps the current page number in mPage. start runs a default
 * load. Default and refresh loads reset to page 1, while a more load increments the page before
 * the request is built. A failed more load decrements the page again, so the next attempt asks for
 * the same page. Each response goes straight to view.showItems along with its update type.
 */
package com.gartatia.fragment.presenter;

import android.os.Bundle;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.NetObserver;
import com.gartatia.base.NetPresenter;
import com.gartatia.base.PreCallback;
import com.gartatia.fragment.contract.AbsPaginationContract;
import com.gartatia.fragment.contract.ReporterSelfContract;
import com.gartatia.model.ReporterSelf;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;

import java.util.List;
import java.util.Map;

public class ReporterSelfPresenter extends NetPresenter<ReporterSelfContract.IView>
        implements ReporterSelfContract.IPresenter {

    /**
     * The page number of the most recent request; it starts at 1 and is changed only by loadItems.
     */
    private int mPage = 1;

    @Override
    public void start() {
        // Passing null args works because loadItems never reads its Bundle.
        loadItems(AbsPaginationContract.UpdateType.TYPE_DEFAULT, null);
    }

    @Override
    public void loadItems(AbsPaginationContract.UpdateType type, Bundle args) {
        if (type == AbsPaginationContract.UpdateType.TYPE_DEFAULT
                || type == AbsPaginationContract.UpdateType.TYPE_REFRESH) {
            mPage = 1;
        } else if (type == AbsPaginationContract.UpdateType.TYPE_MORE) {
            // For example, after page 2 has loaded, TYPE_MORE requests page 3; if that request
            // fails, onFailure puts mPage back to 2.
            mPage++;
        }

        Map<String, String> params = Datas.paramsOf(
                "page", mPage + "",
                "pageSize", "10",
                "methodName", "app_reporters");
        pushTask(Rxs.applyBase(service.reporterSelfList(params))
                .subscribeWith(new NetObserver<>(new PreCallback<List<ReporterSelf>>(view) {

                    @Override
                    public void onPrepare() {
                        // Refresh skips PreCallback's prepare handling, while default and more
                        // loads both run it.
                        if (type != AbsPaginationContract.UpdateType.TYPE_REFRESH) {
                            super.onPrepare();
                        }
                    }

                    @Override
                    public void onEcho(AppEcho<List<ReporterSelf>> echo) {
                        ReporterSelfPresenter.this.view.showItems(type, echo.data());
                    }

                    @Override
                    public void onFailure(AppExp e) {
                        super.onFailure(e);
                        // The rollback comes after super.onFailure and applies only to more loads,
                        // because default and refresh already restart from page 1.
                        if (type == AbsPaginationContract.UpdateType.TYPE_MORE) mPage--;
                    }
                })));
    }
}
