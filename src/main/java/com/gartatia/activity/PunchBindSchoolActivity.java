/*
 * Shows the bind-school screen. beginActivity starts it with no extras, nothing is read from the
 * intent, and getFragment returns a fresh PunchBindSchoolFragment under a fixed toolbar title.
 */
package com.gartatia.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.gartatia.fragment.PunchBindSchoolFragment;
import com.telvivo.modulebase.common.base.BaseActivity;

/**
 * 绑定学校
 */

public class PunchBindSchoolActivity extends BaseActivity {
    @Override
    protected Fragment getFragment() {
        setBackNavigationIcon(null);
        return PunchBindSchoolFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        return "绑定学校";
    }

    public static void beginActivity(Context context) {
        Intent intent = new Intent(context, PunchBindSchoolActivity.class);
        context.startActivity(intent);
    }
}
