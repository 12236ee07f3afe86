/*
 * Loads the user's points history one page of ten at a time. loadItems sends the page number from
 * the bundle and shows the returned hisList for the given update type. The size of that list then
 * decides whether the view is told that another page may follow.
 */
package com.gartatia.fragment.presenter;

import android.os.Bundle;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetObserver;
import com.gartatia.base.NetPresenter;
import com.gartatia.base.PostCallback;
import com.gartatia.fragment.contract.AbsPaginationContract;
import com.gartatia.fragment.contract.MyContract;
import com.gartatia.model.UserModule;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Preconditions;
import com.gartatia.utils.Rxs;

import java.util.Map;

public class MyPointsPresenter extends NetPresenter<MyContract.IPointsView> implements
        MyContract.IPointsPresenter {
    @Override
    public void start() {

    }

    @Override
    public void loadItems(AbsPaginationContract.UpdateType type, Bundle args) {
        final String token = AppManager.get().getToken();
        // A missing "page" entry defaults to 1.
        final int page = args.getInt("page", 1);

        final Map<String, String> params = Datas.paramsOf("token", token,
                "page", "" + page, "pageSize", "10",
                "methodName", "user_findRankLogList");
        pushTask(Rxs.applyBase(service.points(params))
                .subscribeWith(new NetObserver<>(new PostCallback<UserModule.Point>(view) {

                    @Override
                    public void onEcho(AppEcho<UserModule.Point> echo) {
                        final UserModule.Point points = echo.data();
                        MyPointsPresenter.this.view.showItems(type, points.hisList);
                        // A null or empty hisList counts as zero items.
                        final int count = Preconditions.isNullOrEmpty(points.hisList) ? 0 : points
                                .hisList.size();
                        // A full page means more may follow: 10 entries call onLoadMore, while 7
                        // or 0 call onEndOfPage. The threshold matches the pageSize of "10" sent
                        // above.
                        if (10 <= count) {
                            MyPointsPresenter.this.view.onLoadMore();
                        } else {
                            MyPointsPresenter.this.view.onEndOfPage();
                        }
                    }
                })));
    }
}
