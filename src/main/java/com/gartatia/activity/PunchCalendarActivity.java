/*
 * Shows a punch calendar. beginActivity stores the task id, task-user id and user id as string
 * extras, and getFragment passes the whole extras bundle to PunchCalendarFragment, so the key
 * names used here are the contract with that fragment.
 */
package com.gartatia.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.gartatia.fragment.PunchCalendarFragment;
import com.telvivo.modulebase.common.base.BaseActivity;

public class PunchCalendarActivity extends BaseActivity {
    @Override
    protected Fragment getFragment() {
        setBackNavigationIcon(null);
        return PunchCalendarFragment.newInstance(getIntent().getExtras());
    }

    @Override
    protected String getToolbarTitle() {
        return "打卡日历";
    }

    public static void beginActivity(Context context, String taskId, String taskUserid, String userId) {
        Intent intent = new Intent(context, PunchCalendarActivity.class);
        intent.putExtra("taskId", taskId);
        intent.putExtra("taskUserid", taskUserid);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

}
