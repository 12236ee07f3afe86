/*
 * Hosts the recent-hot-topics screen ("近期热点") around a CircleTotalFragment that takes no
 * arguments, and routes activity results down to it.
 */
package com.gartatia.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.gartatia.fragment.CircleTotalFragment;
import com.telvivo.modulebase.common.base.BaseActivity;

public class CircleTotalActivity extends BaseActivity {

    public static void beginActivity(Context context) {
        Intent intent = new Intent(context, CircleTotalActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected Fragment getFragment() {
        setBackNavigationIcon(null);
        return CircleTotalFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        return "近期热点";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Takes whichever fragment is first in the support fragment manager and forwards the
        // result without a cast, so a fragment of any type there receives it.
        Fragment _fragment = getSupportFragmentManager().getFragments().get(0);
        _fragment.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
