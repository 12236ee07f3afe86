/*
 * Hosts the star-level and collection screen. It is opened without extras, and the base activity
 * gets a fixed title and a new PunchListMineStarFragment as its content.
 */
package com.gartatia.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.gartatia.fragment.PunchListMineStarFragment;
import com.telvivo.modulebase.common.base.BaseActivity;

/**
 * 我的星级 与 图鉴
 */

public class PunchListMineStarActivity extends BaseActivity {

    /**
     * Starts the screen from any Context; the intent carries no data.
     */
    public static void beginActivity(Context context) {
        Intent intent = new Intent(context, PunchListMineStarActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected String getToolbarTitle() {
        return "星级与图鉴";
    }

    @Override
    protected Fragment getFragment() {
        setBackNavigationIcon(null);
        return PunchListMineStarFragment.newInstance();
    }
}
