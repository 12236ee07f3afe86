/*
 * Shows the base-detail screen: a tabbed ViewPager backed by JdDetailPagerAdapter, and a
 * JdDetailFragment wired by hand to a JdDetailPresenter. The fragment gets the launch extras and
 * is bound to the presenter in both directions. onDestroy unbinds the presenter.
 */
package com.gartatia.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.gartatia.R;
import com.gartatia.adapter.JdDetailPagerAdapter;
import com.gartatia.base.AppActivity;
import com.gartatia.fragment.JdDetailFragment;
import com.gartatia.fragment.presenter.JdDetailPresenter;
import com.gartatia.utils.Views;

/**
 * 基地详情 Activity
 */
public class JdDetailActivity extends AppActivity {
    private JdDetailPresenter mPresenter;

    private ViewPager mDetailPager;
    private JdDetailPagerAdapter mPagerAdapter;

    @Override
    protected Fragment onCreateFragment() {
        return null;
    }

    @Override
    protected void onRestoreFragment(Fragment fragment) {
    }

    @Override
    protected int getContentView() {
        return R.layout.acti_jd_detail;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("基地详情");
        setBackNaviAction(R.mipmap.ico_fanhui_back);
        JdDetailFragment detailFragment = new JdDetailFragment();
        detailFragment.setArguments(getIntent().getExtras());
        mPresenter = new JdDetailPresenter();
        // Binding runs in both directions before initView; onDestroy releases the presenter's side
        // through unbindView.
        mPresenter.bindView(detailFragment);
        detailFragment.bindPresenter(mPresenter);
        
        initView();
    }

    private void initView() {
        mDetailPager = Views.find(this, R.id.detailPager);
        // The pager's pages come from this adapter on the support fragment manager, separate from
        // detailFragment above.
        mPagerAdapter = new JdDetailPagerAdapter(getSupportFragmentManager());
        mDetailPager.setAdapter(mPagerAdapter);
        
        TabLayout tabBar = Views.find(this,R.id.tabBar);
        // The tabs take their titles from the pager's adapter and follow page changes in both
        // directions.
        tabBar.setupWithViewPager(mDetailPager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mPresenter is assigned in onCreate, so it is non-null here whenever onCreate ran.
        mPresenter.unbindView();
    }
}
