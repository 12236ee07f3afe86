/*
 * Hosts the screen for creating or editing a task. Started with no extras it is in the create
 * case; started with a PunchUserTaskDetailBean it is in the edit case, and the toolbar title is
 * chosen only by whether that extra exists. The content is PunchTaskAddEditFragment built without
 * arguments, and finger-down touches may hide the soft keyboard before normal dispatch.
 */
package com.gartatia.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.gartatia.fragment.PunchTaskAddEditFragment;
import com.gartatia.model.PunchUserTaskDetailBean;
import com.telvivo.modulebase.common.base.BaseActivity;

public class PunchTaskAddEditActivity extends BaseActivity {

    public static void beginActivity(Context context) {
        Intent intent = new Intent(context, PunchTaskAddEditActivity.class);
        context.startActivity(intent);
    }

    /**
     * Passing a null bean stores a null extra, which getToolbarTitle reads as the create case.
     */
    public static void beginActivity(Context context, PunchUserTaskDetailBean punchUserTaskDetailBean) {
        Intent intent = new Intent(context, PunchTaskAddEditActivity.class);
        intent.putExtra("PunchUserTaskDetailBean", punchUserTaskDetailBean);
        context.startActivity(intent);
    }

    @Override
    protected String getToolbarTitle() {
        // Example: beginActivity(context) leaves the extra absent, so the title is "新建打卡任务".
        // beginActivity(context, bean) with a non-null bean gives "编辑任务信息".
        return getIntent().getSerializableExtra("PunchUserTaskDetailBean") != null ? "编辑任务信息" : "新建打卡任务";
    }

    @Override
    protected Fragment getFragment() {
        setBackNavigationIcon(null);
        return PunchTaskAddEditFragment.newInstance();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Only ACTION_DOWN is tested, so hiding happens at most once per gesture, and the event
        // always goes on to super afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {//获取当前的焦点所在view
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftKeybord();
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
