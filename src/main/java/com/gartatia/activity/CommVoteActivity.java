/*
 * Hosts the voting screen, titled "投票", around a CommVoteFragment2 from the shared base module;
 * beginActivity starts it with a bare intent.
 */
package com.gartatia.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.telvivo.modulebase.gartatia.fragment.CommVoteFragment2;
import com.telvivo.modulebase.common.base.BaseActivity;

/**
 * 投票页面
 */
public class CommVoteActivity extends BaseActivity {
    public static final int TYPE_LOGIN = 0x0;

    @Override
    protected Fragment getFragment() {
        setBackNavigationIcon(null);
        int type = getIntent().getIntExtra("type", TYPE_LOGIN);
        // The fragment is built directly with the diamond operator and no arguments, unlike the
        // sibling screens that go through newInstance.
        return new CommVoteFragment2<>();
    }

    @Override
    protected String getToolbarTitle() {
        return "投票";
    }

    public static void beginActivity(Context context) {
        Intent intent = new Intent(context, CommVoteActivity.class);
        context.startActivity(intent);
    }
}
