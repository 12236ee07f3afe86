package com.telvivo.modulebase.gartatia.communication;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telvivo.modulebase.common.utils.CompatAppVote3;

public class ImageDisplayUtil {

    /**
     * Shows a "V3" image: a full http(s) address as it is, a bare file id through
     * CompatAppVote3.BASE_IMG_URL.
     */
    public static void displayV3Image(String url, ImageView target) {
        String address = url;
        if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
            address = CompatAppVote3.BASE_IMG_URL + url;
        }
        Glide.with(target.getContext()).load(address).into(target);
    }
}
