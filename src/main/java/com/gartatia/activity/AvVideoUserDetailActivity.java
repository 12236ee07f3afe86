package com.gartatia.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.gartatia.R;
import com.gartatia.base.AppMvpActivity;
import com.gartatia.base.BaseContract;
import com.gartatia.base.MvpFragment;
import com.gartatia.fragment.AvVideoUserDetailFragment;
import com.gartatia.fragment.presenter.AvUserDetailPresenter;

/**
 * Detail of a single user-posted video or audio, with its comments.
 */
public class AvVideoUserDetailActivity extends AppMvpActivity {
    @Override
    @NonNull
    public MvpFragment mvpView() {
        final AvVideoUserDetailFragment fragment = new AvVideoUserDetailFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    @Override
    @NonNull
    public BaseContract.BaseIPresenter mvpPresenter() {
        return new AvUserDetailPresenter();
    }

    @Override
    protected int getContentView() {
        // The same layout as the picture-and-text user detail.
        return R.layout.acti_av;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("详情");
        setBackNaviAction(R.mipmap.ico_fanhui_back);
    }
}
