/*
 * Hosts the member-management screen, which is started with a task id under the "taskId" extra.
 * Its content is a PunchMemberManagerFragment, and every touch passes through dispatchTouchEvent
 * so the soft keyboard can be hidden on a press that isShouldHideInput accepts.
 */
package com.gartatia.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.gartatia.fragment.PunchMemberManagerFragment;
import com.telvivo.modulebase.common.base.BaseActivity;

/**
 * 打卡 成员管理
 */

public class PunchMemberManagerActivity extends BaseActivity {
    public static void beginActivity(Context context, String id) {
        Intent intent = new Intent(context, PunchMemberManagerActivity.class);
        intent.putExtra("taskId", id);
        context.startActivity(intent);
    }

    @Override
    protected String getToolbarTitle() {
        return "成员管理";
    }

    @Override
    protected Fragment getFragment() {
        setBackNavigationIcon(null);
        return PunchMemberManagerFragment.newInstance();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the finger-down of a gesture is checked, so moves and lifts never hide the
        // keyboard. getCurrentFocus returns null when no view holds focus, and that null is passed
        // to isShouldHideInput as is.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {//获取当前的焦点所在view
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftKeybord();
            }
        }
        // The event always continues to super, so hiding the keyboard never consumes the tap.
        return super.dispatchTouchEvent(ev);
    }
}
