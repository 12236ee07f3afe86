/*
 * Loads one page of selectable pictures for a punch task. It sends the page, the page size and the
 * stored token, and gives the result or the failure back to PunchTaskChangePicFragment together
 * with the requested page number.
 */
package com.gartatia.fragment.appointer;

import android.os.Bundle;
import android.text.TextUtils;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.fragment.PunchTaskChangePicFragment;
import com.gartatia.model.PunchFindPicListBean;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;

import java.util.Map;

public class PunchTaskChangePicAppointer extends BaseAppointer<PunchTaskChangePicFragment> {

    public PunchTaskChangePicAppointer(PunchTaskChangePicFragment view) {
        super(view);
    }

    /**
     * Page and page size come from args, with 0 for a missing key. A null or empty token is sent
     * as "".
     */
    public void app_findPicList(Bundle args) {
        String token = TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken();
        final int page = args.getInt("page");
        int pageSize = args.getInt("pageSize");

        Map<String, String> params = Datas.paramsOf("page", page + ""
                , "pageSize", pageSize + ""
                , "token", token
                , "methodName", "app_findPicList");
        pushTask(Rxs.applyBase(service.app_findPicList(params))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<PunchFindPicListBean>() {
                    @Override
                    public void onEcho(AppEcho<PunchFindPicListBean> echo) {
                        view.responseListData(true, page, echo.data(), null);
                    }

                    @Override
                    public void onFailure(AppExp e) {
                        // The failure reaches the list first, so paging can react. Then codes 1024
                        // or 1023 clear the stored token and show the login prompt.
                        view.responseListData(false, page, null, e);
                        if (e.code() == 1024
                                || e.code() == 1023) {
                            view.showUnLoginSnackbar();
                            AppManager.get().setToken("");
                        }
                    }
                }))
        );
    }


}
