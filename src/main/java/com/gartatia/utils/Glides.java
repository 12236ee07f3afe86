/*
 * Loads images into ImageViews with Glide 3 in four shapes: plain, fit-centered, circular avatar
 * and rounded corner. The circle and corner variants decode to a Bitmap and override setResource
 * to wrap it in a RoundedBitmapDrawable. The local-url variants bypass both the memory and disk
 * caches, so a changed file behind the same path is loaded again.
 */
package com.gartatia.utils;

import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.gartatia.R;

/**
 * describe : 图片加载（Glide 3）
 */
public final class Glides {

    // 圆角半径 dp
    private static final int CORNER_DP = 5;

    private Glides() {
    }

    public static void loadFormUrl(String url, ImageView target) {
        // Glide.with is keyed to the view's Context, so the request follows that context's
        // lifecycle.
        Glide.with(target.getContext()).load(url).into(target);
    }

    public static void loadIconFormUrl(String url, ImageView target) {
        // fitCenter scales the whole image inside the view without cropping.
        Glide.with(target.getContext()).load(url).fitCenter().into(target);
    }

    // 圆形头像，无地址时显示默认头像
    public static void loadAvatarFormUrl(String url, final ImageView target) {
        // asBitmap is needed so setResource receives a Bitmap to make circular; placeholder and
        // error show the default header image while loading and on failure.
        Glide.with(target.getContext()).load(url).asBitmap()
                .centerCrop()
                .placeholder(R.mipmap.header_pic)
                .error(R.mipmap.header_pic)
                .into(new BitmapImageViewTarget(target) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // The center-cropped bitmap is turned into a circular drawable that
                        // replaces what Glide would set by default.
                        RoundedBitmapDrawable d = RoundedBitmapDrawableFactory.create(target.getResources(), resource);
                        d.setCircular(true);
                        target.setImageDrawable(d);
                    }
                });
    }

    // 本地路径（也可是网络地址）的圆形头像，不走缓存：同一路径换了文件也显示新图
    public static void loadAvatarForLocalUrl(String url, final ImageView target) {
        Glide.with(target.getContext()).load(url).asBitmap()
                .centerCrop()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.mipmap.header_pic)
                .error(R.mipmap.header_pic)
                .into(new BitmapImageViewTarget(target) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable d = RoundedBitmapDrawableFactory.create(target.getResources(), resource);
                        d.setCircular(true);
                        target.setImageDrawable(d);
                    }
                });
    }

    public static void loadPicForLocalUrl(String url, ImageView target) {
        Glide.with(target.getContext()).load(url)
                .centerCrop()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(target);
    }

    public static void loadRoundCornerFormUrl(String url, final ImageView target) {
        Glide.with(target.getContext()).load(url).asBitmap()
                .centerCrop()
                .into(new BitmapImageViewTarget(target) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable d = RoundedBitmapDrawableFactory.create(target.getResources(), resource);
                        // Radius is CORNER_DP scaled by display density: 5dp on a density-3 screen
                        // gives 15px.
                        d.setCornerRadius(CORNER_DP * target.getResources().getDisplayMetrics().density);
                        target.setImageDrawable(d);
                    }
                });
    }
}
