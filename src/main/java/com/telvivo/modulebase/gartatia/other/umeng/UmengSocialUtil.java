/*
 * Shares a web link with a title, a description and an optional thumbnail to one platform through
 * the Umeng share API, and reports the outcome to the given listener.
 */
package com.telvivo.modulebase.gartatia.other.umeng;

import android.app.Activity;
import android.text.TextUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 友盟分享
 */
public class UmengSocialUtil {

    public static void socialShare(Activity activity, SHARE_MEDIA platform, String title,
                                   String content, String url, String pic,
                                   UMShareListener listener) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(content);
        // A null or empty pic shares the link without a thumbnail instead of building an image
        // from nothing.
        if (!TextUtils.isEmpty(pic)) {
            web.setThumb(new UMImage(activity, pic));
        }
        new ShareAction(activity).setPlatform(platform).withMedia(web).setCallback(listener).share();
    }
}
