/*
 * Shows the points-rules page. setViewData finds three text views and asks
 * MineIntegralInfoAppointer for rank info. setData fills those views from an AppRankInfoBean.
 */
package com.gartatia.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.gartatia.R;
import com.gartatia.fragment.appointer.MineIntegralInfoAppointer;
import com.gartatia.model.AppRankInfoBean;
import com.telvivo.modulebase.common.base.ContentActivity;

public class MineIntegralInfoActivity extends ContentActivity {

	private TextView tv_rankRule;
	private TextView tv_rankGrade;
	private TextView tv_rankInfo;

	/**
	 * Built with this activity at construction, before any view exists; it is first used in
	 * setViewData.
	 */
	private MineIntegralInfoAppointer appointer = new MineIntegralInfoAppointer(this);

	@Override
	protected int getContentView () {
		setBackNavigationIcon();
		return R.layout.activity_mine_integral_info_view;
	}

	@Override
	protected String getToolbarTitle () {
		return "积分说明";
	}

	@Override
	protected void setViewData () {
		tv_rankRule = (TextView) findViewById(R.id.tv_rankRule);
		tv_rankGrade = (TextView) findViewById(R.id.tv_rankGrade);
		tv_rankInfo = (TextView) findViewById(R.id.tv_rankInfo);

		// Runs after the three views are found, so a later setData call has its targets.
		appointer.app_rankInfo();
	}

	public void setData (AppRankInfoBean data) {
		// The data argument must be non-null, and setData must not run before setViewData has
		// assigned the views.
		tv_rankRule.setText(data.rankRule);
		tv_rankGrade.setText(data.rankGrade);
		tv_rankInfo.setText(data.rankInfo);
	}

	public static void beginActivity (Context context) {
		Intent intent = new Intent(context, MineIntegralInfoActivity.class);
		context.startActivity(intent);
	}
}
