/*
 * Presenter that loads one page of the logged-in user's collected items of type "1" and hands it
 * to MineCollectMovementFragment.responseListData together with the page number. page and pageSize
 * come from the caller's Bundle, where a missing key reads as 0. When not logged in, only the
 * snackbar is shown and no request is sent.
 */
package com.gartatia.fragment.appointer;

import android.os.Bundle;
import android.text.TextUtils;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.fragment.MineCollectMovementFragment;
import com.gartatia.model.UserMyCollectBean;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;

import java.util.Map;

public class MineCollectMovementAppointer extends BaseAppointer<MineCollectMovementFragment> {

    public MineCollectMovementAppointer(MineCollectMovementFragment view) {
        super(view);
    }

    public void app_activityList(Bundle args) {
        if (!AppManager.get().hasLogin()) {
            view.showUnLoginSnackbar();
            return;
        }
        String token = TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken();
        // page is final so both callbacks can pass it back, letting the fragment place the result
        // or the error on the right page.
        final int page = args.getInt("page");
        int pageSize = args.getInt("pageSize");
        // lng and lat are fixed strings, so every request sends the same coordinates whatever the
        // device position.
        Map<String, String> params = Datas.paramsOf("page", "" + page
                , "pageSize", "" + pageSize, "token", token
                , "lng", "119.987711", "lat", "31.840686"
                , "type", "1", "methodName", "user_myCollect");
        pushTask(Rxs.applyBase(service.user_myCollect(params))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<UserMyCollectBean>() {
                    @Override
                    public void onEcho(AppEcho<UserMyCollectBean> echo) {
                        view.responseListData(true,page, echo.data(), null);
                    }

                    @Override
                    public void onFailure(AppExp e) {
                        view.responseListData(false, page, null, e);
                        // The fragment is told of the failure first. Codes 1024 and 1023 then also
                        // show the login snackbar and clear the stored token.
                        if (e.code() == 1024 || e.code() == 1023) {
                            view.showUnLoginSnackbar();
                            AppManager.get().setToken("");
                        }
                    }
                })));
    }
}
