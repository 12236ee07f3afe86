/*
 * Builds the base page inside BaseActivity's container: a banner on top, then a pager holding the
 * base list and the ranking, with a bar of three filters (district, class, sort) above it. The
 * appointer starts the loads for the banner, districts and classes. app_findBannerListResult fills
 * the banner, and responseAddressListData and responseTypeListData store the data the district and
 * class popups need. A pick in the district or sort popup is posted on the default EventBus as an
 * EventBaseJidiListFilter, while the class popup comes from the appointer. The filter bar is
 * visible only while the list tab is selected.
 */
package com.gartatia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gartatia.R;
import com.gartatia.eventbus.EventBaseJidiListFilter;
import com.gartatia.fragment.BasejidiListFragment;
import com.gartatia.fragment.BasejidiRankingFragment;
import com.gartatia.fragment.NaviHomePageFragment;
import com.gartatia.fragment.appointer.NaviHomeBaseListAppointer;
import com.gartatia.model.AppBaseAddressBean;
import com.gartatia.model.AppBaseTypeBean;
import com.gartatia.model.AppFindBannerListBean;
import com.gartatia.utils.Views;
import com.gartatia.widget.SliderViewBanner;
import com.telvivo.modulebase.common.base.BaseActivity;
import com.telvivo.modulebase.gartatia.util.OtherUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 基地: the bases under a banner, filtered by district and class and sorted, next to their
 * ranking. The filters reach the list through EventBaseJidiListFilter.
 */
public class NaviHomeBaseListActivity extends BaseActivity {
    /**
     * Tab titles; their count is the pager's page count, with index 0 the list and index 1 the
     * ranking.
     */
    private static final String[] TABNAMES = {"基地列表", "基地排行"};
    /**
     * Sort labels; the picked index is posted as the sort value, so reordering them changes what
     * is sent.
     */
    private static final String[] SORT_NAMES = {"综合排序", "价格由低到高", "评分由高到低", "距离由近到远"};

    /**
     * Created with the activity itself and released in onDestroy through destory().
     */
    private NaviHomeBaseListAppointer appointer = new NaviHomeBaseListAppointer(this);
    private SliderViewBanner bannerView;
    private ViewGroup ll_pop;
    private TextView tv_area, tv_type, tv_sort;
    /**
     * Null until responseAddressListData stores a list; while it is null, a click on the district
     * label requests the data again instead of opening the popup.
     */
    private List<AppBaseAddressBean> mAreaList;
    /**
     * Null until responseTypeListData stores it; while it is null, a click on the class label
     * requests the classes again.
     */
    private AppBaseTypeBean mTypeBean;
    /**
     * Last picked district row, passed to the popup as its selected position; starts at 0.
     */
    private int mAreaPos;
    /**
     * Last picked sort row, passed to the sort popup the same way; starts at 0.
     */
    private int mSortPos;

    public static void beginActivity(Context context) {
        context.startActivity(new Intent(context, NaviHomeBaseListActivity.class));
    }

    @Override
    protected Fragment getFragment() {
        setBackNavigationIcon(null);
        // The page is this activity's own layout, put in the container in onCreate.
        return null;
    }

