/*
 * Hosts the punch-in screen, started for a result from a fragment with a task id and, optionally,
 * a PunchClockAgainBean; the whole extras bundle goes to PunchClockTaskFragment. Results that
 * arrive at this activity are forwarded to that fragment, and a touch-down outside the focused
 * field may dismiss the soft keyboard.
 */
package com.gartatia.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.gartatia.fragment.PunchClockTaskFragment;
import com.gartatia.model.PunchClockAgainBean;
import com.telvivo.modulebase.common.base.BaseActivity;

/**
 * 任务打卡
 */

public class PunchClockTaskActivity extends BaseActivity {
    @Override
    protected Fragment getFragment() {
        setBackNavigationIcon(null);
        return PunchClockTaskFragment.newInstance(getIntent().getExtras());
    }

    @Override
    protected String getToolbarTitle() {
        return "打卡";
    }

    /**
     * The result goes to the calling fragment's onActivityResult under the caller's requestCode;
     * this overload sets no "PunchClockAgainBean" extra.
     */
    public static void beginActivity(Fragment fragment, String taskId, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), PunchClockTaskActivity.class);
        intent.putExtra("taskId", taskId);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void beginActivity(Fragment fragment, String taskId, PunchClockAgainBean bean, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), PunchClockTaskActivity.class);
        intent.putExtra("taskId", taskId);
        intent.putExtra("PunchClockAgainBean", bean);
        fragment.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Takes the first fragment in the support manager's list and hands it the result before
        // the base class handles it.
        Fragment fragment = getSupportFragmentManager().getFragments().get(0);
        fragment.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //获得当前得到焦点的View
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Checking only ACTION_DOWN tests once per gesture; isShouldHideInput decides from the
            // focused view and the event whether hideSoftKeybord runs.
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftKeybord();
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
