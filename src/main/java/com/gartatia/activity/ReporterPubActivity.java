/*
 * Shows a tabbed pager whose pages come from a pager adapter built with the intent's extras, with
 * the title read from the "title" extra. The fragment hooks of the base activity are left empty,
 * so all content comes from the acti_pub layout.
 */
package com.gartatia.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.gartatia.R;
import com.gartatia.adapter.PubPagerAdapter;
import com.gartatia.base.AppActivity;
import com.gartatia.utils.Views;

public class ReporterPubActivity extends AppActivity {

    @Override
    protected int getContentView() {
        return R.layout.acti_pub;
    }

    @Override
    protected Fragment onCreateFragment() {
        // Returning null means the base activity adds no single fragment; the pager supplies the
        // pages.
        return null;
    }

    @Override
    protected void onRestoreFragment(Fragment fragment) {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        setBackNaviAction(R.mipmap.ico_fanhui_back);


        ViewPager vp = Views.find(this, R.id.vp);
        // The adapter gets the full extras bundle, so the pages see the same parameters the caller
        // passed in.
        PubPagerAdapter adapter = new PubPagerAdapter(getSupportFragmentManager(), getIntent().getExtras());
        vp.setAdapter(adapter);

        TabLayout tabBar = Views.find(this, R.id.tabBar);
        // Called after the adapter is set so the TabLayout builds one tab per adapter page and
        // follows page swipes.
        tabBar.setupWithViewPager(vp);
    }

}
