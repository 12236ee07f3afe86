/*
 * Builds the two pages of a detail pager and ties both to one JdDetailPresenter. getItem creates
 * and binds fresh fragments, while instantiateItem binds again whatever FragmentManager returns,
 * since a fragment it restores never passes through getItem.
 */
package com.gartatia.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.gartatia.fragment.ItListFragment;
import com.gartatia.fragment.JdCommentFragment;
import com.gartatia.fragment.presenter.JdDetailPresenter;

/**
 * The two tabs of the base detail; positions match the order of TITLES. Both pages share one
 * presenter, whose view is the ItListFragment: JdCommentFragment is no JdDetailContract.IView,
 * so it only gets the presenter.
 */
public class JdDetailPagerAdapter extends FragmentPagerAdapter {

    /**
     * The array length sets getCount, and its order must match the cases of getItem.
     */
    private static final CharSequence[] TITLES = new CharSequence[]{"图文", "评论"};

    /**
     * Each adapter owns one presenter, shared by both pages.
     */
    private final JdDetailPresenter mPresenter = new JdDetailPresenter();

    public JdDetailPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                ItListFragment itList = new ItListFragment();
                itList.bindPresenter(mPresenter);
                // The list page becomes the presenter's view; the comment page is not bound as its
                // view.
                mPresenter.bindView(itList);
                return itList;
            case 1:
                JdCommentFragment comment = new JdCommentFragment();
                comment.bindPresenter(mPresenter);
                return comment;
            default:
                throw new IllegalStateException("can not init page in position =>" + position);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Super may return a fragment already held by FragmentManager, without calling getItem.
        Object item = super.instantiateItem(container, position);
        if (item instanceof ItListFragment) {
            ((ItListFragment) item).bindPresenter(mPresenter);
            mPresenter.bindView((ItListFragment) item);
        } else if (item instanceof JdCommentFragment) {
            ((JdCommentFragment) item).bindPresenter(mPresenter);
        }
        return item;
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position outside 0 to 1 throws, as getItem does.
        return TITLES[position];
    }
}
