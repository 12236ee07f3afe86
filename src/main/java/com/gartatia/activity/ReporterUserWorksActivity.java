/*
 * Hosts a user works list by supplying a new fragment and presenter to the MVP base activity,
 * forwarding the intent's extras as fragment arguments, and using the caller's "title" extra as
 * the screen title.
 */
package com.gartatia.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.gartatia.R;
import com.gartatia.base.AppMvpActivity;
import com.gartatia.fragment.ReporterUserWorksFragment;
import com.gartatia.fragment.presenter.ReporterUserWorksPresenter;

public class ReporterUserWorksActivity extends AppMvpActivity<ReporterUserWorksFragment, ReporterUserWorksPresenter> {

    @NonNull
    @Override
    public ReporterUserWorksFragment mvpView() {
        ReporterUserWorksFragment mvpView = new ReporterUserWorksFragment();
        // The fragment receives the same extras bundle, including the title.
        mvpView.setArguments(getIntent().getExtras());
        return mvpView;
    }

    @NonNull
    @Override
    public ReporterUserWorksPresenter mvpPresenter() {
        return new ReporterUserWorksPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is taken from the caller's "title" extra, so each launcher must put that extra
        // in the intent.
        setTitle(getIntent().getStringExtra("title"));
        setBackNaviAction(R.mipmap.ico_fanhui_back);

    }

}
