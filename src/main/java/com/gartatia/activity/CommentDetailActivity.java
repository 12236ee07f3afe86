/*
 * Hosts the comment-detail screen by pairing a CommentDetailFragment view with a
 * CommentDetailPresenter through AppMvpActivity. The fragment takes the launching intent's extras
 * as its arguments, and the activity itself only sets the title, the back icon and the back-press
 * hook.
 */
package com.gartatia.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.gartatia.R;
import com.gartatia.base.AppMvpActivity;
import com.gartatia.fragment.CommentDetailFragment;
import com.gartatia.fragment.presenter.CommentDetailPresenter;

/**
 * 评论详情 Activity
 */
public class CommentDetailActivity extends AppMvpActivity<CommentDetailFragment, CommentDetailPresenter> {

    @SuppressWarnings("Convert2Diamond")
    @NonNull
    @Override
    public CommentDetailFragment mvpView() {
        CommentDetailFragment fragment = new CommentDetailFragment();
        // Every extra from the launching intent becomes the fragment's arguments, so the keys the
        // caller put in the intent are what the fragment reads.
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    @NonNull
    @Override
    public CommentDetailPresenter mvpPresenter() {
        return new CommentDetailPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("评论详情");
        setBackNaviAction(R.mipmap.ico_fanhui_back);
    }

    @Override
    protected boolean shouldBackPressedFinish() {
        // Returning false declines the base class's back-press finish hook; what follows from
        // false is decided in AppMvpActivity.
        return false;
    }

}
