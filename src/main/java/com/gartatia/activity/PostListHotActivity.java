/*
 * Shows the hottest-posts list in a plain base activity: getFragment builds a PostListFragment
 * from the "type" extra, and getToolbarTitle supplies a fixed title.
 */
package com.gartatia.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.gartatia.fragment.PostListFragment;
import com.telvivo.modulebase.common.base.BaseActivity;

/**
 * 最热
 */

public class PostListHotActivity extends BaseActivity {

    public static final int TYPE_LOGIN = 2;

    @Override
    protected Fragment getFragment() {
        setBackNavigationIcon(null);
        // The only launcher writes TYPE_LOGIN, and the default is the same value, so type is 2
        // either way.
        int type = getIntent().getIntExtra("type", TYPE_LOGIN);
        return PostListFragment.newInstance(type, null,null);
    }

    @Override
    protected String getToolbarTitle() {
        return "最热";
    }

    public static void beginActivity(Context context) {
        Intent intent = new Intent(context, PostListHotActivity.class);
        intent.putExtra("type", TYPE_LOGIN);
        context.startActivity(intent);
    }
}
