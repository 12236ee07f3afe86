package com.telvivo.modulebase.gartatia.other.umeng;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 友盟分享
 * <p>
 * The share SDK is not in this build. Without the platform's app the share ends as the SDK ends
 * it, in onError with its not-installed error; with the app there is still no SDK to hand the
 * share to, which is reported as an error too. The listener hears on the main thread, afterwards.
 */
public class UmengSocialUtil {

    public static void socialShare(Activity activity, final SHARE_MEDIA platform, String title,
                                   String content, String url, String pic,
                                   final UMShareListener listener) {
        final boolean installed = isInstalled(activity, packageOf(platform));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!installed) {
                    listener.onError(platform, new Throwable("没有安装应用"));
                } else {
                    listener.onError(platform, new UnsupportedOperationException("未集成分享组件"));
                }
            }
        });
    }

    /**
     * The app that shares to the platform.
     */
    private static String packageOf(SHARE_MEDIA platform) {
        switch (platform) {
            case WEIXIN:
            case WEIXIN_CIRCLE:
                return "com.tencent.mm";
            case SINA:
                return "com.sina.weibo";
            default:
                // QQ and Qzone share through QQ.
                return "com.tencent.mobileqq";
        }
    }

    private static boolean isInstalled(Activity activity, String packageName) {
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
