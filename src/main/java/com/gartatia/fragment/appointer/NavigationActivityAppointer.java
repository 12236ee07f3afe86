/*
 * Fetches the message summary for the navigation activity and broadcasts one flag. The flag is
 * true when either the system or the push message group reports a non-zero count, and it is sent
 * through DispatchEventBusUtils.sendMsg_notificationFlag.
 */
package com.gartatia.fragment.appointer;

import com.gartatia.activity.NavigationActivity;
import com.gartatia.base.AppEcho;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.eventbus.DispatchEventBusUtils;
import com.gartatia.model.MsgModule;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;

import java.util.Map;

public class NavigationActivityAppointer extends BaseAppointer<NavigationActivity> {

  public NavigationActivityAppointer(NavigationActivity view) {
    super(view);
  }

  public void refreshMsgs() {
    // The token is read at call time and sent as is, even if empty.
    String token = AppManager.get().getToken();
    Map<String, String> params = Datas.paramsOf("token", token, "methodName", "app_message");

    pushTask(Rxs.applyBase(service.msgMain(params))
      .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<MsgModule.Main>() {

        @Override
        public void onEcho(AppEcho<MsgModule.Main> echo) {
          MsgModule.Main data = echo.data();
          // With null data no event is sent, so listeners keep their previous flag.
          if (data != null) {
            // Example: sys.count 0 and pushh.count 3 gives true. Both groups null or both counts 0
            // gives false, which is still sent.
            boolean hasMsg = false;
            // system msg
            if (data.sys != null && data.sys.count != 0) hasMsg = true;
            // push msg
            if (data.pushh != null && data.pushh.count != 0) hasMsg = true;
            DispatchEventBusUtils.sendMsg_notificationFlag(hasMsg);
          }
        }
      }))
    );

  }
}
