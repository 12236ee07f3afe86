package com.gartatia.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.gartatia.fragment.MovementJoinPayFragment;
import com.gartatia.model.JoinActRequestBean;
import com.telvivo.modulebase.common.base.BaseActivity;

/**
 * 活动报名支付: hosts MovementJoinPayFragment for the sign-up in the "JoinActRequestBean" extra.
 */
public class MovementJoinPayActivity extends BaseActivity {

    public static void beginActivity(Context context, JoinActRequestBean bean) {
        Intent intent = new Intent(context, MovementJoinPayActivity.class);
        intent.putExtra("JoinActRequestBean", bean);
        context.startActivity(intent);
    }

    @Override
    protected Fragment getFragment() {
        setBackNavigationIcon(null);
        return MovementJoinPayFragment.newInstance((JoinActRequestBean) getIntent().getSerializableExtra("JoinActRequestBean"));
    }

    @Override
    protected String getToolbarTitle() {
        return "支付";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Payment results go to the page first.
        Fragment fragment = getSupportFragmentManager().getFragments().get(0);
        fragment.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
