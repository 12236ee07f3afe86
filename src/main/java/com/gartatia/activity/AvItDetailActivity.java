/*
 * Hosts an item detail screen on top of AppMvpActivity, which takes its view fragment, its
 * presenter and its layout from the three overrides. The fragment receives the launching intent's
 * extras unchanged, and onCreate then sets the title "详情" and a back icon.
 */
package com.gartatia.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.gartatia.R;
import com.gartatia.base.AppMvpActivity;
import com.gartatia.base.BaseContract;
import com.gartatia.base.MvpFragment;
import com.gartatia.fragment.AvItDetailFragment;
import com.gartatia.fragment.presenter.AvDetailPresenter;

public class AvItDetailActivity extends AppMvpActivity {
    @Override
    @NonNull
    public MvpFragment mvpView() {
        final AvItDetailFragment fragment = new AvItDetailFragment();
        // Whatever keys the caller put on the launching Intent are what the fragment reads as
        // arguments; getExtras returns null when the caller added no extras.
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    @Override
    @NonNull
    public BaseContract.BaseIPresenter mvpPresenter() {
        return new AvDetailPresenter();
    }

    @Override
    protected int getContentView() {
        return R.layout.acti_av_it_detail;
    }

    private static final String TAG = AvItDetailActivity.class.getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("详情");
        setBackNaviAction(R.mipmap.ico_fanhui_back);
    }
}
