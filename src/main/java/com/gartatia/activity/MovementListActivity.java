/*
 * Opens the activity list of one base: beginActivityFromBase puts the base id in the intent under
 * "base_id", and getFragment reads the same key to build MovementListFragment, so the two keys
 * must stay equal.
 */
package com.gartatia.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.gartatia.fragment.MovementListFragment;
import com.telvivo.modulebase.common.base.BaseActivity;

/**
 * 活动列表: the activities of one base.
 */
public class MovementListActivity extends BaseActivity {

    public static void beginActivityFromBase(Context context, int baseId) {
        Intent intent = new Intent(context, MovementListActivity.class);
        intent.putExtra("base_id", baseId);
        context.startActivity(intent);
    }

    @Override
    protected Fragment getFragment() {
        setBackNavigationIcon(null);
        // Without the extra the fragment gets base id 0.
        return MovementListFragment.newInstance(getIntent().getIntExtra("base_id", 0));
    }

    @Override
    protected String getToolbarTitle() {
        return "基地活动";
    }
}
