/*
 * Shows a subject's detail: beginActivity stores the int "subject_id" extra, and getFragment
 * passes it on to ProjectInfoFragment under a fixed toolbar title.
 */
package com.gartatia.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.gartatia.fragment.ProjectInfoFragment;
import com.telvivo.modulebase.common.base.BaseActivity;

public class ProjectInfoActivity extends BaseActivity {
    public static final int TYPE_LOGIN = 0;

    @Override
    protected Fragment getFragment() {
        setBackNavigationIcon(null);
        // Read as an int, so the extra must be put as an int; a missing extra gives 0.
        int subject_id = getIntent().getIntExtra("subject_id", 0);
        return ProjectInfoFragment.newInstance(subject_id);
    }

    @Override
    protected String getToolbarTitle() {
        return "课题详情";
    }

    public static void beginActivity(Context context, int subject_id) {
        Intent intent = new Intent(context, ProjectInfoActivity.class);
        intent.putExtra("subject_id", subject_id);
        context.startActivity(intent);
    }
}
