/*
 * Shows post search results by reading the type, circle_id and name extras and building a
 * PostListFragment from them. beginActivity is the matching launcher that puts those three extras.
 */
package com.gartatia.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.gartatia.fragment.PostListFragment;
import com.telvivo.modulebase.common.base.BaseActivity;

public class SearchPostListActivity extends BaseActivity {
    /**
     * This is the value beginActivity always sends, and also the default when the extra is
     * missing.
     */
    public static final int TYPE_LOGIN = 0;

    @Override
    protected Fragment getFragment() {
        setBackNavigationIcon(null);
        // If the type extra is missing, TYPE_LOGIN (0) is used; the other two extras are null when
        // absent.
        int type = getIntent().getIntExtra("type", TYPE_LOGIN);
        String circle_id = getIntent().getStringExtra("circle_id");
        String name = getIntent().getStringExtra("name");
        return PostListFragment.newInstance(type, name, circle_id);
    }

    @Override
    protected String getToolbarTitle() {
        return "帖子搜索结果";
    }

    /**
     * Sets all three extras that getFragment reads, with the type always TYPE_LOGIN.
     */
    public static void beginActivity(Context context,String circle_id, String name) {
        Intent intent = new Intent(context, SearchPostListActivity.class);
        intent.putExtra("type", TYPE_LOGIN);
        intent.putExtra("circle_id", circle_id);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }
}
