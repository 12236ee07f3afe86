/*
 * Hosts the reporter profile screen by supplying a new fragment and presenter to the MVP base
 * activity, forwarding the intent's extras as fragment arguments, and setting a fixed title and
 * back icon.
 */
package com.gartatia.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.gartatia.R;
import com.gartatia.base.AppMvpActivity;
import com.gartatia.fragment.ReporterSelfFragment;
import com.gartatia.fragment.presenter.ReporterSelfPresenter;

public class ReporterSelfActivity extends AppMvpActivity<ReporterSelfFragment, ReporterSelfPresenter> {

    @NonNull
    @Override
    public ReporterSelfFragment mvpView() {
        ReporterSelfFragment mvpView = new ReporterSelfFragment();
        // The fragment gets the caller's extras through its arguments.
        mvpView.setArguments(getIntent().getExtras());
        return mvpView;
    }

    @NonNull
    @Override
    public ReporterSelfPresenter mvpPresenter() {
        return new ReporterSelfPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("小记者风采");
        setBackNaviAction(R.mipmap.ico_fanhui_back);

    }

}
