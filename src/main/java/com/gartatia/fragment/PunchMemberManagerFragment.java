/*
 * Shows two tabs for a task, its members and its join requests waiting for review, with a search
 * box that filters the member tab. The task id is read from the host activity's intent in onCreate
 * and passed to both child fragments. The pager adapter keeps a reference to the member fragment
 * so that search can hand it the term. That reference is set in instantiateItem as well as
 * getItem, because FragmentPagerAdapter reuses fragments already in the FragmentManager without
 * calling getItem.
 */
package com.gartatia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.gartatia.R;
import com.gartatia.utils.Views;
import com.telvivo.modulebase.common.base.BaseFragment;

/**
 * 成员管理: the task's members (searchable, can be eliminated) and the join requests waiting for
 * review, as two tabs. The task id comes from the host activity's intent.
 */
public class PunchMemberManagerFragment extends BaseFragment {
    /**
     * The tab titles also fix the page count, so position 0 is the member tab and position 1 is
     * the review tab.
     */
    private static final String[] TABNAMES = new String[]{"参与成员", "待审核"};

    private String mTaskId;
    private EditText et_search;
    private TabLayout tab_layout;
    private ViewPager viewpager_content;
    /**
     * This stays null until the pager creates or restores page 0.
     */
    private PunchMemberManagerPartakeFragment mPartakeFragment;

    public static PunchMemberManagerFragment newInstance() {
        PunchMemberManagerFragment fragment = new PunchMemberManagerFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the activity intent rather than fragment arguments.
        mTaskId = getActivity().getIntent().getStringExtra("taskId");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_punch_member_manager, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        et_search = Views.find(rootView, R.id.et_search);
        tab_layout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        viewpager_content = (ViewPager) rootView.findViewById(R.id.viewpager_content);
        // The keyboard's search action and the search view both run the same search.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        Views.find(rootView, R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
    }

    /**
     * The search term filters the member tab, which is shown for the result.
     */
    private void search() {
        hideSoftKeyboard();
        // The member tab is shown first so the filtered result is visible.
        viewpager_content.setCurrentItem(0);
        // A search before page 0 exists passes nothing on.
        if (mPartakeFragment != null) {
            mPartakeFragment.setSearchContent(et_search.getText().toString().trim());
        }
    }

    @Override
    public void loadData() {
        // The adapter is set in loadData, after initView has found the pager and tabs.
        viewpager_content.setAdapter(new ViewPagerAdapter(getChildFragmentManager()));
        // A limit of 1 keeps the other page alive, so with two tabs both stay created.
        viewpager_content.setOffscreenPageLimit(1);
        // The tabs take their titles from getPageTitle.
        tab_layout.setupWithViewPager(viewpager_content);
    }

    private class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                // getItem runs only when the FragmentManager has no fragment for this page yet.
                mPartakeFragment = PunchMemberManagerPartakeFragment.newInstance(mTaskId);
                return mPartakeFragment;
            } else {
                return PunchMemberManagerVerifyFragment.newInstance(mTaskId);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The fragment can come from the FragmentManager, for example after recreation, so the
            // reference is taken here as well.
            Object item = super.instantiateItem(container, position);
            if (position == 0) {
                mPartakeFragment = (PunchMemberManagerPartakeFragment) item;
            }
            return item;
        }

        @Override
        public int getCount() {
            // Two names, so two pages.
            return TABNAMES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TABNAMES[position];
        }
    }
}
