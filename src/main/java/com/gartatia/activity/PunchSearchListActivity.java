/*
 * Hosts the punch search in PunchSearchListFragment and, at the start of each touch, asks
 * isShouldHideInput whether to hide the soft keyboard before dispatching the event as usual.
 */
package com.gartatia.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.gartatia.fragment.PunchSearchListFragment;
import com.telvivo.modulebase.common.base.BaseActivity;

/**
 * 搜索打卡任务
 */
public class PunchSearchListActivity extends BaseActivity {
    @Override
    protected Fragment getFragment() {
        setBackNavigationIcon(null);
        return PunchSearchListFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        return "搜索打卡";
    }

    public static void beginActivity(Context context) {
        Intent intent = new Intent(context, PunchSearchListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //获得当前得到焦点的View
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // Only the start of a gesture is checked; moves and lifts pass straight through.
            if (isShouldHideInput(v, ev)) {
                hideSoftKeybord();
            }
        }
        // The event is always passed on, so hiding the keyboard never swallows the touch.
        return super.dispatchTouchEvent(ev);
    }
}
