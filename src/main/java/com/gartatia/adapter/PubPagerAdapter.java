/*
 * Provides a two-page pager of publishing fragments; each page is paired with a new presenter, and
 * both pages get the same argument bundle. getItem creates a fragment and binds it to its
 * presenter in both directions. instantiateItem also handles fragments that the FragmentManager
 * brings back by itself without calling getItem, binding them the first time they appear. mBound
 * remembers fragments that are already bound, so neither path binds the same fragment twice.
 */
package com.gartatia.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.gartatia.fragment.ReporterPubAvFragment;
import com.gartatia.fragment.ReporterPubDymcFragment;
import com.gartatia.fragment.presenter.ReporterPubAvPresenter;
import com.gartatia.fragment.presenter.ReporterPubDymcPresenter;

import java.util.HashSet;
import java.util.Set;

public class PubPagerAdapter extends FragmentPagerAdapter {

    private Bundle mArgs;
    /**
     * HashSet.add returns false for a fragment already in the set, and instantiateItem uses that
     * to skip binding.
     */
    private final Set<Fragment> mBound = new HashSet<>();

    public PubPagerAdapter(FragmentManager fm, Bundle args) {
        super(fm);
        mArgs = args;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment page;
        // Position 0 is the dynamic page and 1 is the audio-visual page; any other position
        // throws.
        switch (position) {
            case 0:
                ReporterPubDymcFragment dynamicFragment = new ReporterPubDymcFragment();
                ReporterPubDymcPresenter dymcPresenter = new ReporterPubDymcPresenter();
                dynamicFragment.bindPresenter(dymcPresenter);
                dymcPresenter.bindView(dynamicFragment);
                page = dynamicFragment;
                break;
            case 1:
                ReporterPubAvFragment avFragment = new ReporterPubAvFragment();
                ReporterPubAvPresenter avPresenter = new ReporterPubAvPresenter();
                avFragment.bindPresenter(avPresenter);
                avPresenter.bindView(avFragment);
                page = avFragment;
                break;
            default:
                throw new IllegalStateException("无法实例化在" + position + "位置的 Fragment");
        }
        // Both pages receive the same Bundle instance.
        page.setArguments(mArgs);
        mBound.add(page);
        return page;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass returns an existing fragment from the FragmentManager when one is found
        // for this position; otherwise it calls getItem. A fragment from getItem is already in
        // mBound, so add returns false and nothing is bound again. A fragment found any other way
        // is added here and given a new presenter. Any fragment that is not the dynamic type is
        // cast to the audio-visual type.
        Object item = super.instantiateItem(container, position);
        if (mBound.add((Fragment) item)) {
            if (item instanceof ReporterPubDymcFragment) {
                ReporterPubDymcPresenter dymcPresenter = new ReporterPubDymcPresenter();
                ((ReporterPubDymcFragment) item).bindPresenter(dymcPresenter);
                dymcPresenter.bindView((ReporterPubDymcFragment) item);
            } else {
                ReporterPubAvPresenter avPresenter = new ReporterPubAvPresenter();
                ((ReporterPubAvFragment) item).bindPresenter(avPresenter);
                avPresenter.bindView((ReporterPubAvFragment) item);
            }
        }
        return item;
    }

    @Override
    public int getCount() {
        // This count must match the cases handled in getItem and getPageTitle.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions outside 0 and 1 get an empty title.
        String title = "";
        switch (position) {
            case 0:
                title = "动态";
                break;
            case 1:
                title = "视听";
                break;
        }
        return title;
    }
}
