/*
 * Loads a user's photo works, ten per page, for a list view. It reads page, keywords, uid and an
 * optional isGoodWorks flag from the Bundle and calls app_findMoreList with type "2" through
 * service.photos. It shows each page via view.showItems and then reports whether paging continues.
 * start is empty, so nothing loads until the view calls loadItems.
 */
package com.gartatia.fragment.presenter;

import android.os.Bundle;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetObserver;
import com.gartatia.base.NetPresenter;
import com.gartatia.base.PreCallback;
import com.gartatia.fragment.contract.AbsPaginationContract;
import com.gartatia.fragment.contract.ReporterPhotoListContract;
import com.gartatia.model.ReporterUserWorks;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Preconditions;
import com.gartatia.utils.Rxs;

import java.util.List;
import java.util.Map;

/**
 * 记者作品照片
 */
public class ReporterPhotoListPresenter extends NetPresenter<ReporterPhotoListContract.IView>
        implements ReporterPhotoListContract.IPresenter {

    @Override public void start() {
    }

    @Override public void loadItems(final AbsPaginationContract.UpdateType type, Bundle args) {
        // params
        final String token = AppManager.get().getToken();
        // Missing keys fall back to page 1, an empty title filter and a null is_commend value; uid
        // is sent as user_id as it is read.
        final int page = args.getInt("page", 1);
        String keywords = args.getString("keywords", "");
        String userId = args.getString("uid");
        String isGoodWorks = args.getString("isGoodWorks", null);
        Map<String, String> params = Datas.paramsOf(
                "user_id", userId,
                "token", token,
                "type", "2",
                "is_commend", isGoodWorks,
                "title", keywords,
                "page", page + "",
                "pageSize", "10",
                "methodName", "app_findMoreList");
        pushTask(Rxs.applyBase(service.photos(params))
                .subscribeWith(new NetObserver<>(new PreCallback<List<ReporterUserWorks.PhotoItem>>(view) {
                    // The type captured from loadItems decides whether the base prepare handling
                    // runs for this request.
                    @Override public void onPrepare() {
                        // only the default load shows the prepare UI
                        if (type == AbsPaginationContract.UpdateType.TYPE_DEFAULT) {
                            super.onPrepare();
                        }
                    }

                    @Override public void onEcho(AppEcho<List<ReporterUserWorks.PhotoItem>> echo) {
                        List<ReporterUserWorks.PhotoItem> reports = echo.data();
                        view.showItems(type, reports);
                        // The count drives paging: a reply of 10 photos gives onLoadMore, while 3
                        // photos or a null list (count 0) gives onEndOfPage.
                        int count = Preconditions.isNullOrEmpty(reports) ? 0 : reports.size();
                        if (10 <= count) {
                            view.onLoadMore();
                        } else {
                            view.onEndOfPage();
                        }
                    }
                })));
    }
}
