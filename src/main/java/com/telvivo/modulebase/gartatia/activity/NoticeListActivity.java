/*
 * Shows the circle notice list under the title 公告, giving NoticeListFragment the circleId extra; a
 * null intent sends an empty id, and a missing extra sends null.
 */
package com.telvivo.modulebase.gartatia.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.telvivo.modulebase.gartatia.fragment.NoticeListFragment;
import com.telvivo.modulebase.common.base.BaseActivity;

/**
 * 圈子公告
 */
public class NoticeListActivity extends BaseActivity {
    @Override
    protected Fragment getFragment() {
        setBackNavigationIcon();
        Intent intent = getIntent();
        return NoticeListFragment.newInstance(intent != null ? intent.getStringExtra("circleId") : "");
    }

    @Override
    protected String getToolbarTitle() {
        return "公告";
    }
}
