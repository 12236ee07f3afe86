/*
 * Opens the subject-publishing screen in one of two modes, chosen by the boolean "editable" extra.
 * beginActivity sets up create mode with an int subject id and an AppSubjectInfoBean, which are
 * read back into ProjectReportPublishFragment. beginActivityForEditor sets edit mode with string
 * subject and report ids, which are read back into ProjectReportPublishEditFragment. Both modes
 * share one toolbar title.
 */
package com.gartatia.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.gartatia.fragment.ProjectReportPublishEditFragment;
import com.gartatia.fragment.ProjectReportPublishFragment;
import com.gartatia.model.AppSubjectInfoBean;
import com.telvivo.modulebase.common.base.BaseActivity;
import com.telvivo.modulebase.common.base.BaseFragment;

/**
 * 发表课题
 */

public class ProjectReportPublishActivity extends BaseActivity {

    public static void beginActivity(Context context, int subject_id, AppSubjectInfoBean mAppSubjectInfoBean) {
        Intent intent = new Intent(context, ProjectReportPublishActivity.class);
        intent.putExtra("subject_id", subject_id);
        intent.putExtra("AppSubjectInfoBean", mAppSubjectInfoBean);
        context.startActivity(intent);
    }

    public static void beginActivityForEditor(Context context, String subject_id, String report_id) {
        Intent intent = new Intent(context, ProjectReportPublishActivity.class);
        intent.putExtra("editable", true);
        intent.putExtra("subject_id", subject_id);
        intent.putExtra("report_id", report_id);
        context.startActivity(intent);
    }


    @Override
    protected Fragment getFragment() {
        setBackNavigationIcon(null);

        BaseFragment fragment;
        // The two modes store "subject_id" under different types, so each branch reads it with the
        // matching getter. A launch through beginActivityForEditor("12", "34") takes this branch
        // and passes "12" and "34" on, whereas reading that string with getIntExtra would yield
        // the default 0.
        if (getIntent().getBooleanExtra("editable", false)) {
            String subject_id = getIntent().getStringExtra("subject_id");
            String report_id = getIntent().getStringExtra("report_id");
            fragment = ProjectReportPublishEditFragment.newInstance(subject_id, report_id);
        } else {
            int subject_id = getIntent().getIntExtra("subject_id", 0);
            AppSubjectInfoBean mAppSubjectInfoBean = (AppSubjectInfoBean) getIntent().getSerializableExtra("AppSubjectInfoBean");
            fragment = ProjectReportPublishFragment.newInstance(subject_id, mAppSubjectInfoBean);
        }

        return fragment;
    }

    @Override
    protected String getToolbarTitle() {
        return "发表课题";
    }
}
