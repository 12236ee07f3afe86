/*
 * Hosts the check-in record list screen. It is opened without extras, and the base activity gets a
 * fixed title and a new PunchListMineRecordFragment as its content.
 */
package com.gartatia.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.gartatia.fragment.PunchListMineRecordFragment;
import com.telvivo.modulebase.common.base.BaseActivity;

/**
 * 我的打卡记录
 */

public class PunchListMineRecordActivity extends BaseActivity {

    /**
     * Starts the screen from any Context; the intent carries no data.
     */
    public static void beginActivity(Context context) {
        Intent intent = new Intent(context, PunchListMineRecordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected String getToolbarTitle() {
        return "打卡记录";
    }

    @Override
    protected Fragment getFragment() {
        setBackNavigationIcon(null);
        return PunchListMineRecordFragment.newInstance();
    }
}
