/*
 * Hosts the circle-creation form under a "创建圈子" toolbar. beginActivity puts a "typeId" string on
 * the intent, and getFragment reads it back for CircleAddFragment. Results from activities the
 * form launches are passed on to that fragment.
 */
package com.gartatia.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.gartatia.fragment.CircleAddFragment;
import com.telvivo.modulebase.common.base.BaseActivity;

/**
 * 创建圈子
 */
public class CircleAddActivity extends BaseActivity {
    @Override
    protected Fragment getFragment() {
        setBackNavigationIcon(null);
        // This is null when the activity was started without the extra, and it is passed through
        // unchanged.
        final String typeId = getIntent().getStringExtra("typeId");
        return CircleAddFragment.newInstance(typeId);
    }

    @Override
    protected String getToolbarTitle() {
        return "创建圈子";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The cast assumes the first registered fragment is the CircleAddFragment built in
        // getFragment; the fragment sees the result before the default handling.
        final CircleAddFragment circleAddFragment = (CircleAddFragment) getSupportFragmentManager().getFragments().get(0);
        circleAddFragment.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    public static void beginActivity(Context context, String typeId) {
        final Intent intent = new Intent(context, CircleAddActivity.class);
        intent.putExtra("typeId", typeId);
        context.startActivity(intent);
    }
}
