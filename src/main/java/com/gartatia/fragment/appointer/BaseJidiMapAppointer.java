/*
 * Loads the bases around a coordinate for a map fragment. It sends lng, lat, the stored token and
 * a methodName through the service, shows a progress indicator while the request runs, and passes
 * the returned list to the fragment's responseData. On error code 1024 or 1023 it shows the login
 * snackbar and clears the stored token. Any other failure is dropped without a message to the
 * user.
 */
package com.gartatia.fragment.appointer;

import android.text.TextUtils;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.fragment.BaseJidiMapFragment;
import com.gartatia.model.AppFindBaseListBean;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;

import java.util.List;
import java.util.Map;

public class BaseJidiMapAppointer extends BaseAppointer<BaseJidiMapFragment> {
    public BaseJidiMapAppointer(BaseJidiMapFragment view) {
        super(view);
    }

    /**
     * Coordinates arrive as strings and are sent as given. A null or empty token becomes an empty
     * string.
     */
    public void app_findBaseList(String lng, String lat) {
        String token = TextUtils.isEmpty(AppManager.get().getToken()) ? ""
                : AppManager.get().getToken();
        Map<String, String> params = Datas.paramsOf("lng", "" + lng, "lat", "" + lat,"token",token, "methodName", "app_findBaseList");
        pushTask(Rxs.applyBase( service.app_findBaseList(params))
                .subscribeWith(new NetObserver<List<AppFindBaseListBean>>(new NetCallback.SimpleNetCallback<List<AppFindBaseListBean>>() {
                    @Override
                    public void onPrepare() {
                        view.showProgress("app_findBaseList");
                    }

                    @Override
                    public void onPeace() {
                        view.dismissProgress();
                    }


                    @Override
                    public void onEcho(AppEcho<List<AppFindBaseListBean>> echo) {
                        view.responseData(echo.data());


                    }

                    @Override
                    public void onFailure(AppExp e) {
                        if (e.code() == 1024 || e.code() == 1023) {
                            view.showUnLoginSnackbar();
                            AppManager.get().setToken("");
                        }
                    }
                })));


    }

}
