package com.gartatia.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.gartatia.fragment.MineGrowingPathFragment;
import com.telvivo.modulebase.common.base.BaseActivity;

/**
 * Hosts MineGrowingPathFragment under the title "成长足迹".
 */
public class MineGrowingPathActivity extends BaseActivity {

    @Override
    protected Fragment getFragment() {
        setBackNavigationIcon(null);
        return MineGrowingPathFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        return "成长足迹";
    }

    public static void beginActivity(Context context) {
        Intent intent = new Intent(context, MineGrowingPathActivity.class);
        context.startActivity(intent);
    }
}
