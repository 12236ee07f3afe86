/*
 * Hosts the young reporter home: beginActivity starts it with no extras, AppMvpActivity pairs
 * ReporterHomeFragment with ReporterHomePresenter, and the options menu adds an entry that opens
 * YoungReportTopicActivity.
 */
package com.gartatia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuItem;

import com.gartatia.R;
import com.gartatia.base.AppMvpActivity;
import com.gartatia.fragment.ReporterHomeFragment;
import com.gartatia.fragment.presenter.ReporterHomePresenter;

/**
 * 小记者: the young reporter home; its menu also leads to all the topics.
 */
public class ReporterHomeActivity extends AppMvpActivity<ReporterHomeFragment, ReporterHomePresenter> {

    public static void beginActivity(Context context) {
        context.startActivity(new Intent(context, ReporterHomeActivity.class));
    }

    @NonNull
    @Override
    public ReporterHomeFragment mvpView() {
        ReporterHomeFragment mvpView = new ReporterHomeFragment();
        // Extras are forwarded as the fragment's arguments; when started through beginActivity the
        // intent has no extras, so the bundle is null.
        mvpView.setArguments(getIntent().getExtras());
        return mvpView;
    }

    @NonNull
    @Override
    public ReporterHomePresenter mvpPresenter() {
        return new ReporterHomePresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackNaviAction(R.mipmap.ico_fanhui_back);
        setTitle("小记者");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_reporter_home, menu);
        // Returns true so the menu is shown, without calling the superclass.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the topic item is handled here; any other item goes on to the superclass.
        if (item.getItemId() == R.id.action_topic) {
            YoungReportTopicActivity.beginActivity(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
