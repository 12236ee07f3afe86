/*
 * Opens the subject list of one base: beginActivity puts the base id in the intent under
 * "base_id", and getFragment reads the same key to build ProjectListFragment, so the two keys must
 * stay equal.
 */
package com.gartatia.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.gartatia.fragment.ProjectListFragment;
import com.telvivo.modulebase.common.base.BaseActivity;

/**
 * 实践课题: the subjects of one base.
 */
public class ProjectListActivity extends BaseActivity {

    public static void beginActivity(Context context, int baseId) {
        Intent intent = new Intent(context, ProjectListActivity.class);
        intent.putExtra("base_id", baseId);
        context.startActivity(intent);
    }

    @Override
    protected Fragment getFragment() {
        setBackNavigationIcon(null);
        // Without the extra the fragment gets base id 0.
        return ProjectListFragment.newInstance(getIntent().getIntExtra("base_id", 0));
    }

    @Override
    protected String getToolbarTitle() {
        return "实践课题";
    }
}
