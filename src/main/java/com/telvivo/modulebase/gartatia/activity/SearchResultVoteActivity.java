/*
 * Shows search-result votes under the title 搜索结果, setting the back navigation icon before
 * returning a new SearchResultVoteFragment to the base activity.
 */
package com.telvivo.modulebase.gartatia.activity;

import android.support.v4.app.Fragment;

import com.telvivo.modulebase.gartatia.fragment.SearchResultVoteFragment;
import com.telvivo.modulebase.common.base.BaseActivity;

/**
 * 搜索结果详情
 */

public class SearchResultVoteActivity extends BaseActivity {
    @Override
    protected Fragment getFragment() {
        setBackNavigationIcon();
        return new SearchResultVoteFragment<>();
    }

    @Override
    protected String getToolbarTitle() {
        return "搜索结果";
    }
}
