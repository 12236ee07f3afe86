/*
 * Hosts the report-type screen by handing the MVP base activity a new fragment and presenter,
 * passing the launching intent's extras on as the fragment's arguments, then setting a fixed title
 * and back icon.
 */
package com.gartatia.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.gartatia.R;
import com.gartatia.base.AppMvpActivity;
import com.gartatia.fragment.ReportTypesFragment;
import com.gartatia.fragment.presenter.ReportPresenter;

public class ReportTypesActivity extends AppMvpActivity<ReportTypesFragment, ReportPresenter> {

    @NonNull
    @Override
    public ReportTypesFragment mvpView() {
        ReportTypesFragment mvpView = new ReportTypesFragment();
        // The extras are handed over as they are, so whatever the caller put in the intent reaches
        // the fragment; if there were none, the fragment gets no arguments.
        mvpView.setArguments(getIntent().getExtras());
        return mvpView;
    }

    @NonNull
    @Override
    public ReportPresenter mvpPresenter() {
        return new ReportPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("举报类型");

        setBackNaviAction(R.mipmap.ico_fanhui_back);
    }

}
