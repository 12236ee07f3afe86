/*
 * Hosts the member list of one circle ("圈子成员"). beginActivity stores the circle id under
 * "circle_id", and getFragment reads it back to build a CircleUserListFragment.
 */
package com.gartatia.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.gartatia.fragment.CircleUserListFragment;
import com.telvivo.modulebase.common.base.BaseActivity;

public class CircleUserListActivity extends BaseActivity {
    public static final int TYPE_LOGIN = 0x0;

    @Override
    protected Fragment getFragment() {
        setBackNavigationIcon(null);
        // If "circle_id" is missing, it falls back to 0, and the fragment receives that value as
        // is.
        int circle_id = getIntent().getIntExtra("circle_id", 0);
        return CircleUserListFragment.newInstance(circle_id);
    }

    @Override
    protected String getToolbarTitle() {
        return "圈子成员";
    }

    public static void beginActivity(Context context, int circle_id) {
        Intent intent = new Intent(context, CircleUserListActivity.class);
        intent.putExtra("circle_id", circle_id);
        context.startActivity(intent);
    }
}
