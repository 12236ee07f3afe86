/*
 * Hosts the list of circles the user has joined. beginActivity starts it without extras, and
 * getFragment returns a fresh CircleMineJoinListFragment built with no arguments under the toolbar
 * title "圈子".
 */
package com.gartatia.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.gartatia.fragment.CircleMineJoinListFragment;
import com.telvivo.modulebase.common.base.BaseActivity;

public class CircleMineJoinListActivity extends BaseActivity {
    public static final int TYPE_LOGIN = 0x0;

    @Override
    protected Fragment getFragment() {
        setBackNavigationIcon(null);
        int type = getIntent().getIntExtra("type", TYPE_LOGIN);
        return CircleMineJoinListFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        return "圈子";
    }

    /**
     * Starts with a bare intent, so no extras reach this screen.
     */
    public static void beginActivity(Context context) {
        Intent intent = new Intent(context, CircleMineJoinListActivity.class);
        context.startActivity(intent);
    }
}
