/*
 * Shows a VoteMoreFragment whose toolbar title comes from the title extra of the launching intent.
 */
package com.telvivo.modulebase.gartatia.activity;

import android.support.v4.app.Fragment;

import com.telvivo.modulebase.gartatia.fragment.VoteMoreFragment;
import com.telvivo.modulebase.common.base.BaseActivity;

/**
 * 投票更多
 */
public class VoteMoreActivity extends BaseActivity {

    @Override
    protected Fragment getFragment() {
        return new VoteMoreFragment();
    }

    @Override
    protected String getToolbarTitle() {
        // The launcher must put a title extra; without it the returned title is null.
        String title = getIntent().getStringExtra("title");
        return title;
    }
}
