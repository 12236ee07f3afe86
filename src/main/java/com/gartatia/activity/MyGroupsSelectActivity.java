/*
 * Hosts the circle picker: MyGroupsSelectFragment is the view and GroupPostPresenter the
 * presenter, joined through AppMvpActivity's mvpView and mvpPresenter hooks, with the back icon
 * and title set after creation.
 */
package com.gartatia.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.gartatia.R;
import com.gartatia.base.AppMvpActivity;
import com.gartatia.fragment.MyGroupsSelectFragment;
import com.gartatia.fragment.presenter.GroupPostPresenter;

/**
 * 选择圈子: one of the circles I joined, handed back to the post editor as the result.
 */
public class MyGroupsSelectActivity extends AppMvpActivity<MyGroupsSelectFragment, GroupPostPresenter> {

    @Override
    @NonNull
    public MyGroupsSelectFragment mvpView() {
        MyGroupsSelectFragment v = new MyGroupsSelectFragment();
        // The intent's extras are passed on as the fragment's arguments, so the caller's settings
        // reach the picker.
        v.setArguments(getIntent().getExtras());
        return v;
    }

    @Override
    @NonNull
    public GroupPostPresenter mvpPresenter() {
        return new GroupPostPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackNaviAction(R.mipmap.ico_fanhui_back);
        // The title is set only after super.onCreate has run.
        setTitle("选择圈子");
    }
}
