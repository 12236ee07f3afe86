package com.gartatia.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.gartatia.fragment.MovementCalendlerFragment;
import com.telvivo.modulebase.common.base.BaseActivity;

/**
 * 活动日历: the activities by day.
 */
public class MovementCalendlerActivity extends BaseActivity {

    public static void beginActivity(Context context) {
        context.startActivity(new Intent(context, MovementCalendlerActivity.class));
    }

    @Override
    protected Fragment getFragment() {
        setBackNavigationIcon(null);
        return MovementCalendlerFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        return "活动日历";
    }
}
