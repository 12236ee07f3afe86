package com.gartatia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.gartatia.R;
import com.gartatia.base.AppActivity;
import com.gartatia.base.AppFragment;
import com.gartatia.fragment.AvAudioFragment;
import com.gartatia.fragment.AvItFragment;
import com.gartatia.fragment.AvVideoFragment;
import com.gartatia.fragment.contract.AvContract;
import com.gartatia.fragment.presenter.AvPresenter;
import com.gartatia.utils.Views;

/**
 * 视听: the video, picture-and-text and audio lists (content types 1, 2, 3), and publishing one of
 * the kind shown.
 */
public class AvHomeActivity extends AppActivity {

    private static final String[] TITLES = {"视频", "图文", "音频"};

    private final AvPresenter[] mPresenters = new AvPresenter[TITLES.length];
    private ViewPager mVp;

    public static void beginActivity(Context context) {
        context.startActivity(new Intent(context, AvHomeActivity.class));
    }

    @Override
    protected int getContentView() {
        return R.layout.acti_pub;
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
        setTitle("视听");
        setBackNaviAction(R.mipmap.ico_fanhui_back);
        mVp = Views.find(this, R.id.vp);
        mVp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return bind(new AvVideoFragment(), position);
                    case 1:
                        return bind(new AvItFragment(), position);
                    default:
                        return bind(new AvAudioFragment(), position);
                }
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Object page = super.instantiateItem(container, position);
                if (mPresenters[position] == null) {
                    switch (position) {
                        case 0:
                            bind((AvVideoFragment) page, position);
                            break;
                        case 1:
                            bind((AvItFragment) page, position);
                            break;
                        default:
                            bind((AvAudioFragment) page, position);
                    }
                }
                return page;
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
        tabBar.setupWithViewPager(mVp);
    }

    /**
     * Binds the page and a presenter of its own both ways, as AvVideoDetailPagerAdapter does.
     */
    private <F extends AppFragment<AvContract.IPresenter> & AvContract.IView> F bind(F page, int position) {
        AvPresenter presenter = new AvPresenter();
        page.bindPresenter(presenter);
        presenter.bindView(page);
        mPresenters[position] = presenter;
        return page;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.post, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_post) {
            // the page's content type: 1 video, 2 pictures, 3 audio
            AvPostMp3Mp4Activity.beginActivity(this, mVp.getCurrentItem() + 1);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (AvPresenter presenter : mPresenters) {
            if (presenter != null) presenter.unbindView();
        }
    }
}
