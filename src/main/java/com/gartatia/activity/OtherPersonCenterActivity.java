/*
 * Hosts another user's person-center screen as an MVP pair: the base activity gets its view from
 * mvpView and its presenter from mvpPresenter. The fragment receives the launching intent's extras
 * as its arguments, and the toolbar title is read from the "title" extra.
 */
package com.gartatia.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.gartatia.R;
import com.gartatia.base.AppMvpActivity;
import com.gartatia.fragment.OtherPersonCenterFragment;
import com.gartatia.fragment.presenter.UserPresenter;
import com.gartatia.utils.Views;

public class OtherPersonCenterActivity extends AppMvpActivity<OtherPersonCenterFragment, UserPresenter> {

    @Override
    @NonNull
    public OtherPersonCenterFragment mvpView() {
        OtherPersonCenterFragment v = new OtherPersonCenterFragment();
        // The whole extras bundle is handed over, so the fragment can read whatever keys the
        // launcher set without this class naming them.
        v.setArguments(getIntent().getExtras());
        return v;
    }

    @Override
    @NonNull
    public UserPresenter mvpPresenter() {
        return new UserPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        setBackNaviAction(R.mipmap.ico_fanhui_back);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStateListAnimator exists only from API 21; clearing it removes the appbar's
            // elevation animation.
            Views.find(this, R.id.appbar).setStateListAnimator(null);
        }
    }
}
