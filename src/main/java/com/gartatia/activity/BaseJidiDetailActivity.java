/*
 * Shows the base detail fragment, built from all the launching intent's extras, under a "基地详情"
 * toolbar. Callers pass an "id" string. The for-result variants also add a "position" int and
 * deliver the result to whichever activity or fragment started the screen. The not-logged-in
 * prompt is replaced by a Snackbar whose action opens UserActivity.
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
import com.gartatia.fragment.BaseJidiDetailFragment;
import com.telvivo.modulebase.common.base.BaseActivity;

/**
 * 基地详情
 */

public class BaseJidiDetailActivity extends BaseActivity {
    @Override
    protected Fragment getFragment() {
        setBackNavigationIcon(null);
        // The whole extras bundle is passed on, so "id" and, when present, "position" both reach
        // the fragment.
        return BaseJidiDetailFragment.newInstance(getIntent().getExtras());
    }

    @Override
    public void showUnLoginSnackbar() {
        // The Snackbar is anchored to the first child of the window's content view, which is the
        // activity's own root layout.
        final ViewGroup parent = (ViewGroup) getWindow().getDecorView().getRootView().findViewById(android.R.id.content);
        final Snackbar snackbar = Snackbar.make(parent.getChildAt(0), "未登录，请先登录", Snackbar.LENGTH_SHORT)
                .setAction("去登录", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Intent intent = new Intent(BaseJidiDetailActivity.this, UserActivity.class);
                        startActivity(intent);
                    }
                });
        // The default Snackbar styling is dark, so the background is made white and the message
        // text black to keep it readable.
        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.white));
        ((TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text)).setTextColor(getResources().getColor(android.R.color.black));
        // This overrides the LENGTH_SHORT given to make, so the prompt actually stays for
        // LENGTH_LONG.
        snackbar.setDuration(Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    @Override
    protected String getToolbarTitle() {
        return "基地详情";
    }

    public static void beginActivity(Context context, String id) {
        final Intent intent = new Intent(context, BaseJidiDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    public static void beginActivityForResult(Activity context, int requestCode, int position, String id) {
        final Intent intent = new Intent(context, BaseJidiDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("position", position);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Starting from the fragment means onActivityResult is delivered back to that fragment, not
     * only to its activity.
     */
    public static void beginActivityForResult(Fragment fragment, int requestCode, int position, String id) {
        final Intent intent = new Intent(fragment.getContext(), BaseJidiDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("position", position);
        fragment.startActivityForResult(intent, requestCode);
    }
}
