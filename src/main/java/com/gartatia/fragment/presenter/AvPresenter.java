/*
 * Pages through a video list for a view. loadItems builds the request map from the Bundle and the
 * stored token, then pushes one network task. Its callback sends each result either to the header
 * or to the item list, and then to either the load-more or the end-of-page state. loadHeader has
 * no request of its own and goes through the same path. Likes go to an inner like module, which
 * the constructor registers, after the Bundle is tagged with the video-specific method and id key.
 */
package com.gartatia.fragment.presenter;

import android.os.Bundle;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.base.NetPresenter;
import com.gartatia.fragment.contract.AbsPaginationContract;
import com.gartatia.fragment.contract.AvContract;
import com.gartatia.model.AvModule;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Preconditions;
import com.gartatia.utils.Rxs;

import java.util.List;
import java.util.Map;

public class AvPresenter extends NetPresenter<AvContract.IView> implements AvContract.IPresenter {

    /**
     * The like module's hooks drive only the post-UI layer of the view. A like therefore shows and
     * clears its own progress without touching the full-screen loading UI.
     */
    private AbsLikePresenter<AvContract.IView> mLikePresenter = new AbsLikePresenter<AvContract.IView>() {
        @Override
        public void onPrepare() {
            view.showPostPrepareUi();
        }

        @Override
        public void onPeace() {
            view.clearPostUi();
        }
    };

    public AvPresenter() {
        addPresenterModule(mLikePresenter);
    }

    @Override
    public void start() {
        
    }

    @Override
    public void loadHeader(final AbsPaginationContract.UpdateType type, Bundle args) {
        // Header and items share one endpoint; onEcho decides by the update type which view method
        // receives the data.
        loadItems(type, args);
    }

    @Override
    public void loadItems(final AbsPaginationContract.UpdateType type, Bundle args) {
        // "page" must be stored as an int. pageSize is fixed at 10, the same number the load-more
        // check below compares against.
        final int page = args.getInt("page");
        String token = AppManager.get().getToken();
        String contentType = args.getString("type");
        Map<String, String> params = Datas.paramsOf(
                "type", contentType,
                "page", page + "",
                "pageSize", "10",
                "token", token,
                "methodName", "video_index"
        );
        pushTask(Rxs.applyBase(service.av(params))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<AvModule.Common>() {

                    @Override
                    public void onPrepare() {
                        // Only the first load shows the full-screen preparing UI; refresh and
                        // load-more requests show nothing here.
                        if (type == AbsPaginationContract.UpdateType.TYPE_DEFAULT) AvPresenter.this.view.showPrePrepareUi();
                    }

                    @Override
                    public void onEcho(AppEcho<AvModule.Common> echo) {
                        // A response with no data ends paging at once without showing anything.
                        if (echo.data() == null) {
                            AvPresenter.this.view.onEndOfPage();
                            return;
                        }
                        List<AvModule.Common.Item> items = echo.data().items;
                        // Default and refresh loads hand the whole response to showHeader; any
                        // other type passes only the item list to showItems.
                        if (type == AbsPaginationContract.UpdateType.TYPE_DEFAULT || type == AbsPaginationContract.UpdateType.TYPE_REFRESH)
                            AvPresenter.this.view.showHeader(type, echo.data());
                        else AvPresenter.this.view.showItems(type, items);
                        // A full page means more may follow: 10 items calls onLoadMore, while 7
                        // items, or a null or empty list counted as 0, calls onEndOfPage.
                        if (10 <= (Preconditions.isNullOrEmpty(items) ? 0 : items.size())) {
                            AvPresenter.this.view.onLoadMore();
                        } else AvPresenter.this.view.onEndOfPage();
                    }

                    @Override
                    public void onFailure(AppExp e) {
                        if (type == AbsPaginationContract.UpdateType.TYPE_DEFAULT) AvPresenter.this.view.showPreFailureUi(e);
                        else AvPresenter.this.view.showPostFailureUi(e);
                    }

                    @Override
                    public void onPeace() {
                        // Both layers are cleared because which one was shown depends on the
                        // update type.
                        AvPresenter.this.view.clearPreUi();
                        AvPresenter.this.view.clearPostUi();
                    }
                })));
    }

    @Override
    public void like(Bundle args) {
        // Tags the Bundle with the video like method and the detail-id key before the like module
        // receives it.
        Datas.argsOf(args,
                "method", "user_likeVedio",
                "detailId", "id"
        );
        mLikePresenter.like(args);
    }
}
