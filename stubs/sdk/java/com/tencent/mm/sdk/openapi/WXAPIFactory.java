// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves.
// The handle asks the package manager for the WeChat app (com.tencent.mm) and reads its SDK level
// from its meta-data, as the SDK does. This build carries no WeChat protocol, so a request is
// never handed over: sendReq answers false, which is also what a phone without WeChat answers.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXApi(context.getApplicationContext());
    }

    private static final class WXApi implements IWXAPI {
        private static final String WECHAT_PACKAGE = "com.tencent.mm";
        private static final String SDK_LEVEL_KEY = "com.tencent.mm.BuildInfo.OPEN_SDK_VERSION";

        private final Context context;

        WXApi(Context context) {
            this.context = context;
        }

        /**
         * Registering needs WeChat to register with.
         */
        @Override
        public boolean registerApp(String appId) {
            return isWXAppInstalled();
        }

        private boolean isWXAppInstalled() {
            return wechatInfo() != null;
        }

        @Override
        public int getWXAppSupportAPI() {
            ApplicationInfo info = wechatInfo();
            if (info == null || info.metaData == null) {
                return 0;
            }
            return info.metaData.getInt(SDK_LEVEL_KEY, 0);
        }

        @Override
        public boolean sendReq(BaseReq req) {
            // No WeChat protocol in this build to hand a request over with, so none is sent.
            return false;
        }

        private ApplicationInfo wechatInfo() {
            try {
                return context.getPackageManager()
                        .getApplicationInfo(WECHAT_PACKAGE, PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }
    }
}
