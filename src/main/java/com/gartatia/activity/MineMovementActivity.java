/*
 * Opens the user's activities screen: BaseActivity's getFragment hook returns a new
 * MineMovementFragment, and the title is fixed.
 */
package com.gartatia.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.gartatia.fragment.MineMovementFragment;
import com.telvivo.modulebase.common.base.BaseActivity;

public class MineMovementActivity extends BaseActivity {

	public static final int TYPE_LOGIN = 0;

	@Override
	protected Fragment getFragment () {
		// The back icon is set from inside getFragment, with null passed as the argument.
		setBackNavigationIcon(null);
		int type = getIntent().getIntExtra("type", TYPE_LOGIN);
		return MineMovementFragment.newInstance();
	}

	@Override
	protected String getToolbarTitle () {
		return "我的活动";
	}

	public static void beginActivity (Context context) {
		Intent intent = new Intent(context, MineMovementActivity.class);
		context.startActivity(intent);
	}
}
