/*
 * Shows a punch task's detail, choosing between a joined and a not-joined fragment by the boolean
 * "isJoin" extra and passing each one the whole extras bundle. It can be started plainly with an
 * id and a join state, or for a result from an activity or a fragment with an id and a list
 * position. It also overrides showUnLoginSnackbar with a restyled prompt whose action opens
 * UserActivity.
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
import com.gartatia.fragment.PunchDetailJoinFragment;
import com.gartatia.fragment.PunchDetailUnJoinFragment;
import com.telvivo.modulebase.common.base.BaseActivity;

/**
 * 打卡任务详情
 */

public class PunchDetailActivity extends BaseActivity {
    @Override
    protected Fragment getFragment() {
        setBackNavigationIcon(null);
        // The for-result launchers put no "isJoin" extra, so those launches get the default false
        // and show PunchDetailUnJoinFragment; only beginActivity(context, id, true) shows the
        // joined view.
        return getIntent().getBooleanExtra("isJoin", false) ? PunchDetailJoinFragment.newInstance(getIntent().getExtras()) :
                PunchDetailUnJoinFragment.newInstance(getIntent().getExtras());
    }

    @Override
    protected String getToolbarTitle() {
        return "任务详情";
    }

    public static void beginActivity(Context context, String id, boolean isJoin) {
        Intent intent = new Intent(context, PunchDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("isJoin", isJoin);
        context.startActivity(intent);
    }

    public static void beginActivityForResult(Activity context, int requestCode, int position, String id) {
        Intent intent = new Intent(context, PunchDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("position", position); // 被操作的position
        context.startActivityForResult(intent, requestCode);
    }

    public static void beginActivityForResult(Fragment fragment, int requestCode, int position, String id) {
        Intent intent = new Intent(fragment.getContext(), PunchDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("position", position); // 被操作的position
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void showUnLoginSnackbar() {
        // The snackbar is anchored to the first child of the android.R.id.content frame, which is
        // the activity's own root layout.
        final Snackbar snackbar = Snackbar.make(((ViewGroup) getWindow().getDecorView().getRootView()
                .findViewById(android.R.id.content)).getChildAt(0), "未登录，请先登录", Snackbar.LENGTH_SHORT)
                .setAction("去登录", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(PunchDetailActivity.this, UserActivity.class));
                    }
                });
        // Recolours the bar to white and its message text to black, finding the text view through
        // the design library's snackbar_text id.
        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.white));
        ((TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text)).setTextColor(getResources().getColor(android.R.color.black));
        // LENGTH_LONG replaces the LENGTH_SHORT passed to make().
        snackbar.setDuration(Snackbar.LENGTH_LONG);
        snackbar.show();
    }

}
