/*
 * Shows the bind-teacher screen for one school. beginActivity stores the "schoolId" string extra,
 * and getFragment hands it to PunchBindTeacherFragment under a fixed title.
 */
package com.gartatia.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.gartatia.fragment.PunchBindTeacherFragment;
import com.telvivo.modulebase.common.base.BaseActivity;

public class PunchBindTeacherActivity extends BaseActivity {
    @Override
    protected Fragment getFragment() {
        setBackNavigationIcon(null);
        // A launch without "schoolId" passes null to the fragment.
        return PunchBindTeacherFragment.newInstance(getIntent().getStringExtra("schoolId"));
    }

    @Override
    protected String getToolbarTitle() {
        return "绑定教师";
    }


    public static void beginActivity(Context context, String schoolId) {
        Intent intent = new Intent(context, PunchBindTeacherActivity.class);
        intent.putExtra("schoolId", schoolId);
        context.startActivity(intent);
    }
}
