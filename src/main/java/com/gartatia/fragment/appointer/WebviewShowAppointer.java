/*
 * Fetches share information for a page shown in WebviewShowFragment and writes it straight into
 * that fragment's shareInfoVO field. app_shareInfo builds the request parameters, sends them
 * through service.app_shareInfo wrapped by Rxs.applyBase, and hands the subscription to pushTask.
 */
package com.gartatia.fragment.appointer;

import android.text.TextUtils;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.fragment.WebviewShowFragment;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;
import com.telvivo.modulebase.gartatia.model.ShareInfoVO;

import java.util.Map;

/** web页面，辅助类 */

public class WebviewShowAppointer extends BaseAppointer<WebviewShowFragment>{

  private boolean isFirstLoading = true;

  public WebviewShowAppointer(WebviewShowFragment view) {
    super(view);
  }

  public void app_shareInfo(int type, String id) {
    // A null or empty token from AppManager is sent as an empty string, so the token value is
    // never null.
    final String token = TextUtils.isEmpty(AppManager.get().getToken()) ? "" :
        AppManager.get().getToken();
    // device_type is always "2", and type is turned into text, for example 3 becomes "3".
    Map<String, String> params = Datas.paramsOf(
        "device_type", "2",
        "id", id,
        "type", type + "",
        "token", token,
        "methodName", "app_shareInfo"
    );
    pushTask(Rxs.applyBase(service.app_shareInfo(params))
        .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<ShareInfoVO>() {
          @Override
          public void onEcho(AppEcho<ShareInfoVO> echo) {
            // On success the fragment field is overwritten with echo.data().
            view.shareInfoVO = echo.data();
          }

          // A failure sets nothing, so shareInfoVO keeps whatever value it had before.
          @Override
          public void onFailure(AppExp e) {
          }
        })));
  }
}
