/*
 * Runs a paged activity search: it sends page, pageSize, type "1" and the search name with
 * methodName "app_search", and passes the result list and its page back to the fragment. No login
 * token is included.
 */
package com.gartatia.fragment.appointer;

import android.os.Bundle;
import android.text.TextUtils;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.fragment.SearchMovementListFragment;
import com.gartatia.model.AppActivityListBean;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;

import java.util.List;
import java.util.Map;

/**
 * @see AppActivityListBean 活动数据模型
 *
 */
public class SearchMovementListAppointer extends BaseAppointer<SearchMovementListFragment> {
    public SearchMovementListAppointer(SearchMovementListFragment view) {
        super(view);
    }

    /**
     * page and pageSize are read from the bundle, where Bundle.getInt gives 0 for a missing key.
     * page is kept final so the view can match the response to the page it asked for.
     */
    public void app_activityList(Bundle bundle, String search) {
        final int page = bundle.getInt("page");
        final int pageSize = bundle.getInt("pageSize");
        // A null or empty search is sent as "", so the name parameter is never null.
        search = TextUtils.isEmpty(search) ? "" : search;
        final Map<String, String> paramsOf = Datas.paramsOf("page", "" + page, "pageSize", "" + pageSize, "type", "1", "name", search, "methodName", "app_search");
        pushTask(Rxs.applyBase(service.app_search_activity(paramsOf))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<List<AppActivityListBean.ActivityListBean>>() {
                    @Override
                    public void onEcho(AppEcho<List<AppActivityListBean.ActivityListBean>> echo) {
                        // On success the list goes to the view with a null error. The failure
                        // branch sends null data plus the exception for the same page.
                        view.responseListData(true, page, echo.data(), null);
                    }

                    @Override
                    public void onFailure(AppExp e) {
                        view.responseListData(false, page, null, e);
                    }
                })));
    }
}
