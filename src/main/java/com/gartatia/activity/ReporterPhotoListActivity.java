/*
 * Hosts the photo list by giving the MVP base activity a new fragment and presenter, forwarding
 * the intent's extras as fragment arguments, and putting a search layout into the toolbar.
 */
package com.gartatia.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.gartatia.R;
import com.gartatia.base.AppMvpActivity;
import com.gartatia.fragment.ReporterPhotoListFragment;
import com.gartatia.fragment.presenter.ReporterPhotoListPresenter;

public class ReporterPhotoListActivity extends AppMvpActivity<ReporterPhotoListFragment, ReporterPhotoListPresenter> {

    @NonNull
    @Override
    public ReporterPhotoListFragment mvpView() {
        ReporterPhotoListFragment mvpView = new ReporterPhotoListFragment();
        // Forwarding the extras lets the fragment read the caller's parameters through its
        // arguments.
        mvpView.setArguments(getIntent().getExtras());
        return mvpView;
    }

    @NonNull
    @Override
    public ReporterPhotoListPresenter mvpPresenter() {
        return new ReporterPhotoListPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The search layout takes the toolbar's place, which is why this screen sets no title.
        setCustomViewForToolbar(R.layout.toolbar_search);

        setBackNaviAction(R.mipmap.ico_fanhui_back);
    }

}
