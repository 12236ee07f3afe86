/*
 * Hosts the reporter post screen by supplying a new fragment and presenter to the MVP base
 * activity, forwarding the intent's extras as fragment arguments, and setting a back icon and a
 * fixed title.
 */
package com.gartatia.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.gartatia.R;
import com.gartatia.base.AppMvpActivity;
import com.gartatia.fragment.ReporterPostFragment;
import com.gartatia.fragment.presenter.ReporterPostPresenter;

public class ReporterPostActivity extends AppMvpActivity<ReporterPostFragment, ReporterPostPresenter>{

    @NonNull
    @Override
    public ReporterPostFragment mvpView() {
        ReporterPostFragment mvpView = new ReporterPostFragment();
        // The fragment reads the caller's intent extras as its arguments.
        mvpView.setArguments(getIntent().getExtras());
        return mvpView;
    }

    @NonNull
    @Override
    public ReporterPostPresenter mvpPresenter() {
        return new ReporterPostPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackNaviAction(R.mipmap.ico_fanhui_back);
        // The title is fixed here and not taken from the intent.
        setTitle("小记者");
    }
}
