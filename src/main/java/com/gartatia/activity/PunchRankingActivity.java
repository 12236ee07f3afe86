/*
 * Hosts the ranking screen, which has three ways in. A plain start carries an "id" and a
 * PunchUserTaskDetailBean, and two for-result starts (from an Activity or from a Fragment) carry
 * "id" and an int "position". All extras that arrive are handed as one Bundle to
 * PunchRankingFragment. The class also overrides showUnLoginSnackbar to show a white not-logged-in
 * Snackbar whose action opens UserActivity.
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
import com.gartatia.fragment.PunchRankingFragment;
import com.gartatia.model.PunchUserTaskDetailBean;
import com.telvivo.modulebase.common.base.BaseActivity;

/**
 * 打卡 排行榜
 */

public class PunchRankingActivity extends BaseActivity {

    public static void beginActivity(Context context, String id, PunchUserTaskDetailBean punchUserTaskDetailBean) {
        Intent intent = new Intent(context, PunchRankingActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("PunchUserTaskDetailBean", punchUserTaskDetailBean);
        context.startActivity(intent);
    }

    /**
     * The result comes back to this Activity's onActivityResult under requestCode. No task bean is
     * put here, so the fragment sees only id and position.
     */
    public static void beginActivityForResult(Activity context, int requestCode, int position, String id) {
        Intent intent = new Intent(context, PunchRankingActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("position", position);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Puts the same extras as the Activity overload, but the result is delivered to the given
     * fragment's onActivityResult. The fragment needs to be attached so that getContext() returns
     * a Context for the intent.
     */
    public static void beginActivityForResult(Fragment fragment, int requestCode, int position, String id) {
        Intent intent = new Intent(fragment.getContext(), PunchRankingActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("position", position);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected String getToolbarTitle() {
        return "排行榜";
    }

    @Override
    protected Fragment getFragment() {
        setBackNavigationIcon(null);
        // The whole extras Bundle is forwarded, so any key added to a starter reaches the fragment
        // without changes here.
        return PunchRankingFragment.newInstance(getIntent().getExtras());
    }

    @Override
    public void showUnLoginSnackbar() {
        // The Snackbar is anchored on the first child of the window's content frame, which is the
        // root of this activity's layout. Its action starts UserActivity from this activity.
        Snackbar snackbar = Snackbar.make(((ViewGroup) getWindow().getDecorView().getRootView().findViewById(android.R.id.content)).getChildAt(0), "未登录，请先登录", Snackbar.LENGTH_SHORT).setAction("去登录", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PunchRankingActivity.this, UserActivity.class));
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
