package com.gartatia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.gartatia.R;
import com.gartatia.base.AppActivity;
import com.gartatia.fragment.MineCollectMovementFragment;
import com.gartatia.fragment.MineCollectVideoFragment;
import com.gartatia.fragment.MineCollectionBasejidiListFragment;
import com.gartatia.utils.Views;

/**
 * 我的收藏: collected activities, bases and videos, one tab each.
 */
public class MineCollectionActivity extends AppActivity {

    private static final String[] TABNAMES = {"活动", "基地", "视听"};

    public static void beginActivity(Context context) {
        Intent intent = new Intent(context, MineCollectionActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.acti_mine_tabs;
    }

    @Override
    protected Fragment onCreateFragment() {
        // The pages come from the pager set up in onCreate.
        return null;
    }

    @Override
    protected void onRestoreFragment(Fragment fragment) {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("我的收藏");
        setBackNaviAction(R.mipmap.ico_fanhui_back);

        ViewPager vp = Views.find(this, R.id.vp);
        vp.setAdapter(new PagerAdapter(getSupportFragmentManager()));
        vp.setOffscreenPageLimit(TABNAMES.length - 1);
        TabLayout tabBar = Views.find(this, R.id.tabBar);
        tabBar.setupWithViewPager(vp);
    }

    private static class PagerAdapter extends FragmentPagerAdapter {

        PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return MineCollectMovementFragment.newInstance();
                case 1:
                    return MineCollectionBasejidiListFragment.newInstance();
                default:
                    return MineCollectVideoFragment.newInstance();
            }
        }

        @Override
        public int getCount() {
            return TABNAMES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TABNAMES[position];
        }
    }
}
