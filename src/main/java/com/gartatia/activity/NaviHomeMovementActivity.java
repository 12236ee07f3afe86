/*
 * Opens the home navigation's activity list: beginActivity starts it with no extras, and
 * getFragment supplies a new NaviHomeMovementFragment under the title 活动.
 */
package com.gartatia.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.gartatia.fragment.NaviHomeMovementFragment;
import com.telvivo.modulebase.common.base.BaseActivity;

/**
 * 活动: the activity list of the home page's navigation.
 */
public class NaviHomeMovementActivity extends BaseActivity {

    public static void beginActivity(Context context) {
        context.startActivity(new Intent(context, NaviHomeMovementActivity.class));
    }

    @Override
    protected Fragment getFragment() {
        setBackNavigationIcon(null);
        // The fragment takes no arguments, as the intent carries none.
        return NaviHomeMovementFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        return "活动";
    }
}
