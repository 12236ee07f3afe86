/*
 * Runs a paged project search: it sends page, pageSize, the login token (or "" when empty), type
 * "3" and the search name with methodName "app_search", then passes the returned list and its page
 * back to the fragment.
 */
package com.gartatia.fragment.appointer;

import android.os.Bundle;
import android.text.TextUtils;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.fragment.SearchProjectListFragment;
import com.gartatia.model.AppSubjectListBean;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;

import java.util.List;
import java.util.Map;

/**
 * @see AppSubjectListBean 搜索的项目数据模型
 *
 */
public class SearchProjectListAppointer extends BaseAppointer<SearchProjectListFragment> {
    public SearchProjectListAppointer(SearchProjectListFragment view) {
        super(view);
    }

    /**
     * page and pageSize come from the bundle, and Bundle.getInt gives 0 for a missing key. Unlike
     * the activity search, search is passed as given here and is not turned into "".
     */
    public void app_subjectList(Bundle bundle, String search) {
        final int page = bundle.getInt("page");
        final int pageSize = bundle.getInt("pageSize");
        // TextUtils.isEmpty covers null as well, so an absent token is always sent as "".
        final String token = TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken();

        final Map<String, String> paramsOf = Datas.paramsOf("page", "" + page, "pageSize", "" + pageSize, "token", token, "type", "3", "name", search, "methodName", "app_search");
        pushTask(Rxs.applyBase(service.app_search_subjectList(paramsOf))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<List<AppSubjectListBean.SubjectListBean>>() {
                    @Override
                    public void onEcho(AppEcho<List<AppSubjectListBean.SubjectListBean>> echo) {
                        // The response's page is the captured request page, so the view can tell a
                        // first load from a later page. Failure mirrors this with null data and
                        // the exception.
                        view.responseListData(true, page, echo.data(), null);
                    }

                    @Override
                    public void onFailure(AppExp e) {
                        view.responseListData(false, page, null, e);
                    }
                })));

    }
}
