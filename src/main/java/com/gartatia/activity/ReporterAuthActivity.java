/*
 * Hosts the young reporter verification, pairing ReporterAuthFragment with ReporterAuthPresenter
 * through AppMvpActivity's mvpView and mvpPresenter hooks.
 */
package com.gartatia.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.gartatia.R;
import com.gartatia.base.AppMvpActivity;
import com.gartatia.fragment.ReporterAuthFragment;
import com.gartatia.fragment.presenter.ReporterAuthPresenter;

/**
 * 小记者认证
 */
public class ReporterAuthActivity extends AppMvpActivity<ReporterAuthFragment, ReporterAuthPresenter> {

    @NonNull
    @Override
    public ReporterAuthFragment mvpView() {
        ReporterAuthFragment mvpView = new ReporterAuthFragment();
        // The intent's extras become the fragment's arguments, so the caller's data reaches the
        // form.
        mvpView.setArguments(getIntent().getExtras());
        return mvpView;
    }

    @NonNull
    @Override
    public ReporterAuthPresenter mvpPresenter() {
        return new ReporterAuthPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back icon and title are set after super.onCreate has run.
        setBackNaviAction(R.mipmap.ico_fanhui_back);
        setTitle("小记者认证");
    }
}
