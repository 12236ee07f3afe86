/*
 * Fetches share information for an item given by type and id, and stores the reply directly in the
 * fragment's shareInfoVO field. Nothing is shown to the user for either outcome.
 */
package com.gartatia.fragment.appointer;

import android.text.TextUtils;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.fragment.MineShareInfoFragment;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;
import com.telvivo.modulebase.gartatia.model.ShareInfoVO;

import java.util.Map;

/**
 * com.gartatia.fragment.appointer.MineShareInfoAppointer
 */

public class MineShareInfoAppointer extends BaseAppointer<MineShareInfoFragment> {

    public MineShareInfoAppointer(MineShareInfoFragment view) {
        super(view);
    }

    public void app_shareInfo(int type, String id) {
        String token = TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken();
        // The request carries device_type 2, the id, the type and the method name.
        Map<String, String> params = Datas.paramsOf("device_type", "2", "id", id, "type", "" + type, "methodName", "app_shareInfo");

        pushTask(Rxs.applyBase(service.app_shareInfo(params))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<ShareInfoVO>() {
                    @Override
                    public void onEcho(AppEcho<ShareInfoVO> echo) {
                        view.shareInfoVO = echo.data();
                    }

                    // A failed request is ignored, so shareInfoVO keeps whatever value it had
                    // before.
                    @Override
                    public void onFailure(AppExp e) {
                    }
                })));
    }
}
