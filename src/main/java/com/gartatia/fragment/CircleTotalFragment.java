/*
 * Builds a tabbed pager whose pages come from the category list that loadData asks the appointer
 * for. setCircleType receives that list, copies it into mTypes and refreshes the pager, and the
 * tab strip follows the pager. mTypes is the one list that the adapter's count, titles and pages
 * and both menu actions read. So the tab on screen decides which category the search and create
 * actions carry. Creating needs a logged-in user; searching does not.
 */
package com.gartatia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.gartatia.R;
import com.gartatia.activity.CircleAddActivity;
import com.gartatia.activity.SearchRecordActivity;
import com.gartatia.base.AppManager;
import com.gartatia.fragment.appointer.CircleTotalAppointer;
import com.gartatia.model.AppFindBigCirleListBean;
import com.gartatia.utils.Views;
import com.telvivo.modulebase.common.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部圈子: one tab of circles per circle category; search circles of the shown category, or
 * create a circle in it.
 */
public class CircleTotalFragment extends BaseFragment {

    private CircleTotalAppointer appointer = new CircleTotalAppointer(this);
    private TabLayout mTabs;
    private ViewPager mViewPager;
    /**
     * Read by the pager adapter and by currentTypeId. In this code it is only cleared and refilled
     * in place, so the adapter keeps reading the same list object.
     */
    private List<AppFindBigCirleListBean> mTypes = new ArrayList<>();

    public static CircleTotalFragment newInstance() {
        return new CircleTotalFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the framework calls onCreateOptionsMenu and the search and create items
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.destory();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_circle_total, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        mTabs = Views.find(rootView, R.id.tabs);
        mViewPager = Views.find(rootView, R.id.viewpager);
        // The pager has no pages until setCircleType fills mTypes, since getCount reads its size.
        mViewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                AppFindBigCirleListBean type = mTypes.get(position);
                // Each page is built from the category at the same index; its numeric id is turned
                // into a string by concatenation.
                return CircleSingleFragment.newInstance(position, type.id + "", position, null);
            }

            @Override
            public int getCount() {
                return mTypes.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTypes.get(position).name;
            }
        });
        // Tabs take their titles from getPageTitle, so each tab shows the name of its category.
        mTabs.setupWithViewPager(mViewPager);
    }

    @Override
    public void loadData() {
        appointer.app_findBigCirleList();
    }

    public void setCircleType(List<AppFindBigCirleListBean> types) {
        // A null or empty answer shows the no-data view and leaves any categories already shown
        // unchanged.
        if (types == null || types.isEmpty()) {
            visibleNoData();
            return;
        }
        inVisibleNoData();
        mTypes.clear();
        mTypes.addAll(types);
        mViewPager.getAdapter().notifyDataSetChanged();
    }

    /**
     * The category of the tab shown, or null before the categories have come.
     */
    private String currentTypeId() {
        int position = mViewPager.getCurrentItem();
        // Guards the empty case: with no categories the pager reports item 0, which is not below a
        // size of 0, so null is returned. With three categories and tab 1 shown, the id of the
        // second category comes back as a string.
        return position < mTypes.size() ? mTypes.get(position).id + "" : null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search, menu);
        // Both menu resources go into the same menu, search items first.
        inflater.inflate(R.menu.menu_circle_post, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            SearchRecordActivity.beginActivityForCircle(getContext(), SearchRecordActivity.SEARCH_CIRCLE, currentTypeId());
            return true;
        } else if (item.getItemId() == R.id.action_post_card) {
            if (AppManager.get().hasLogin()) {
                CircleAddActivity.beginActivity(getContext(), currentTypeId());
            } else {
                showUnLoginSnackbar();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
