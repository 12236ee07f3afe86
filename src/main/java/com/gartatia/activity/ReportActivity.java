/*
 * Hosts the report screen on the MVP base. It creates a ReportFragment as the view, giving it the
 * intent's extras as arguments, and a new ReportPresenter. It then sets the title and back icon
 * after super.onCreate. The starter puts the project id under "id" and the report type under
 * "reportType".
 */
package com.gartatia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.gartatia.R;
import com.gartatia.base.AppMvpActivity;
import com.gartatia.fragment.ReportFragment;
import com.gartatia.fragment.presenter.ReportPresenter;
import com.gartatia.utils.Constants;

public class ReportActivity extends AppMvpActivity<ReportFragment, ReportPresenter> {

    @NonNull
    @Override
    public ReportFragment mvpView() {
        // The fragment receives the same "id" and "reportType" keys that beginActivity wrote,
        // because the whole extras Bundle becomes its arguments.
        ReportFragment v = new ReportFragment();
        v.setArguments(getIntent().getExtras());
        return v;
    }

    @NonNull
    @Override
    public ReportPresenter mvpPresenter() {
        return new ReportPresenter();
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the title and back icon are applied once the base class
        // has finished its own setup.
        setTitle("举报");
        setBackNaviAction(R.mipmap.ico_fanhui_back);
    }

    /**
     * Anything reading the intent or the fragment arguments must use the keys "id" and
     * "reportType".
     */
    public static void beginActivity(Context context, String project_id, Constants.Report type) {
        Intent report = new Intent(context, ReportActivity.class);
        report.putExtra("id", project_id);
        report.putExtra("reportType", type);
        context.startActivity(report);
    }

}
