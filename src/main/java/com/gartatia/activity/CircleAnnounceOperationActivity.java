/*
 * Hosts the form for adding an announcement to a circle under a "公告添加" toolbar. The "circle_id"
 * int extra set by beginActivity is the only input the fragment gets.
 */
package com.gartatia.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.gartatia.fragment.CircleAnnounceOperationFragment;
import com.telvivo.modulebase.common.base.BaseActivity;

/**
 * 公告添加
 */

public class CircleAnnounceOperationActivity extends BaseActivity {

    public static final int TYPE_LOGIN = 0x00;

    @Override
    protected Fragment getFragment() {
        setBackNavigationIcon(null);
        // Launching through the overload without an id leaves the extra unset, so the fragment is
        // built for circle 0.
        int circle_id = getIntent().getIntExtra("circle_id", 0);
        return CircleAnnounceOperationFragment.newInstance(circle_id);
    }

    @Override
    protected String getToolbarTitle() {
        return "公告添加";
    }

    public static void beginActivity(Context context) {
        final Intent intent = new Intent(context, CircleAnnounceOperationActivity.class);
        context.startActivity(intent);
    }

    public static void beginActivity(Context context, int circle_id) {
        final Intent intent = new Intent(context, CircleAnnounceOperationActivity.class);
        intent.putExtra("circle_id", circle_id);
        context.startActivity(intent);
    }
}
