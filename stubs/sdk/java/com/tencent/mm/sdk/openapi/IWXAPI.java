// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves: the app's handle
// on WeChat.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    /**
     * The SDK level of the installed WeChat, 0 without WeChat.
     */
    int getWXAppSupportAPI();

    boolean sendReq(BaseReq req);
}
