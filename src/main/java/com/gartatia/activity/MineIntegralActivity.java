/*
 * Opens the user's points screen: BaseActivity's getFragment hook returns a new
 * MineIntegralFragment, and the title is fixed.
 */
package com.gartatia.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.gartatia.fragment.MineIntegralFragment;
import com.telvivo.modulebase.common.base.BaseActivity;

public class MineIntegralActivity extends BaseActivity {

	public static final int TYPE_LOGIN = 0;

	@Override
	protected Fragment getFragment () {
		// The back icon is set from inside getFragment, with null passed as the argument.
		setBackNavigationIcon(null);
		int type = getIntent().getIntExtra("type", TYPE_LOGIN);
		return MineIntegralFragment.newInstance();
	}

	@Override
	protected String getToolbarTitle () {
		return "我的积分";
	}

	public static void beginActivity (Context context) {
		Intent intent = new Intent(context, MineIntegralActivity.class);
		context.startActivity(intent);
	}
}
