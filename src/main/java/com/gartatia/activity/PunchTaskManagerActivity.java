/*
 * Hosts the task-management screen. The starter stores the task id under "taskId", and the base
 * activity gets a fixed title and a PunchTaskManagerFragment built without arguments.
 */
package com.gartatia.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.gartatia.fragment.PunchTaskManagerFragment;
import com.telvivo.modulebase.common.base.BaseActivity;

public class PunchTaskManagerActivity extends BaseActivity {

    public static void beginActivity(Context context, String taskId) {
        Intent intent = new Intent(context, PunchTaskManagerActivity.class);
        intent.putExtra("taskId", taskId);
        context.startActivity(intent);
    }

    @Override
    protected String getToolbarTitle() {
        return "任务管理";
    }

    @Override
    protected Fragment getFragment() {
        setBackNavigationIcon(null);
        return PunchTaskManagerFragment.newInstance();
    }
}
