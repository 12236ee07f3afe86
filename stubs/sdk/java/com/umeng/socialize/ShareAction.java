// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves: one share to a
// platform. Without the platform's app it answers onError with the not-installed error, as the
// SDK does; with it, it hands the share to that app (an ACTION_SEND intent to its package with the
// title, text, link and picture) and keeps the listener until the app's answer comes back through
// the callback activity (WXCallbackActivity, WBShareCallBackActivity), which calls answer().
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    /** The link and picture of the share, beside Intent.EXTRA_TITLE and EXTRA_TEXT. */
    public static final String EXTRA_LINK = "umeng.share.link";
    public static final String EXTRA_PICTURE = "umeng.share.picture";
    /** The platform app's answer to the callback activity: 0 shared, -2 cancelled, else failed. */
    public static final String EXTRA_RESULT = "umeng.share.result";
    public static final int RESULT_OK = 0;
    public static final int RESULT_CANCEL = -2;

    /** The share that waits for its platform's answer; a newer share replaces it. */
    private static ShareAction pending;

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMWeb web;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        String app = packageOf(platform);
        try {
            activity.getPackageManager().getPackageInfo(app, 0);
        } catch (PackageManager.NameNotFoundException e) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(platform, new Throwable("没有安装应用"));
                }
            });
            return;
        }
        pending = this;
        activity.startActivity(new Intent(Intent.ACTION_SEND).setPackage(app).setType("text/plain")
                .putExtra(Intent.EXTRA_TITLE, web.getTitle()).putExtra(Intent.EXTRA_TEXT, web.getDescription())
                .putExtra(EXTRA_LINK, web.toUrl())
                .putExtra(EXTRA_PICTURE, web.getThumbImage() == null ? null : web.getThumbImage().toUrl()));
    }

    /**
     * Reports the platform app's answer, the intent that started the callback activity, to the
     * pending share's listener.
     */
    public static void answer(Intent intent) {
        ShareAction share = pending;
        pending = null;
        if (share == null) {
            return;
        }
        int result = intent.getIntExtra(EXTRA_RESULT, RESULT_CANCEL);
        if (result == RESULT_OK) {
            share.listener.onResult(share.platform);
        } else if (result == RESULT_CANCEL) {
            share.listener.onCancel(share.platform);
        } else {
            share.listener.onError(share.platform, new Throwable("分享出错: " + result));
        }
    }

    /** The app that shares to the platform: QQ and Qzone share through QQ. */
    private static String packageOf(SHARE_MEDIA platform) {
        switch (platform) {
            case WEIXIN:
            case WEIXIN_CIRCLE:
                return "com.tencent.mm";
            case SINA:
                return "com.sina.weibo";
            default:
                return "com.tencent.mobileqq";
        }
    }
}
