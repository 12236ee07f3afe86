package com.gartatia.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.gartatia.fragment.MovementEvaluateSubmitFragment;
import com.telvivo.modulebase.common.base.BaseActivity;

/**
 * 活动评价: hosts MovementEvaluateSubmitFragment for the activity in the "id" extra.
 */
public class MovementEvaluateSubmitActivity extends BaseActivity {

    public static void beginActivity(Context context, int activityId) {
        Intent intent = new Intent(context, MovementEvaluateSubmitActivity.class);
        intent.putExtra("id", activityId);
        context.startActivity(intent);
    }

    @Override
    protected Fragment getFragment() {
        setBackNavigationIcon(null);
        return MovementEvaluateSubmitFragment.newInstance(getIntent().getIntExtra("id", 0));
    }

    @Override
    protected String getToolbarTitle() {
        return "活动评价";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Picked images go to the page first.
        Fragment fragment = getSupportFragmentManager().getFragments().get(0);
        fragment.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
