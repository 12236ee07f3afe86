/*
 * Shows the school choice list inside the base activity and is started from a fragment for a
 * result, so the picked school is returned to that fragment.
 */
package com.gartatia.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.gartatia.fragment.SchoolChoiceListFragment;
import com.telvivo.modulebase.common.base.BaseActivity;

public class SchoolChoiceListActivity extends BaseActivity {
    public static final int TYPE_LOGIN = 1;

    @Override
    protected Fragment getFragment() {
        // This runs while the fragment is being created, so the back icon is set at the same
        // point.
        setBackNavigationIcon(null);
        return SchoolChoiceListFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        return "学校选择";
    }

    /**
     * Because it is started through the fragment, the result goes to that fragment's
     * onActivityResult with the given requestCode.
     */
    public static void beginActivity(android.support.v4.app.Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), SchoolChoiceListActivity.class);
        fragment.startActivityForResult(intent,requestCode);
    }
}
