package com.gartatia.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.gartatia.R;
import com.gartatia.base.AppMvpActivity;
import com.gartatia.base.BaseContract;
import com.gartatia.base.MvpFragment;
import com.gartatia.fragment.AvVideoDetailFragment;
import com.gartatia.fragment.presenter.AvDetailPresenter;

/**
 * Series video/audio detail. The page turns this activity to landscape for full-screen video.
 */
public class AvVideoDetailActivity extends AppMvpActivity {
    @Override
    @NonNull
    public MvpFragment mvpView() {
        final AvVideoDetailFragment fragment = new AvVideoDetailFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    @Override
    @NonNull
    public BaseContract.BaseIPresenter mvpPresenter() {
        return new AvDetailPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("视频详情");
        setBackNaviAction(R.mipmap.ico_fanhui_back);
    }
}
