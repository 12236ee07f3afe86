/*
 * Runs the app's main screen: a four-tab bar whose selection shows one page in R.id.container and
 * hides the others. On create it builds the tabs, shows the selected page, starts
 * CompatSycnVote2Data's push task and calls LanuchUpdate.initUpdate with the package name. On
 * every resume the appointer refreshes the messages, and it is released on destroy.
 */
package com.gartatia.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.gartatia.R;
import com.gartatia.fragment.NaviCommunityFragment;
import com.gartatia.fragment.NaviHomePageFragment;
import com.gartatia.fragment.NaviHomePunchFragment;
import com.gartatia.fragment.NaviMineCenterFragment;
import com.gartatia.fragment.appointer.NavigationActivityAppointer;
import com.gartatia.updateApp.LanuchUpdate;
import com.gartatia.utils.CompatSycnVote2Data;
import com.gartatia.utils.Views;

/**
 * 主导航：底部标签切换各个页面
 */
public class NavigationActivity extends AppCompatActivity {

    /**
     * Tab labels; mPages has one slot per label, and each index matches a case in createPage.
     */
    private static final String[] TITLES = {"首页", "社区", "打卡", "我的"};

    private NavigationActivityAppointer appointer = new NavigationActivityAppointer(this);
    /**
     * Page fragments by tab index, filled on demand in showPage.
     */
    private Fragment[] mPages = new Fragment[TITLES.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        TabLayout tabs = Views.find(this, R.id.tabs);
        for (String title : TITLES) {
            tabs.addTab(tabs.newTab().setText(title));
        }
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showPage(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The listener does not fire for the tab that was already selected when it was added, so
        // the first page is shown directly; with the tabs just added this is position 0.
        showPage(tabs.getSelectedTabPosition());
        CompatSycnVote2Data.beginPushTask(this);
        LanuchUpdate.initUpdate(this, getPackageName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        appointer.refreshMsgs();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appointer.destory();
    }

    private Fragment createPage(int position) {
        switch (position) {
            case 0:
                return NaviHomePageFragment.newInstance();
            case 1:
                return NaviCommunityFragment.newInstance();
            case 2:
                return NaviHomePunchFragment.newInstance();
            default:
                return NaviMineCenterFragment.newInstance();
        }
    }

    /**
     * Pages are added once and then shown or hidden, so each keeps its state between tabs.
     */
    private void showPage(int position) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < mPages.length; i++) {
            if (mPages[i] == null) {
                // After re-creation the fragment manager may already hold a page under "page" + i;
                // looking it up first avoids adding a second copy.
                mPages[i] = fm.findFragmentByTag("page" + i);
            }
            if (i == position) {
                if (mPages[i] == null) {
                    mPages[i] = createPage(i);
                    // The tag is what lets a later lookup find this page again.
                    ft.add(R.id.container, mPages[i], "page" + i);
                } else {
                    ft.show(mPages[i]);
                }
            } else if (mPages[i] != null) {
                // Pages not yet created have nothing to hide and are skipped.
                ft.hide(mPages[i]);
            }
        }
        // All adds, shows and hides are committed in one transaction, so the switch is applied as
        // a whole.
        ft.commit();
    }
}
