/*
 * Fetches the current user's system messages when started and shows them in the view. loadMsgs
 * requests page 1 with the stored token and passes the echoed list to showMsgs.
 */
package com.gartatia.fragment.presenter;

import android.os.Bundle;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetObserver;
import com.gartatia.base.NetPresenter;
import com.gartatia.base.PreCallback;
import com.gartatia.fragment.contract.MsgContract;
import com.gartatia.model.MsgModule;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;

import java.util.List;
import java.util.Map;

public class MsgSysPresenter extends NetPresenter<MsgContract.ISysView> implements
        MsgContract.ISysPresenter {

    @Override
    public void start() {
        // loadMsgs never reads its bundle, so null is enough here.
        loadMsgs(null);
    }

    @Override
    public void loadMsgs(Bundle args) {
        final String token = AppManager.get().getToken();
        // The page is fixed at "1" and no page size is sent, so every call requests the same first
        // page.
        final Map<String, String> params = Datas.paramsOf(
                "token", token,
                "page", "1",
                "methodName", "app_systemMessage"
        );

        pushTask(Rxs.applyBase(service.msgSys(params))
                .subscribeWith(new NetObserver<>(new PreCallback<List<MsgModule.Sys>>(view) {

                    @Override
                    public void onEcho(AppEcho<List<MsgModule.Sys>> echo) {
                        MsgSysPresenter.this.view.showMsgs(echo.data());
                    }
                }))
        );
    }
}
