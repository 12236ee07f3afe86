/*
 * Fetches the current user's push messages when started and shows them in the view. loadMsgs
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

public class MsgPushPresenter extends NetPresenter<MsgContract.IPushView> implements
        MsgContract.IPushPresenter {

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
                "methodName", "app_pushMessage"
        );

        pushTask(Rxs.applyBase(service.msgPush(params))
                .subscribeWith(new NetObserver<>(new PreCallback<List<MsgModule.Push>>(view) {

                    @Override
                    public void onEcho(AppEcho<List<MsgModule.Push>> echo) {
                        MsgPushPresenter.this.view.showMsgs(echo.data());
                    }
                }))
        );
    }
}
