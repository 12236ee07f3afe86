/*
 * Hosts the works list by giving the MVP base activity a new fragment and presenter, forwarding
 * the intent's extras as the fragment's arguments, and setting a fixed title and back icon.
 */
package com.gartatia.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.gartatia.R;
import com.gartatia.base.AppMvpActivity;
import com.gartatia.fragment.ReporterWorksFragment;
import com.gartatia.fragment.presenter.ReporterWorksPresenter;

public class ReporterWorksActivity extends AppMvpActivity<ReporterWorksFragment, ReporterWorksPresenter> {

    @NonNull
    @Override
    public ReporterWorksFragment mvpView() {
        ReporterWorksFragment mvpView = new ReporterWorksFragment();
        // The caller's intent extras become the fragment's arguments.
        mvpView.setArguments(getIntent().getExtras());
        return mvpView;
    }

    @NonNull
    @Override
    public ReporterWorksPresenter mvpPresenter() {
        return new ReporterWorksPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is fixed here and not read from the intent.
        setTitle("优秀作品");
        setBackNaviAction(R.mipmap.ico_fanhui_back);
    }

}
