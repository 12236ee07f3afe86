/*
 * Shows search results for one key in four tabs: beginActivity stores the key as "searchKey", and
 * setViewData reads it back and hands it to the fragment of every tab, in the order given by
 * TITLES. getContentView sets the back icon and returns the layout, and the tab bar takes its
 * labels from the pager.
 */
package com.gartatia.activity;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.gartatia.R;
import com.gartatia.fragment.SearchBasejidiListFragment;
import com.gartatia.fragment.SearchMovementListFragment;
import com.gartatia.fragment.SearchProjectListFragment;
import com.gartatia.fragment.SearchVideoAudioFragment;
import com.gartatia.utils.Views;
import com.telvivo.modulebase.common.base.ContentActivity;

/**
 * 首页搜索: the home page's search over all content, one tab per kind (the lists of
 * SearchResultActivity's types 1 to 4).
 */
public class NaviHomeSearchActivity extends ContentActivity {

    /**
     * Tab labels; their length is the page count, and their order must match the cases in getItem.
     */
    private static final String[] TITLES = {"活动", "课题", "基地", "视听"};

    public static void beginActivity(Context context, String key) {
        Intent intent = new Intent(context, NaviHomeSearchActivity.class);
        intent.putExtra("searchKey", key);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        setBackNavigationIcon();
        return R.layout.activity_navi_home_search;
    }

    @Override
    protected String getToolbarTitle() {
        return "搜索结果";
    }

    @Override
    protected void setViewData() {
        // Final so the anonymous adapter can capture it; a missing extra passes null to all four
        // fragments.
        final String key = getIntent().getStringExtra("searchKey");
        ViewPager vp = Views.find(this, R.id.vp);
        // A limit of length - 1, here 3, keeps all four pages alive once created, since every
        // other page is at most three away from the current one.
        vp.setOffscreenPageLimit(TITLES.length - 1);
        vp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return SearchMovementListFragment.newInstance(key);
                    case 1:
                        return SearchProjectListFragment.newInstance(key);
                    case 2:
                        return SearchBasejidiListFragment.newInstance(key);
                    // Position 3 and any other value fall through to the audio and video search.
                    default:
                        return SearchVideoAudioFragment.newInstance(key);
                }
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        TabLayout tabBar = Views.find(this, R.id.tabBar);
        // The tab bar follows the pager and takes its tab titles from getPageTitle.
        tabBar.setupWithViewPager(vp);
    }
}
