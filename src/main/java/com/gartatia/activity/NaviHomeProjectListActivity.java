/*
 * Opens the home navigation's subject list: beginActivity starts it with no extras, and
 * getFragment supplies a new NaviHomeProjectListFragment under the title 实践课题.
 */
package com.gartatia.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.gartatia.fragment.NaviHomeProjectListFragment;
import com.telvivo.modulebase.common.base.BaseActivity;

/**
 * 实践课题: the subject list of the home page's navigation.
 */
public class NaviHomeProjectListActivity extends BaseActivity {

    public static void beginActivity(Context context) {
        context.startActivity(new Intent(context, NaviHomeProjectListActivity.class));
    }

    @Override
    protected Fragment getFragment() {
        setBackNavigationIcon(null);
        // The fragment takes no arguments, as the intent carries none.
        return NaviHomeProjectListFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        return "实践课题";
    }
}
