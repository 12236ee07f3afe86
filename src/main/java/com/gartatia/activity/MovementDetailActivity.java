package com.gartatia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.gartatia.fragment.MovementDetailFragment;
import com.gartatia.model.AppActivityListBean;
import com.telvivo.modulebase.common.base.BaseActivity;

/**
 * 活动详情: hosts MovementDetailFragment for the activity in the "id" extra.
 */
public class MovementDetailActivity extends BaseActivity {

    public static void beginActivity(Context context, int activityId) {
        Intent intent = new Intent(context, MovementDetailActivity.class);
        intent.putExtra("id", activityId);
        context.startActivity(intent);
    }

    public static void beginActivity(Context context, AppActivityListBean.ActivityListBean bean) {
        beginActivity(context, bean.id);
    }

    /**
     * The fragment sets RESULT_OK when the activity is no longer collected.
     */
    public static void beginActivityForResult(Fragment fragment, int activityId, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), MovementDetailActivity.class);
        intent.putExtra("id", activityId);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected Fragment getFragment() {
        setBackNavigationIcon(null);
        Bundle args = new Bundle();
        args.putInt("id", getIntent().getIntExtra("id", 0));
        return MovementDetailFragment.newInstance(args);
    }

    @Override
    protected String getToolbarTitle() {
        return "活动详情";
    }
}