    @Override
    protected String getToolbarTitle() {
        return "基地";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page is inflated into R.id.fragmentContainer and attached right away (true), so the
        // lookups below find its views from the activity.
        getLayoutInflater().inflate(R.layout.activity_navi_home_base_list,
                Views.find(this, R.id.fragmentContainer), true);
        bannerView = Views.find(this, R.id.banner);
        ll_pop = Views.find(this, R.id.ll_pop);
        tv_area = Views.find(this, R.id.tv_area);
        tv_type = Views.find(this, R.id.tv_type);
        tv_sort = Views.find(this, R.id.tv_sort);
        tv_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click made before the districts have arrived only requests them; the popup
                // opens on a later click once the list is stored.
                if (mAreaList == null) {
                    appointer.app_base_address();
                } else {
                    showAreaFilter();
                }
            }
        });
        tv_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTypeBean == null) {
                    appointer.app_base_type();
                } else {
                    showTypeFilter();
                }
            }
        });
        tv_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSortFilter();
            }
        });

        final ViewPager vp = Views.find(this, R.id.vp);
        // The adapter works on the activity's support fragment manager, so both tab fragments
        // belong to this activity.
        vp.setAdapter(new PagerAdapter(getSupportFragmentManager()));
        TabLayout tabBar = Views.find(this, R.id.tabBar);
        // Tab labels come from the adapter's getPageTitle.
        tabBar.setupWithViewPager(vp);
        // The filters are the list's; the ranking has its own order.
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ll_pop.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            }
        });

        // Banner, districts and classes are requested up front; the click handlers request a list
        // again only while it is still null.
        appointer.app_findBannerList();
        appointer.app_base_address();
        appointer.app_base_type();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner is resumed and paused along with the activity.
        bannerView.onBannerResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        bannerView.onBannerPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the appointer when the activity ends.
        appointer.destory();
    }

    public void app_findBannerListResult(List<AppFindBannerListBean> bannerList) {
        // A null or empty list leaves the banner without data and without a click listener.
        if (bannerList == null || bannerList.size() == 0) return;
        bannerView.setData(bannerList);
        bannerView.setOnBannerClickListener(new SliderViewBanner.OnBannerClickListener() {
            @Override
            public void onClick(AppFindBannerListBean bean) {
                // A banner click is handed to the home page's banner handling with the clicked
                // bean.
                NaviHomePageFragment.beginBanner(NaviHomeBaseListActivity.this, bean);
            }
        });
    }

    public void responseAddressListData(List<AppBaseAddressBean> datas) {
        // Stored as given; a null list keeps the district click in its request-again branch.
        mAreaList = datas;
    }

    public void responseTypeListData(AppBaseTypeBean bean) {
        mTypeBean = bean;
    }

    private void showAreaFilter() {
        // One label per district in list order, so popup row i maps back to mAreaList.get(i).
        String[] names = new String[mAreaList.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = mAreaList.get(i).name;
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item_menu2, R.id.tv, names);
        tv_area.setSelected(true);
        // The popup is anchored on ll_pop and opens with the last picked row, mAreaPos, marked.
        OtherUtil.showPopupWindow(this, ll_pop, adapter, -1, -2, mAreaPos, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mAreaPos = position;
                // Row 0 puts back the plain 区域 label; any other row shows that district's name.
                tv_area.setText(position == 0 ? "区域" : mAreaList.get(position).name);
                // Only the district id is filled in; the class slot gets null and the sort slot
                // -1, mirroring the sort filter, which sends -1 for the district and null for the
                // class.
                EventBus.getDefault().post(new EventBaseJidiListFilter(mAreaList.get(position).id, null, -1));
            }
        }).setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Any dismissal, by a pick or otherwise, clears the selected state set before the
                // popup opened.
                tv_area.setSelected(false);
            }
        });
    }

    private void showTypeFilter() {
        tv_type.setSelected(true);
        // The class popup is built by the appointer from mTypeBean; this method only handles the
        // label's selected state around it.
        appointer.showBaseTypeListFilter(ll_pop, mTypeBean).setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tv_type.setSelected(false);
            }
        });
    }

    private void showSortFilter() {
        // Rows follow SORT_NAMES, so a row's position is also its index in that array.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item_menu2, R.id.tv, SORT_NAMES);
        tv_sort.setSelected(true);
        OtherUtil.showPopupWindow(this, ll_pop, adapter, -1, -2, mSortPos, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSortPos = position;
                // Row 0 puts back the plain 排序 label; for example row 2 shows 评分由高到低.
                tv_sort.setText(position == 0 ? "排序" : SORT_NAMES[position]);
                // The position is the sortType: 0 综合, 1 价格, 2 评分, 3 距离.
                EventBus.getDefault().post(new EventBaseJidiListFilter(-1, null, position));
            }
        }).setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tv_sort.setSelected(false);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_base_list, menu);
        // The menu holds the search and map actions handled in onOptionsItemSelected.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Search opens SearchRecordActivity in its base mode and the map item opens
        // BaseJidiMapActivity; both return true to mark the item as handled.
        if (item.getItemId() == R.id.action_search) {
            SearchRecordActivity.beginActivity(this, SearchRecordActivity.SEARCH_BASE);
            return true;
        } else if (item.getItemId() == R.id.action_map) {
            BaseJidiMapActivity.beginActivity(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Static, so it holds no reference to the activity; it supplies the two tab fragments and
     * their titles.
     */
    private static class PagerAdapter extends FragmentPagerAdapter {

        PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the list and any other position the ranking; getCount limits positions
            // to 0 and 1.
            return position == 0 ? BasejidiListFragment.newInstance() : BasejidiRankingFragment.newInstance();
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
