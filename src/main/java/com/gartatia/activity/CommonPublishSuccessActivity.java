/*
 * Shows a result screen after a publish or authentication step. Its title, message and button
 * behaviour all come from the integer "type" extra set by one of the two beginActivity overloads.
 * getToolbarTitle and setViewData each read that extra separately. setViewData first looks up the
 * button and text view, then hands off to one of five setters, and each setter wires the button
 * and sets the message. An unknown type gets the default title and leaves the layout's views as
 * inflated.
 */
package com.gartatia.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gartatia.R;
import com.gartatia.utils.Apps;
import com.gartatia.utils.Views;
import com.telvivo.modulebase.common.base.ContentActivity;

public class CommonPublishSuccessActivity extends ContentActivity {

	//课题
	public static final int TYPE_PROJECT_REPORT = 1;
	//小记者
	public static final int TYPE_WORK_REPORTER = 2;
	//认证
	public static final int TYPE_AUTH_REPORTER = 3;
	//认证申请中
	public static final int TYPE_AUTH_REPORTER_ING = 4;
	//认证申请失败
	public static final int TYPE_AUTH_REPORTER_FAILED = 5;

	/**
	 * Both views are assigned in setViewData before any setter runs; the setters rely on them
	 * being set.
	 */
	private Button btn_submit;
	private TextView tv_info;

	@Override
	protected int getContentView () {
		setBackNavigationIcon();
		return R.layout.fragment_project_report_publish_success;
	}

	@Override
	protected String getToolbarTitle () {
		// A missing extra reads as 0, which matches no constant and falls through to the default
		// title.
		int type = getIntent().getIntExtra("type", 0);
		// Types 3, 4 and 5 share one title; only the message and button differ between them.
		return type == TYPE_PROJECT_REPORT ? "发表课题"
				: type == TYPE_WORK_REPORTER ? "发布成功"
				: type == TYPE_AUTH_REPORTER ? "小记者认证"
				: type == TYPE_AUTH_REPORTER_ING ? "小记者认证"
				: type == TYPE_AUTH_REPORTER_FAILED ? "小记者认证"
				: "发布成功";
	}

	@Override
	protected void setViewData () {
		btn_submit = Views.find(this, R.id.btn_submit);
		tv_info = Views.find(this, R.id.tv_info);

		int type = getIntent().getIntExtra("type", 0);

		// Example: type 5 takes the last branch and shows the "再次认证" button; type 0 takes no
		// branch and leaves the views unchanged.
		if (type == TYPE_PROJECT_REPORT) {
			setProjectReport();
		} else if (type == TYPE_WORK_REPORTER) {
			setWorkReport();
		} else if (type == TYPE_AUTH_REPORTER) {
			setAuthReport();
		} else if (type == TYPE_AUTH_REPORTER_ING) {
			setAuthReportIng();
		} else if (type == TYPE_AUTH_REPORTER_FAILED) {
			setAuthReportFailed();
		}
	}

	public void setProjectReport () {
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View v) {
				// Forwards the same is_publish flag to MineProjectActivity, then finishes so this
				// screen leaves the back stack.
				MineProjectActivity.beginActivity(CommonPublishSuccessActivity.this, getIntent().getIntExtra("is_publish", 0));
				finish();
			}
		});
		// Only the value 1 selects the published message; 0, which is also the default when the
		// extra is absent, or any other value shows the saved message.
		if (getIntent().getIntExtra("is_publish", 0) == 1) {
			tv_info.setText("恭喜！你的实践课题已经发表成功！");
		} else {
			tv_info.setText("恭喜！你的实践课题已经保存成功！");
		}
	}

	public void setWorkReport () {
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View v) {
				Intent viewWorks = new Intent(CommonPublishSuccessActivity.this, ReporterUserWorksActivity.class);
				// Launches the works list with these fixed keys and the current user's id taken
				// from Apps.getUserId.
				viewWorks.putExtra("pId", "user_id").putExtra("method", "user_findMyWorkList")
						.putExtra("title", "我的作品")
						.putExtra("uid", Apps.getUserId());
				startActivity(viewWorks);
				finish();
			}
		});
		tv_info.setText("恭喜！你的作品已经发布成功！");
	}

	public void setAuthReport () {
		btn_submit.setText("关闭");
		// The button is set to GONE, so its label and close listener only matter if it is shown
		// again.
		btn_submit.setVisibility(View.GONE);
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View v) {
				finish();
			}
		});
		tv_info.setText("认证申请已经提交，审核中\n请耐心等待");
	}

	/**
	 * Behaves the same as setAuthReport, with identical text, a hidden button and a close
	 * listener.
	 */
	public void setAuthReportIng () {
		btn_submit.setText("关闭");
		btn_submit.setVisibility(View.GONE);
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View v) {
				finish();
			}
		});
		tv_info.setText("认证申请已经提交，审核中\n请耐心等待");
	}

	public void setAuthReportFailed () {
		// Unlike the other two auth states, the button stays visible and sends the user back to
		// ReporterAuthActivity.
		btn_submit.setText("再次认证");
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View v) {
				Intent auth = new Intent(CommonPublishSuccessActivity.this, ReporterAuthActivity.class);
				startActivity(auth);
				finish();
			}
		});
		tv_info.setText("认证审核没有通过");
	}

	/**
	 * This is the overload for TYPE_PROJECT_REPORT, which reads is_publish; for example, type 1
	 * with is_publish 1 shows the published message.
	 */
	public static void beginActivity (Context context, int type, int is_publish) {
		Intent intent = new Intent(context, CommonPublishSuccessActivity.class);
		intent.putExtra("is_publish", is_publish);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	/**
	 * Leaves out is_publish, so a project-report screen started this way reads 0 and shows the
	 * saved message.
	 */
	public static void beginActivity (Context context, int type) {
		Intent intent = new Intent(context, CommonPublishSuccessActivity.class);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}
}
