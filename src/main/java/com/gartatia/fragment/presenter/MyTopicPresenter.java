/*
 * Loads the user's topics page by page, ten per page, filtered by the bundle's "type" entry. The
 * echoed list is shown for the given update type. Its size decides whether the view is told to
 * load more or that paging has ended.
 */
package com.gartatia.fragment.presenter;

import android.os.Bundle;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetObserver;
import com.gartatia.base.NetPresenter;
import com.gartatia.base.PreCallback;
import com.gartatia.fragment.contract.AbsPaginationContract;
import com.gartatia.fragment.contract.MyContract;
import com.gartatia.model.UserModule;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Preconditions;
import com.gartatia.utils.Rxs;

import java.util.List;
import java.util.Map;

public class MyTopicPresenter extends NetPresenter<MyContract.ITopicView> implements
        MyContract.ITopicPresenter {
    @Override
    public void start() {

    }

    @Override
    public void loadItems(AbsPaginationContract.UpdateType type, Bundle args) {
        final String token = AppManager.get().getToken();
        // A missing "page" entry defaults to 1.
        final int page = args.getInt("page", 1);
        // The bundle's "type" string is sent as the "type" request parameter. It is separate from
        // the UpdateType argument.
        final String status = args.getString("type");

        final Map<String, String> params = Datas.paramsOf(
                "token", token,
                "type", status,
                "page", "" + page,
                "pageSize", "10",
                "methodName", "user_findMySubjectList"
        );
        pushTask(Rxs.applyBase(service.topics(params))
                .subscribeWith(new NetObserver<>(new PreCallback<List<UserModule.Topic>>(view) {
                    // Only a TYPE_DEFAULT load runs the inherited onPrepare handling; other update
                    // types skip it.
                    @Override
                    public void onPrepare() {
                        if (type == AbsPaginationContract.UpdateType.TYPE_DEFAULT)
                            super.onPrepare();
                    }

                    @Override
                    public void onEcho(AppEcho<List<UserModule.Topic>> echo) {
                        final List<UserModule.Topic> topics = echo.data();
                        MyTopicPresenter.this.view.showItems(type, topics);
                        // A null or empty list counts as zero. 10 or more topics call onLoadMore,
                        // and fewer call onEndOfPage, in line with the page size of 10.
                        final int count = Preconditions.isNullOrEmpty(topics) ? 0 : topics.size();
                        if (10 <= count) {
                            MyTopicPresenter.this.view.onLoadMore();
                        } else {
                            MyTopicPresenter.this.view.onEndOfPage();
                        }
                    }
                })));
    }
}
