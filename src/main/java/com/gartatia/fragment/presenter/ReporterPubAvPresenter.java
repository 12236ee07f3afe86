/*
 * Loads published videos in pages of 10, either for another user or for the signed-in user.
 * loadItems picks the endpoint from uid and sends type "2". On success it either clears the
 * posting UI when no data came back, or shows the videos and signals whether more pages exist.
 */
package com.gartatia.fragment.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetObserver;
import com.gartatia.base.NetPresenter;
import com.gartatia.base.PostCallback;
import com.gartatia.fragment.contract.AbsPaginationContract;
import com.gartatia.fragment.contract.ReporterPubContract;
import com.gartatia.model.Pub;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Preconditions;
import com.gartatia.utils.Rxs;

import java.util.List;
import java.util.Map;

public class ReporterPubAvPresenter extends NetPresenter<ReporterPubContract.IAvView>
        implements ReporterPubContract.IAvPresenter {

    @Override public void start() {

    }

    @Override public void loadItems(final AbsPaginationContract.UpdateType type, Bundle args) {
        // params
        String token = "";
        String uId = args.getString("uid");
        final int page = args.getInt("page", 1);
        String methodName;
        // TextUtils.isEmpty is true for a null or empty uid. A given uid queries
        // app_otherPublishList with an empty token; otherwise user_findMyPublishList is queried
        // with the session token.
        if (!TextUtils.isEmpty(uId)) {
            methodName = "app_otherPublishList";
        } else {
            methodName = "user_findMyPublishList";
            token = AppManager.get().getToken();
        }
        Map<String, String> params = Datas.paramsOf(
                "token", token,
                "user_id", uId,
                "type", "2",
                "page", page + "",
                "pageSize", "10",
                "methodName", methodName);
        pushTask(Rxs.applyBase(service.videos(params))
                .subscribeWith(new NetObserver<>(new PostCallback<Pub>(view) {
                    @Override public void onEcho(AppEcho<Pub> echo) {
                        Pub data = echo.data();
                        // Null data skips showItems and the paging callbacks. A Pub whose videos
                        // list is null or has fewer than 10 entries reaches onEndOfPage, and 10
                        // entries reach onLoadMore.
                        if (data == null) {
                            view.clearPostUi();
                        } else {
                            List<Pub.Av> videos = data.videos;
                            view.showItems(type, videos);
                            int count = Preconditions.isNullOrEmpty(videos) ? 0 : videos.size();
                            if (10 <= count) {
                                view.onLoadMore();
                            } else {
                                view.onEndOfPage();
                            }
                        }

                    }
                })));
    }
}
