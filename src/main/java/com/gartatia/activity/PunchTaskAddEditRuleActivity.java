/*
 * Hosts the rule-setting screen. The starter carries a PunchCreateTaskBean under the
 * "PunchCreateTaskBean" extra, and the content is PunchTaskAddEditRuleFragment created without
 * arguments. Finger-down touches may hide the soft keyboard before normal dispatch.
 */
package com.gartatia.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.gartatia.fragment.PunchTaskAddEditRuleFragment;
import com.gartatia.model.PunchCreateTaskBean;
import com.telvivo.modulebase.common.base.BaseActivity;

/**
 * 设置规则
 */

public class PunchTaskAddEditRuleActivity extends BaseActivity {

    /**
     * The bean is stored under the key "PunchCreateTaskBean"; anything reading the intent must use
     * that exact key.
     */
    public static void beginActivity(Context context, PunchCreateTaskBean punchCreateTaskBean) {
        Intent intent = new Intent(context, PunchTaskAddEditRuleActivity.class);
        intent.putExtra("PunchCreateTaskBean", punchCreateTaskBean);
        context.startActivity(intent);
    }

    @Override
    protected String getToolbarTitle() {
        return "创建打卡规则";
    }

    @Override
    protected Fragment getFragment() {
        setBackNavigationIcon(null);
        return PunchTaskAddEditRuleFragment.newInstance();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so hiding happens once per gesture. Returning super's
        // result keeps normal touch handling for the tapped view.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {//获取当前的焦点所在view
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftKeybord();
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
