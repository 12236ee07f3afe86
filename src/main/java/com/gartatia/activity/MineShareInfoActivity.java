/*
 * Hosts a MineShareInfoFragment built from the "type" and "id" extras, and the same type picks the
 * toolbar title. Activity results are forwarded to the hosted fragment.
 */
package com.gartatia.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.gartatia.fragment.MineShareInfoFragment;
import com.telvivo.modulebase.common.base.BaseActivity;

public class MineShareInfoActivity extends BaseActivity {

	public static void beginActivity (Context context, int type, String id) {
		Intent intent = new Intent(context, MineShareInfoActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("id", id);
		context.startActivity(intent);
	}

	@Override
	protected Fragment getFragment () {
		setBackNavigationIcon(null);
		// A missing type defaults to 1 here and in getToolbarTitle, so both read the same value.
		int type = getIntent().getIntExtra("type", 1);
		String id = getIntent().getStringExtra("id");
		return MineShareInfoFragment.newInstance(type, id);
	}

	@Override
	protected String getToolbarTitle () {
		int type = getIntent().getIntExtra("type", 1);
		// Example: type 3 gives the sign-up-success title, 7 the posting title, and any other
		// value, including the default 1, the share title.
		return type == 3 ? "报名成功" : type == 7 ? "发帖" : "我的分享";
	}

	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data) {
		// Forwards the result to the first fragment in the support manager before the base
		// handling runs; the list must not be empty.
		Fragment fragment = getSupportFragmentManager().getFragments().get(0);
		fragment.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
}
