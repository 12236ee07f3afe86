/*
 * Shows the circle index screen, titled "圈子", by wrapping a CircleIndexFragment that takes no
 * arguments; the two static entry points start it from any Context.
 */
package com.gartatia.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.gartatia.fragment.CircleIndexFragment;
import com.telvivo.modulebase.common.base.BaseActivity;

public class CircleIndexActivity extends BaseActivity {
    public static final int TYPE_LOGIN = 0x0;

    @Override
    protected Fragment getFragment() {
        setBackNavigationIcon(null);
        return CircleIndexFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        return "圈子";
    }

    public static void beginActivity(Context context) {
        Intent intent = new Intent(context, CircleIndexActivity.class);
        context.startActivity(intent);
    }

    /**
     * Does the same as the plain launch, but also adds the date string to the intent under the key
     * "date".
     */
    public static void beginActivity(Context context, String date) {
        Intent intent = new Intent(context, CircleIndexActivity.class);
        intent.putExtra("date", date);
        context.startActivity(intent);
    }
}
