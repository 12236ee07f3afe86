/*
 * Fetches the young reporter home for YoungReporterTopicFragment and passes the result, or the
 * error, to its responseListData.
 */
package com.gartatia.fragment.appointer;

import android.text.TextUtils;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.fragment.YoungReporterTopicFragment;
import com.gartatia.model.ReporterHome;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;

import java.util.Map;

/**
 * The topics come with the young reporter home (app_reporterIndex), which has no call of its own
 * for them.
 */
public class YoungReporterTopicAppointer extends BaseAppointer<YoungReporterTopicFragment> {
    public YoungReporterTopicAppointer(YoungReporterTopicFragment view) {
        super(view);
    }

    public void app_reporterIndex() {
        final String token = TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken();
        // Page and size are fixed at "1" and "10", so every call asks for the same first page.
        Map<String, String> params = Datas.paramsOf("page", "1", "pageSize", "10",
                "token", token, "methodName", "app_reporterIndex");
        pushTask(Rxs.applyBase(service.reporterHome(params))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<ReporterHome>() {
                    @Override
                    public void onEcho(AppEcho<ReporterHome> echo) {
                        // echo.data() may be null; responseListData treats that like an empty
                        // topic list.
                        view.responseListData(true, echo.data(), null);
                    }

                    @Override
                    public void onFailure(AppExp e) {
                        view.responseListData(false, null, e);
                        // For codes 1024 and 1023, after the list has ended its refresh, the
                        // unlogin snackbar shows and the stored token is set to "".
                        if (e.code() == 1024 || e.code() == 1023) {
                            view.showUnLoginSnackbar();
                            AppManager.get().setToken("");
                        }
                    }
                })));
    }
}
