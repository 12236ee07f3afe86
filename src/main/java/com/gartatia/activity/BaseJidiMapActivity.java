/*
 * Shows the base map fragment under a "基地地图" toolbar. beginActivity starts it with no extras,
 * since the fragment is built without arguments.
 */
package com.gartatia.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.gartatia.fragment.BaseJidiMapFragment;
import com.telvivo.modulebase.common.base.BaseActivity;

/**
 * 基地地图
 */
public class BaseJidiMapActivity extends BaseActivity {

    public static final int TYPE_LOGIN = 0x00;

    @Override
    protected Fragment getFragment() {
        setBackNavigationIcon(null);
        return BaseJidiMapFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        return "基地地图";
    }

    public static void beginActivity(Context context) {
        final Intent intent = new Intent(context, BaseJidiMapActivity.class);
        context.startActivity(intent);
    }
}
