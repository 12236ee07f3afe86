/*
 * Lists a circle's announcements under a "公告" toolbar. The three beginActivity overloads set none,
 * one or both of the "circle_id" int and "canAdd" boolean extras. getFragment reads them back and
 * supplies a default for any that were left out.
 */
package com.gartatia.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.gartatia.fragment.CircleAnnounceListFragment;
import com.telvivo.modulebase.common.base.BaseActivity;

/**
 * 公告列表
 */

public class CircleAnnounceListActivity extends BaseActivity {

    public static final int TYPE_LOGIN = 0x00;

    @Override
    protected Fragment getFragment() {
        setBackNavigationIcon(null);
        int circle_id = getIntent().getIntExtra("circle_id", 0);
        // Example: beginActivity(context, 5) yields circle_id 5 and canAdd false; the no-argument
        // overload yields circle_id 0 and canAdd false.
        boolean canAdd = getIntent().getBooleanExtra("canAdd", false);
        return CircleAnnounceListFragment.newInstance(circle_id, canAdd);
    }

    @Override
    protected String getToolbarTitle() {
        return "公告";
    }

    public static void beginActivity(Context context) {
        final Intent intent = new Intent(context, CircleAnnounceListActivity.class);
        context.startActivity(intent);
    }

    public static void beginActivity(Context context, int circle_id) {
        final Intent intent = new Intent(context, CircleAnnounceListActivity.class);
        intent.putExtra("circle_id", circle_id);
        context.startActivity(intent);
    }

    public static void beginActivity(Context context, int circle_id, boolean canAdd) {
        final Intent intent = new Intent(context, CircleAnnounceListActivity.class);
        intent.putExtra("circle_id", circle_id);
        intent.putExtra("canAdd", canAdd);
        context.startActivity(intent);
    }
}
