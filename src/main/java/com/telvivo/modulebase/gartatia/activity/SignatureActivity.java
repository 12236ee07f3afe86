/*
 * Shows the signature-editing fragment under the title 个性签名, passing it the oldUserName extra from
 * the launching intent.
 */
package com.telvivo.modulebase.gartatia.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.telvivo.modulebase.gartatia.fragment.SignatureFragment;
import com.telvivo.modulebase.common.base.BaseActivity;

/**
 * 个性签名
 */

public class SignatureActivity extends BaseActivity {

    @Override
    protected Fragment getFragment() {
        Intent intent = getIntent();
        // No intent gives an empty string, while an intent without that extra gives null.
        return SignatureFragment.getInstance(intent != null ? intent.getStringExtra("oldUserName") : "");
    }

    @Override
    protected String getToolbarTitle() {
        return "个性签名";
    }
}
