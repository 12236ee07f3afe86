/*
 * Shows the interest-editing fragment under the title 兴趣爱好, passing it the oldUserName extra from
 * the launching intent.
 */
package com.telvivo.modulebase.gartatia.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.telvivo.modulebase.gartatia.fragment.InterestFragment;
import com.telvivo.modulebase.common.base.BaseActivity;

/**
 * 修改兴趣爱好界面
 */

public class InterestActivity extends BaseActivity {
    @Override
    protected Fragment getFragment() {
        Intent intent = getIntent();
        // A null intent gives an empty string, but an intent that lacks the extra gives null.
        return InterestFragment.getInstance(intent != null ? intent.getStringExtra("oldUserName") : "");
    }

    @Override
    protected String getToolbarTitle() {
        return "兴趣爱好";
    }
}
