/*
 * Shows one kind of message list, chosen by the intent's "type": type 1 gets MsgListSystemFragment
 * and every other value gets MsgListActivityFragment, while the toolbar title is picked from the
 * same value.
 */
package com.gartatia.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.gartatia.fragment.MsgListActivityFragment;
import com.gartatia.fragment.MsgListSystemFragment;
import com.telvivo.modulebase.common.base.BaseActivity;

/**
 * One message list: type 1 system messages, 2 activity pushes, 3 punch messages.
 */
public class MsgListActivity extends BaseActivity {

    public static void beginActivity(Context context, int type) {
        Intent intent = new Intent(context, MsgListActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected Fragment getFragment() {
        setBackNavigationIcon(null);
        // A missing type defaults to 1, so the system list opens.
        int type = getIntent().getIntExtra("type", 1);
        if (type == 1) {
            return MsgListSystemFragment.newInstance(type);
        }
        return MsgListActivityFragment.newInstance(type);
    }

    @Override
    protected String getToolbarTitle() {
        int type = getIntent().getIntExtra("type", 1);
        // Type 2 is titled as activity pushes and 3 as punch messages; anything else, such as 1 or
        // 5, is titled as system messages.
        return type == 2 ? "活动推送" : type == 3 ? "打卡消息" : "系统消息";
    }
}
