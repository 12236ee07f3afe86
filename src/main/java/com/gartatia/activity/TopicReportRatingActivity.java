/*
 * Mutual-rating screen on AppMvpActivity that pairs TopicReportRatingFragment with
 * RantingPresenter and sets its title and back icon in onCreate.
 */
package com.gartatia.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.gartatia.R;
import com.gartatia.base.AppMvpActivity;
import com.gartatia.fragment.TopicReportRatingFragment;
import com.gartatia.fragment.presenter.RantingPresenter;

public class TopicReportRatingActivity extends AppMvpActivity<TopicReportRatingFragment, RantingPresenter> {

    @NonNull
    @Override
    public TopicReportRatingFragment mvpView() {
        TopicReportRatingFragment fragment = new TopicReportRatingFragment();
        // The whole extras Bundle becomes the fragment's arguments. No launcher is defined here,
        // so the caller decides which extras to send.
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    @NonNull
    @Override
    public RantingPresenter mvpPresenter() {
        return new RantingPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("点击互评");
        setBackNaviAction(R.mipmap.ico_fanhui_back);
    }
}
