/*
 * Shows a VoteRankMoreFragment whose toolbar title comes from the title extra of the launching
 * intent.
 */
package com.telvivo.modulebase.gartatia.activity;

import android.support.v4.app.Fragment;

import com.telvivo.modulebase.gartatia.fragment.VoteRankMoreFragment;
import com.telvivo.modulebase.common.base.BaseActivity;

/**
 * 排行榜更多
 */
public class VoteRankMoreActivity extends BaseActivity {
    @Override
    protected Fragment getFragment() {
        return new VoteRankMoreFragment();
    }

    @Override
    protected String getToolbarTitle() {
        // The launcher must put a title extra; without it the returned title is null.
        String title = getIntent().getStringExtra("title");
        return title;
    }
}
