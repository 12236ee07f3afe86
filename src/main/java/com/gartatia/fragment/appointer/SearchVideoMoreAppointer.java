/*
 * Searches video collections page by page through service.user_myCollect with methodName
 * "video_series", and passes the result bean and its page back to the fragment. A failure is
 * always reported to the view. The two token-expiry codes also show the login prompt and clear the
 * stored token.
 */
package com.gartatia.fragment.appointer;

import android.os.Bundle;
import android.text.TextUtils;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.fragment.SearchVideoMoreFragment;
import com.gartatia.model.UserMyCollectBean;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;

import java.util.Map;

/**
 * @see UserMyCollectBean 合辑数据模型
 *
 */
public class SearchVideoMoreAppointer extends BaseAppointer<SearchVideoMoreFragment> {
    public SearchVideoMoreAppointer(SearchVideoMoreFragment view) {
        super(view);
    }

    /**
     * The token falls back to "" when null or empty. page and pageSize read 0 from the bundle when
     * absent.
     */
    public void user_myCollect(Bundle bundle, String search) {
        final String token = TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken();
        final int page = bundle.getInt("page");
        final int pageSize = bundle.getInt("pageSize");

        // lng and lat are fixed literal strings, so every request sends the same coordinates
        // whatever the device's location.
        final Map<String, String> paramsOf = Datas.paramsOf("page", "" + page, "pageSize", "" + pageSize,
                "token", token, "name", search,
                "lng", "119.987711", "lat", "31.840686", "methodName", "video_series");
        pushTask(Rxs.applyBase(service.user_myCollect(paramsOf))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<UserMyCollectBean>() {
                    @Override
                    public void onEcho(AppEcho<UserMyCollectBean> echo) {
                        view.responseListData(true, page, echo.data(), null);
                    }

                    @Override
                    public void onFailure(AppExp e) {
                        // The view is told about the failure first. The token check below runs
                        // after that, so both happen for codes 1023 and 1024.
                        view.responseListData(false, page, null, e);

                        // token过期
                        if (e.code() == 1024 || e.code() == 1023) {
                            view.showUnLoginSnackbar();
                            AppManager.get().setToken("");
                        }
                    }
                })));
    }
}
