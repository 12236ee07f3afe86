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
import android.view.ViewGroup;

import com.gartatia.R;
import com.gartatia.base.AppActivity;
import com.gartatia.fragment.MyTopicsFragment;
import com.gartatia.fragment.presenter.MyTopicPresenter;
import com.gartatia.utils.Views;

import java.util.HashSet;
import java.util.Set;

/**
 * 我的课题: published reports and drafts, one tab each. is_publish 1 opens the published tab,
 * any other value the drafts.
 */
public class MineProjectActivity extends AppActivity {

    private static final String[] TABNAMES = {"已发表", "草稿箱"};
    /**
     * The "type" each tab asks user_findMySubjectList for: 1 published, 2 draft.
     */
    private static final String[] TYPES = {"1", "2"};

    public static void beginActivity(Context context) {
        beginActivity(context, 1);
    }

    public static void beginActivity(Context context, int is_publish) {
        Intent intent = new Intent(context, MineProjectActivity.class);
        intent.putExtra("is_publish", is_publish);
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
        setTitle("我的课题");
        setBackNaviAction(R.mipmap.ico_fanhui_back);

        ViewPager vp = Views.find(this, R.id.vp);
        vp.setAdapter(new PagerAdapter(getSupportFragmentManager()));
        TabLayout tabBar = Views.find(this, R.id.tabBar);
        tabBar.setupWithViewPager(vp);
        vp.setCurrentItem(getIntent().getIntExtra("is_publish", 1) == 1 ? 0 : 1);
    }

    /**
     * Each page gets its own presenter, bound both ways, and its status as the "type" argument.
     */
    private static class PagerAdapter extends FragmentPagerAdapter {

        private final Set<Fragment> bound = new HashSet<>();

        PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            MyTopicsFragment page = new MyTopicsFragment();
            MyTopicPresenter presenter = new MyTopicPresenter();
            page.bindPresenter(presenter);
            presenter.bindView(page);
            Bundle args = new Bundle();
            args.putString("type", TYPES[position]);
            page.setArguments(args);
            bound.add(page);
            return page;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (bound.add((Fragment) item)) {
                MyTopicsFragment page = (MyTopicsFragment) item;
                MyTopicPresenter presenter = new MyTopicPresenter();
                page.bindPresenter(presenter);
                presenter.bindView(page);
            }
            return item;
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
