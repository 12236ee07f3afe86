/*
 * Hosts the fetch-record list screen. The static starter opens it with no extras, and the base
 * activity is given a fixed toolbar title and a new PunchListMineFetchRecordFragment as its
 * content.
 */
package com.gartatia.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.gartatia.fragment.PunchListMineFetchRecordFragment;
import com.telvivo.modulebase.common.base.BaseActivity;

/**
 * 我的获取记录
 */

public class PunchListMineFetchRecordActivity extends BaseActivity {

    /**
     * Starts the screen from any Context with an intent that carries no extras, so nothing is
     * handed to the fragment through the intent.
     */
    public static void beginActivity(Context context) {
        Intent intent = new Intent(context, PunchListMineFetchRecordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected String getToolbarTitle() {
        return "获取记录";
    }

    @Override
    protected Fragment getFragment() {
        setBackNavigationIcon(null);
        return PunchListMineFetchRecordFragment.newInstance();
    }
}
