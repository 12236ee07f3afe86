package com.gartatia.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.gartatia.R;
import com.gartatia.base.AppMvpActivity;
import com.gartatia.fragment.ReporterTopicDetailFragment;
import com.gartatia.fragment.presenter.ReporterTopicDetailPresenter;

/**
 * Hosts a topic detail screen by giving the MVP base activity a new fragment and presenter,
 * forwarding the intent's extras so the fragment knows which topic to load, and setting a back
 * icon and fixed title.
 */
public class ReporterTopicDetailActivity extends AppMvpActivity<ReporterTopicDetailFragment, ReporterTopicDetailPresenter> {

    @NonNull
    @Override
    public ReporterTopicDetailFragment mvpView() {
        ReporterTopicDetailFragment mvpView = new ReporterTopicDetailFragment();
        // The extras carry whatever the caller put in the intent, and the fragment reads them as
        // its arguments.
        mvpView.setArguments(getIntent().getExtras());
        return mvpView;
    }

    @NonNull
    @Override
    public ReporterTopicDetailPresenter mvpPresenter() {
        return new ReporterTopicDetailPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackNaviAction(R.mipmap.ico_fanhui_back);
        // The title is fixed here and not read from the intent.
        setTitle("话题详情");
    }
}
