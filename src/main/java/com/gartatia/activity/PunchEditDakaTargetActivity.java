/*
 * Hosts the screen for editing a punch task's target. beginActivity puts a PunchUserTaskDetailBean
 * under "PunchUserTaskDetailBean", getFragment builds PunchEditDakaTargetFragment with no
 * arguments, and touch dispatch may hide the soft keyboard under a fixed title.
 */
package com.gartatia.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.gartatia.fragment.PunchEditDakaTargetFragment;
import com.gartatia.model.PunchUserTaskDetailBean;
import com.telvivo.modulebase.common.base.BaseActivity;

/**
 * 编辑打卡目标
 */

public class PunchEditDakaTargetActivity extends BaseActivity {
    @Override
    protected Fragment getFragment() {
        setBackNavigationIcon(null);
        return PunchEditDakaTargetFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        return "编辑打卡目标";
    }

    public static void beginActivity(Context context, PunchUserTaskDetailBean bean) {
        Intent intent = new Intent(context, PunchEditDakaTargetActivity.class);
        intent.putExtra("PunchUserTaskDetailBean", bean);
        context.startActivity(intent);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //获得当前得到焦点的View
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Only a press (ACTION_DOWN) is checked; getCurrentFocus returns null when nothing
            // holds focus, and that value goes to isShouldHideInput as is.
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftKeybord();
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
