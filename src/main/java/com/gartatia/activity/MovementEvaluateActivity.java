package com.gartatia.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.gartatia.fragment.MovementEvaluateFragment;
import com.telvivo.modulebase.common.base.BaseActivity;

/**
 * 活动评价: what the members said and scored about one activity.
 */
public class MovementEvaluateActivity extends BaseActivity {

    public static void beginActivity(Context context, int actId) {
        Intent intent = new Intent(context, MovementEvaluateActivity.class);
        intent.putExtra("actId", actId);
        context.startActivity(intent);
    }

    @Override
    protected Fragment getFragment() {
        setBackNavigationIcon(null);
        return MovementEvaluateFragment.newInstance(getIntent().getIntExtra("actId", 0));
    }

    @Override
    protected String getToolbarTitle() {
        return "用户评价";
    }
}
