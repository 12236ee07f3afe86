/*
 * Hosts the check-in detail screen, whose three starters put different extras. The plain start
 * carries "id", "taskId" and "userid"; the Activity for-result start carries only "id" and
 * "position"; the Fragment for-result start carries all four. The extras Bundle is forwarded to
 * PunchTaskClockDetailFragment, and showUnLoginSnackbar is overridden with a white Snackbar whose
 * action opens UserActivity.
 */
package com.gartatia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartatia.R;
import com.gartatia.fragment.PunchTaskClockDetailFragment;
import com.telvivo.modulebase.common.base.BaseActivity;

/**
 * 打卡 记录 详情
 */

public class PunchTaskClockDetailActivity extends BaseActivity {

    public static void beginActivity(Context context, String id, String taskId, String userid) {
        Intent intent = new Intent(context, PunchTaskClockDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("taskId", taskId);
        intent.putExtra("userid", userid);
        context.startActivity(intent);
    }

    /**
     * No taskId or userid is put here, so those keys are absent from the Bundle the fragment
     * receives.
     */
    public static void beginActivityForResult(Activity context, int requestCode, int position, String id) {
        Intent intent = new Intent(context, PunchTaskClockDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("position", position);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * The result returns to the calling fragment's onActivityResult under requestCode. The
     * fragment must be attached so that getContext() gives a Context for the intent.
     */
    public static void beginActivityForResult(Fragment fragment, int requestCode, int position, String id, String taskId, String userid) {
        Intent intent = new Intent(fragment.getContext(), PunchTaskClockDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("taskId", taskId);
        intent.putExtra("userid", userid);
        intent.putExtra("position", position);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected String getToolbarTitle() {
        return "打卡详情";
    }

    @Override
    protected Fragment getFragment() {
        setBackNavigationIcon(null);
        // getExtras() is forwarded as is, so the set of keys depends on which starter was used.
        return PunchTaskClockDetailFragment.newInstance(getIntent().getExtras());
    }

    @Override
    public void showUnLoginSnackbar() {
        // The Snackbar is anchored on the first child of the content frame, which is the root of
        // this activity's layout. Its action starts UserActivity from this activity.
        Snackbar snackbar = Snackbar.make(((ViewGroup) getWindow().getDecorView().getRootView().findViewById(android.R.id.content)).getChildAt(0), "未登录，请先登录", Snackbar.LENGTH_SHORT).setAction("去登录", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PunchTaskClockDetailActivity.this, UserActivity.class));
            }
        });

        // Replaces the default styling with a white background here and black message text on the
        // next line; the text view is found through the design library's snackbar_text id.
        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.white));
        ((TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text)).setTextColor(getResources().getColor(android.R.color.black));
        // LENGTH_LONG replaces the LENGTH_SHORT passed to make().
        snackbar.setDuration(Snackbar.LENGTH_LONG);
        snackbar.show();
    }
}
