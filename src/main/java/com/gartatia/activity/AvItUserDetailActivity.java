/*
 * Same shape as the item detail screen, but for a user. AppMvpActivity takes the fragment, the
 * AvUserDetailPresenter and the acti_av layout from the three overrides, and the intent's extras
 * go straight to the fragment as its arguments.
 */
package com.gartatia.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.gartatia.R;
import com.gartatia.base.AppMvpActivity;
import com.gartatia.base.BaseContract;
import com.gartatia.base.MvpFragment;
import com.gartatia.fragment.AvItUserDetailFragment;
import com.gartatia.fragment.presenter.AvUserDetailPresenter;

public class AvItUserDetailActivity extends AppMvpActivity {
    @Override
    @NonNull
    public MvpFragment mvpView() {
        final AvItUserDetailFragment fragment = new AvItUserDetailFragment();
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
        // This layout differs from the one the item detail screen uses (acti_av_it_detail), even
        // though both screens are built the same way.
        return R.layout.acti_av;
    }

    private static final String TAG = AvItUserDetailActivity.class.getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("详情");
        setBackNaviAction(R.mipmap.ico_fanhui_back);
    }
}
