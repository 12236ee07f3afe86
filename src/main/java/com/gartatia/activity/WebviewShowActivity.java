/*
 * Shows web content in WebviewShowFragment, started by three launchers that write different
 * extras. getFragment chooses the mode from the "url" extra. A non-empty url loads that address;
 * otherwise the fragment is built from "bannerID" and "info". Only the three-argument
 * beginActivity sets "url" and "title".
 */
package com.gartatia.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.gartatia.fragment.WebviewShowFragment;
import com.telvivo.modulebase.common.base.BaseActivity;

public class WebviewShowActivity extends BaseActivity {

    /**
     * Sets only "info", so getFragment takes the else branch with a null bannerID.
     */
    public static void beginActivity(Context context, String info){
        Intent intent = new Intent(context, WebviewShowActivity.class);
        intent.putExtra("info",info);
        context.startActivity(intent);
    }

    //轮播详情
    public static void beginActivityForBanner(Context context, String bannerID, String info){
        Intent intent = new Intent(context, WebviewShowActivity.class);
        intent.putExtra("bannerID",bannerID);
        intent.putExtra("info",info);
        context.startActivity(intent);
    }

    /**
     * Stores the third argument under "url", not "info", which sends getFragment down the URL
     * path. An empty string falls back to the banner path with both bannerID and info null.
     */
    public static void beginActivity(Context context, String title, String info){
        Intent intent = new Intent(context, WebviewShowActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("url",info);
        context.startActivity(intent);
    }


    @Override
    protected Fragment getFragment() {
        setBackNavigationIcon(null);
        String url = getIntent().getStringExtra("url");
        WebviewShowFragment fragment;
        if (!TextUtils.isEmpty(url)) {
            fragment = WebviewShowFragment.newInstanceForUrl(url);
        } else {
            String bannerID = getIntent().getStringExtra("bannerID");
            String info = getIntent().getStringExtra("info");
            fragment = WebviewShowFragment.newInstance(bannerID, info);
        }
        return fragment;
    }

    @Override
    protected String getToolbarTitle() {
        String title = getIntent().getStringExtra("title");
        // TextUtils.isEmpty covers both null and "", so launchers that set no title get the
        // default.
        if (TextUtils.isEmpty(title)) title = "详情";
        return title;
    }
}
