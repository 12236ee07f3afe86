/*
 * Hosts the exchange-success screen. The starter stores the caller's id under the "id" extra, and
 * the content is a PunchListMineStarExchangeFragment built through newInstance() with no
 * arguments.
 */
package com.gartatia.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.gartatia.fragment.PunchListMineStarExchangeFragment;
import com.telvivo.modulebase.common.base.BaseActivity;

/**
 * 兑换成功
 */

public class PunchListMineStarExchangeActivity extends BaseActivity {

    /**
     * The id goes into the intent under the key "id"; anything reading it must use that exact key.
     */
    public static void beginActivity(Context context, String id) {
        Intent intent = new Intent(context, PunchListMineStarExchangeActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected String getToolbarTitle() {
        return "兑换成功";
    }

    @Override
    protected Fragment getFragment() {
        setBackNavigationIcon(null);
        return PunchListMineStarExchangeFragment.newInstance();
    }
}
