/*
 * Shows a young reporter's work by reusing AvDetailFragment as the view, paired with
 * ReporterWorksDetailPresenter through AppMvpActivity's mvpView and mvpPresenter hooks.
 */
package com.gartatia.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.gartatia.R;
import com.gartatia.base.AppMvpActivity;
import com.gartatia.fragment.AvDetailFragment;
import com.gartatia.fragment.presenter.ReporterWorksDetailPresenter;

/**
 * 作品详情: a young reporter's work with its comments (extra "id").
 */
public class ReporterWorksDetailActivity extends AppMvpActivity<AvDetailFragment, ReporterWorksDetailPresenter> {

    @NonNull
    @Override
    public AvDetailFragment mvpView() {
        AvDetailFragment mvpView = new AvDetailFragment();
        // Whatever the caller put in the intent reaches the fragment as its arguments.
        mvpView.setArguments(getIntent().getExtras());
        return mvpView;
    }

    @NonNull
    @Override
    public ReporterWorksDetailPresenter mvpPresenter() {
        return new ReporterWorksDetailPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackNaviAction(R.mipmap.ico_fanhui_back);
        setTitle("作品详情");
    }
}
