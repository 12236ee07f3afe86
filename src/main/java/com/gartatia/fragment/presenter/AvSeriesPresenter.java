/*
 * Loads one page of a video's series list for a view, using the same fixed page size of 10 as the
 * other list presenters. Each call pushes a single network task. PreCallback supplies the default
 * view handling, and this presenter limits the preparing and failure UI to the first load only.
 * The response's series list goes to showItems, followed by either load-more or end-of-page.
 */
package com.gartatia.fragment.presenter;

import android.os.Bundle;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetObserver;
import com.gartatia.base.NetPresenter;
import com.gartatia.base.PreCallback;
import com.gartatia.fragment.contract.AbsPaginationContract;
import com.gartatia.fragment.contract.AvContract;
import com.gartatia.model.AvModule;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Preconditions;
import com.gartatia.utils.Rxs;

import java.util.List;
import java.util.Map;

public class AvSeriesPresenter extends NetPresenter<AvContract.ISeriesView> implements AvContract.ISeriesPresenter {

    @Override
    public void start() {

    }

    @Override
    public void loadItems(final AbsPaginationContract.UpdateType type, Bundle args) {
        String id = args.getString("id");
        String token = AppManager.get().getToken();
        // Unlike AvPresenter, this presenter reads "page" as a string, so callers must store it
        // with putString; the id and the token are sent alongside it.
        String page = args.getString("page");
        Map<String, String> params = Datas.paramsOf(
                "id", id,
                "page", page,
                "pageSize", "10",
                "token", token,
                "methodName", "video_series"
        );
        pushTask(Rxs.applyBase(service.avSeries(params))
                .subscribeWith(new NetObserver<>(new PreCallback<AvModule.Series>(view) {
                    @Override
                    public void onPrepare() {
                        // Refresh and load-more calls skip PreCallback's preparing UI.
                        if (type == AbsPaginationContract.UpdateType.TYPE_DEFAULT) super.onPrepare();
                    }

                    @Override
                    public void onEcho(AppEcho<AvModule.Series> echo) {
                        AvModule.Series series = echo.data();
                        // A null response returns without calling onEndOfPage, leaving the paging
                        // state as it was.
                        if (series == null) return;
                        List<AvModule.Common.Series> items = series.series;
                        AvSeriesPresenter.this.view.showItems(type, items);
                        // Same threshold as the list presenter: 10 series entries means load more,
                        // while fewer or none ends paging.
                        if (10 <= (Preconditions.isNullOrEmpty(items) ? 0 : items.size())) {
                            AvSeriesPresenter.this.view.onLoadMore();
                        } else AvSeriesPresenter.this.view.onEndOfPage();
                    }

                    @Override
                    public void onFailure(AppExp e) {
                        // Failures of non-default loads are dropped here, so they show no failure
                        // UI from this callback.
                        if (type == AbsPaginationContract.UpdateType.TYPE_DEFAULT) super.onFailure(e);
                    }
                })));
    }
}
