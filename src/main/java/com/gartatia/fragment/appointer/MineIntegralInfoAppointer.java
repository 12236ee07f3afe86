/*
 * Fetches rank information for MineIntegralInfoActivity in one request and passes the data to
 * view.setData, or shows the error text in a long toast.
 */
package com.gartatia.fragment.appointer;

import android.text.TextUtils;
import android.widget.Toast;

import com.gartatia.activity.MineIntegralInfoActivity;
import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.model.AppRankInfoBean;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;

import java.util.Map;

public class MineIntegralInfoAppointer extends BaseAppointer<MineIntegralInfoActivity> {

    public MineIntegralInfoAppointer(MineIntegralInfoActivity view) {
        super(view);
    }

    /**
     * The token is sent as an empty string when none is stored; there is no login check.
     */
    public void app_rankInfo() {
        String token = TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken();
        Map<String, String> params = Datas.paramsOf("token", token, "methodName", "app_rankInfo");
        pushTask(Rxs.applyBase(service.app_rankInfo(params)).subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<AppRankInfoBean>() {

            @Override
            public void onEcho(AppEcho<AppRankInfoBean> echo) {
                view.setData(echo.data());
            }

            @Override
            public void onFailure(AppExp e) {
                // The text comes from getMessage() of the exception, not from msg() as in the
                // other callbacks.
                view.showTost(e.getMessage(), Toast.LENGTH_LONG);
            }

        })));
    }
}
