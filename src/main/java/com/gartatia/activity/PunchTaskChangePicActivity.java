/*
 * Hosts the picture-change screen, which has two starters: a plain start from a Context, and a
 * start from a Fragment that expects a result under requestCode. Neither starter puts extras, and
 * the content is a PunchTaskChangePicFragment.
 */
package com.gartatia.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.gartatia.fragment.PunchTaskChangePicFragment;
import com.telvivo.modulebase.common.base.BaseActivity;

/**
 * 更换图片
 */

public class PunchTaskChangePicActivity extends BaseActivity {

    public static void beginActivity(Context context) {
        Intent intent = new Intent(context, PunchTaskChangePicActivity.class);
        context.startActivity(intent);
    }

    /**
     * Starting through the Fragment routes the result to that fragment's onActivityResult with the
     * given requestCode, not to its host activity's.
     */
    public static void beginActivity(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), PunchTaskChangePicActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }


    @Override
    protected String getToolbarTitle() {
        return "更换图片";
    }

    @Override
    protected Fragment getFragment() {
        setBackNavigationIcon(null);
        return PunchTaskChangePicFragment.newInstance();
    }
}
