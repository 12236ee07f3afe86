/*
 * Opens a circle-editing screen. beginActivity packs a CircleEditArg into the launching intent,
 * and getFragment reads it back under the same key to build a CircleEditFragment. onActivityResult
 * hands results from activities started here to that fragment before the base class handles them.
 */
package com.gartatia.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.gartatia.fragment.CircleEditFragment;
import com.gartatia.model.CircleEditArg;
import com.telvivo.modulebase.common.base.BaseActivity;

public class CircleEditActivity extends BaseActivity {

    public static void beginActivity(Context context, CircleEditArg param) {
        Intent intent = new Intent(context, CircleEditActivity.class);
        // The key "CircleEditArg" must match the one read in getFragment, where the value is
        // recovered through getSerializableExtra, so it travels as a Serializable.
        intent.putExtra("CircleEditArg", param);
        context.startActivity(intent);
    }

    @Override
    protected Fragment getFragment() {
        setBackNavigationIcon(null);
        CircleEditArg arg = (CircleEditArg) getIntent().getSerializableExtra("CircleEditArg");
        return CircleEditFragment.newInstance(arg);
    }

    @Override
    protected String getToolbarTitle() {
        return "圈子管理";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The cast relies on the edit fragment being the first entry in the support fragment
        // manager's list.
        CircleEditFragment _fragment = (CircleEditFragment) getSupportFragmentManager().getFragments().get(0);
        _fragment.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
