/*
 * Hosts the painting list by giving the MVP base activity a new fragment and presenter, passing
 * the intent's extras to the fragment as arguments, and showing a search layout in the toolbar.
 */
package com.gartatia.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.gartatia.R;
import com.gartatia.base.AppMvpActivity;
import com.gartatia.fragment.ReporterPaintingListFragment;
import com.gartatia.fragment.presenter.ReporterPaintingListPresenter;

public class ReporterPaintingListActivity extends AppMvpActivity<ReporterPaintingListFragment, ReporterPaintingListPresenter> {

    @NonNull
    @Override
    public ReporterPaintingListFragment mvpView() {
        ReporterPaintingListFragment mvpView = new ReporterPaintingListFragment();
        // The caller's intent extras become the fragment's arguments, so the list's inputs are
        // chosen by whoever starts this activity.
        mvpView.setArguments(getIntent().getExtras());
        return mvpView;
    }

    @NonNull
    @Override
    public ReporterPaintingListPresenter mvpPresenter() {
        return new ReporterPaintingListPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The toolbar shows the search layout instead of a text title, so no title is set here.
        setCustomViewForToolbar(R.layout.toolbar_search);

        setBackNaviAction(R.mipmap.ico_fanhui_back);
    }

}
