/*
 * Hosts the message centre by pairing MsgMainFragment as the view with MsgMainPresenter, through
 * AppMvpActivity's mvpView and mvpPresenter hooks, then sets the back icon and title.
 */
package com.gartatia.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.gartatia.R;
import com.gartatia.base.AppMvpActivity;
import com.gartatia.fragment.MsgMainFragment;
import com.gartatia.fragment.presenter.MsgMainPresenter;

/**
 * 消息中心
 */
public class MsgMainActivity extends AppMvpActivity<MsgMainFragment, MsgMainPresenter> {

    @NonNull
    @Override
    public MsgMainFragment mvpView() {
        MsgMainFragment mvpView = new MsgMainFragment();
        // The launching intent's extras become the fragment's arguments, so whatever the caller
        // sent reaches the fragment unchanged.
        mvpView.setArguments(getIntent().getExtras());
        return mvpView;
    }

    @NonNull
    @Override
    public MsgMainPresenter mvpPresenter() {
        return new MsgMainPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackNaviAction(R.mipmap.ico_fanhui_back);
        setTitle("消息");
    }
}
