/*
 * Hosts the settings screen for a task. The starter puts "taskId" and "userId" extras, and
 * getFragment reads both back and passes them straight to PunchTaskSettingFragment.newInstance.
 */
package com.gartatia.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.gartatia.fragment.PunchTaskSettingFragment;
import com.telvivo.modulebase.common.base.BaseActivity;

/**
 * 打卡 设置
 */

public class PunchTaskSettingActivity extends BaseActivity {
    public static void beginActivity(Context context, String taskId, String userId) {
        Intent intent = new Intent(context, PunchTaskSettingActivity.class);
        intent.putExtra("taskId", taskId);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    @Override
    protected String getToolbarTitle() {
        return "设置";
    }

    @Override
    protected Fragment getFragment() {
        setBackNavigationIcon(null);
        // The keys must match the ones written in beginActivity; a missing extra arrives here as
        // null.
        return PunchTaskSettingFragment.newInstance(getIntent().getStringExtra("taskId"), getIntent().getStringExtra("userId"));
    }
}
