/*
 * Hosts the user's check-in task list. It is opened without extras, and the base activity gets a
 * fixed title and a new PunchListMineTaskFragment as its content.
 */
package com.gartatia.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.gartatia.fragment.PunchListMineTaskFragment;
import com.telvivo.modulebase.common.base.BaseActivity;

/**
 * 我的任务
 */

public class PunchListMineTaskActivity extends BaseActivity {

    /**
     * Starts the screen from any Context; the intent carries no data.
     */
    public static void beginActivity(Context context) {
        Intent intent = new Intent(context, PunchListMineTaskActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected String getToolbarTitle() {
        return "我的打卡任务";
    }

    @Override
    protected Fragment getFragment() {
        setBackNavigationIcon(null);
        return PunchListMineTaskFragment.newInstance();
    }
}
