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
import android.text.TextUtils;

import com.gartatia.R;
import com.gartatia.base.AppActivity;
import com.gartatia.fragment.MinePublishDynamicFragment;
import com.gartatia.fragment.MinePublishVideoFragment;
import com.gartatia.utils.Views;

/**
 * 发布: posts and audio/video of the user in the "uid" extra; without it, my own. The pages read
 * the extra from this activity's intent.
 */
public class MinePublishActivity extends AppActivity {

    private static final String[] TABNAMES = {"动态", "视听"};

    public static void beginActivity(Context context) {
        Intent intent = new Intent(context, MinePublishActivity.class);
        context.startActivity(intent);
    }

    public static void beginActivity(Context context, String uid) {
        Intent intent = new Intent(context, MinePublishActivity.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.acti_mine_tabs;
    }

    @Override
    protected Fragment onCreateFragment() {
        return null;
    }

    @Override
    protected void onRestoreFragment(Fragment fragment) {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(TextUtils.isEmpty(getIntent().getStringExtra("uid")) ? "我的发布" : "他的发布");
        setBackNaviAction(R.mipmap.ico_fanhui_back);

        ViewPager vp = Views.find(this, R.id.vp);
        vp.setAdapter(new PagerAdapter(getSupportFragmentManager()));
        TabLayout tabBar = Views.find(this, R.id.tabBar);
        tabBar.setupWithViewPager(vp);
    }

    private static class PagerAdapter extends FragmentPagerAdapter {

        PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return position == 0 ? MinePublishDynamicFragment.newInstance() : MinePublishVideoFragment.newInstance();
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
