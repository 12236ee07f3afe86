/*
 * Hosts the reporter report list by giving the MVP base activity a new fragment and presenter,
 * passing the intent's extras as fragment arguments, and setting a fixed title and back icon.
 */
package com.gartatia.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.gartatia.R;
import com.gartatia.base.AppMvpActivity;
import com.gartatia.fragment.ReporterReportListFragment;
import com.gartatia.fragment.presenter.ReporterReportListPresenter;

public class ReporterReportListActivity extends AppMvpActivity<ReporterReportListFragment, ReporterReportListPresenter> {

    @NonNull
    @Override
    public ReporterReportListFragment mvpView() {
        ReporterReportListFragment mvpView = new ReporterReportListFragment();
        // The caller's extras become the fragment's arguments, so its inputs come from the
        // starting intent.
        mvpView.setArguments(getIntent().getExtras());
        return mvpView;
    }

    @NonNull
    @Override
    public ReporterReportListPresenter mvpPresenter() {
        return new ReporterReportListPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is fixed here and not taken from the intent.
        setTitle("小记者报道");
        setBackNaviAction(R.mipmap.ico_fanhui_back);
    }

}
