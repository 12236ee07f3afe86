/*
 * Settings screen on AppMvpActivity. mvpView and mvpPresenter each return a new SettingsFragment
 * and SettingsPresenter, and onCreate sets the title and back icon after the base setup.
 */
package com.gartatia.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.gartatia.R;
import com.gartatia.base.AppMvpActivity;
import com.gartatia.fragment.SettingsFragment;
import com.gartatia.fragment.presenter.SettingsPresenter;

public class SettingsActivity extends AppMvpActivity<SettingsFragment, SettingsPresenter> {

    @NonNull
    @Override
    public SettingsFragment mvpView() {
        // Built without arguments, so no intent extras reach this fragment.
        return new SettingsFragment();
    }

    @NonNull
    @Override
    public SettingsPresenter mvpPresenter() {
        return new SettingsPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("设置");
        setBackNaviAction(R.mipmap.ico_fanhui_back);
    }
}
