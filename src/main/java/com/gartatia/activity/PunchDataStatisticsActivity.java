/*
 * Shows the data-statistics screen, started from any context by beginActivity: getFragment returns
 * PunchDataStatisticsFragment.newInstance() under a fixed title.
 */
package com.gartatia.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.gartatia.fragment.PunchDataStatisticsFragment;
import com.telvivo.modulebase.common.base.BaseActivity;

/**
 * 数据统计
 */

public class PunchDataStatisticsActivity extends BaseActivity {
    @Override
    protected Fragment getFragment() {
        setBackNavigationIcon(null);
        return PunchDataStatisticsFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        return "数据统计";
    }

    /**
     * Stores the id under "taskId"; getFragment passes no arguments to the fragment.
     */
    public static void beginActivity(Context context, String id) {
        Intent intent = new Intent(context, PunchDataStatisticsActivity.class);
        intent.putExtra("taskId", id);
        context.startActivity(intent);
    }
}
