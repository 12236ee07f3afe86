/*
 * Hosts a vote detail screen: its overrides give the base activity a new CommVoteDetailFragment2
 * to show and the fixed toolbar title 投票.
 */
package com.telvivo.modulebase.gartatia.activity;

import android.support.v4.app.Fragment;

import com.telvivo.modulebase.gartatia.fragment.CommVoteDetailFragment2;
import com.telvivo.modulebase.common.base.BaseActivity;

public class CommDetailActivity extends BaseActivity {
    @Override
    protected Fragment getFragment() {
        return new CommVoteDetailFragment2<>();
    }

    @Override
    protected String getToolbarTitle() {
        return "投票";
    }
}
