/*
 * Supplies the three pages of a video detail screen (episode list, introduction, comments) to a
 * ViewPager, each created with the same arguments Bundle. The episode and comment pages are paired
 * with new presenters, bound in both directions. mBound records which fragment instances already
 * have a presenter. Because of it, instantiateItem binds presenters only for fragments it has not
 * seen, such as ones the FragmentManager hands back without calling getItem, and never binds the
 * same instance twice.
 */
package com.gartatia.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.gartatia.fragment.AvVideoEpisodeListFragment;
import com.gartatia.fragment.AvVideoIntroFragment;
import com.gartatia.fragment.CommentOnlyFragment;
import com.gartatia.fragment.presenter.AvSeriesPresenter;
import com.gartatia.fragment.presenter.CommentOnlyPresenter;

import java.util.HashSet;
import java.util.Set;

public class AvVideoDetailPagerAdapter extends FragmentPagerAdapter {

    /**
     * Title order must match the positions in getItem, and the page count comes from this array's
     * length.
     */
    private static final CharSequence[] TITLES = new CharSequence[]{ "剧集", "简介", "评价" };

    private Bundle mArgs;
    /**
     * Fragments whose presenter wiring is done; getItem adds to it, so instantiateItem's add fails
     * for those and skips rebinding.
     */
    private final Set<Fragment> mBound = new HashSet<>();

    public AvVideoDetailPagerAdapter(FragmentManager fm, Bundle args) {
        super(fm);
        mArgs = args;
    }

    @Override public Fragment getItem(int position) {
        Fragment content = null;
        switch (position) {
            case 0:
                content = new AvVideoEpisodeListFragment();
                AvVideoEpisodeListFragment sv = (AvVideoEpisodeListFragment) content;
                AvSeriesPresenter sp = new AvSeriesPresenter();
                sv.bindPresenter(sp);
                sp.bindView(sv);
                break;
            case 1:
                content = new AvVideoIntroFragment();
                break;
            case 2:
                content = new CommentOnlyFragment();
                CommentOnlyFragment v = (CommentOnlyFragment) content;
                CommentOnlyPresenter p = new CommentOnlyPresenter();
                v.bindPresenter(p);
                p.bindView(v);
                break;
            // Only positions 0 to 2 are valid, matching the three titles.
            default: throw new IllegalStateException("can not init page in position =>" + position);
        }
        // The same Bundle instance is set on every page.
        content.setArguments(mArgs);
        mBound.add(content);
        return content;

    }

    @Override public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        // add returns true only for a fragment not produced by getItem on this adapter, which then
        // gets a fresh presenter like getItem would give it.
        if (mBound.add((Fragment) item)) {
            if (item instanceof AvVideoEpisodeListFragment) {
                AvSeriesPresenter sp = new AvSeriesPresenter();
                ((AvVideoEpisodeListFragment) item).bindPresenter(sp);
                sp.bindView((AvVideoEpisodeListFragment) item);
            } else if (item instanceof CommentOnlyFragment) {
                CommentOnlyPresenter p = new CommentOnlyPresenter();
                ((CommentOnlyFragment) item).bindPresenter(p);
                p.bindView((CommentOnlyFragment) item);
            }
        }
        return item;
    }

    @Override public int getCount() { return TITLES.length; }

    @Override public CharSequence getPageTitle(int position) { return TITLES[position]; }
}
