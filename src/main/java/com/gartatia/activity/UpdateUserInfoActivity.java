/*
 * Screen for editing user information on AppMvpActivity. It pairs UpdateUserInfoFragment with
 * UserPresenter and sets the title and back icon after the base onCreate.
 */
package com.gartatia.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.gartatia.R;
import com.gartatia.base.AppMvpActivity;
import com.gartatia.fragment.UpdateUserInfoFragment;
import com.gartatia.fragment.presenter.UserPresenter;

public class UpdateUserInfoActivity extends AppMvpActivity<UpdateUserInfoFragment, UserPresenter> {

    @NonNull
    @Override
    public UpdateUserInfoFragment mvpView() {
        UpdateUserInfoFragment fragment = new UpdateUserInfoFragment();
        // Forwards whatever extras the caller set; with none, getExtras returns null and the
        // fragment gets null arguments.
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    @NonNull
    @Override
    public UserPresenter mvpPresenter() {
        return new UserPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("修改用户信息");
        setBackNaviAction(R.mipmap.ico_fanhui_back);
    }
}
