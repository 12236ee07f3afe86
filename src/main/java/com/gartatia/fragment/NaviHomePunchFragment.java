/*
 * Builds the punch home screen: a banner, three filter buttons for theme, area and type that each
 * open a drop-down list, and a one-page ViewPager that holds the punch list fragment. loadData
 * asks the appointer for the banner and the three filter lists. The replies arrive through
 * app_findBannerListResult and the resp*ListData methods, and each list is stored together with a
 * parallel array of its names. A filter tap opens its popup only after that list has arrived;
 * until then the tap requests all three lists again. Choosing an entry updates the button label,
 * records the checked position and passes the entry's id to the list fragment, whose reference the
 * pager adapter updates each time it instantiates the page.
 */
package com.gartatia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartatia.R;
import com.gartatia.activity.PunchSearchListActivity;
import com.gartatia.activity.PunchTaskAddEditActivity;
import com.gartatia.activity.UserActivity;
import com.gartatia.eventbus.EventvNaviHomePageFragment;
import com.gartatia.fragment.appointer.NaviHomePunchAppointer;
import com.gartatia.model.AppFindBannerListBean;
import com.gartatia.model.PunchPopupBean;
import com.gartatia.utils.Views;
import com.gartatia.widget.SliderViewBanner;
import com.telvivo.modulebase.gartatia.util.OtherUtil;
import com.telvivo.modulebase.common.base.BaseFragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 打卡首页Fragment
 */
public class NaviHomePunchFragment extends BaseFragment  {
    public SliderViewBanner bannerView;
    private ViewPager viewPager;
    private RelativeLayout rl_one;
    private RelativeLayout rl_two;
    private RelativeLayout rl_three;
    private TextView tv_one;
    private TextView tv_two;
    private TextView tv_three;
    private LinearLayout ll_pop;

    private ImageView iv_home_msg;

    /**
     * Receives this fragment at construction; its requests are issued from loadData,
     * initFilterData and the banner click handler.
     */
    private NaviHomePunchAppointer appointer = new NaviHomePunchAppointer(this);

    /**
     * Each *Arr holds the names of the matching *List in the same order, so one popup position
     * indexes both; the pair stays null until its reply arrives.
     */
    public String[] mThemeArr;
    public List<PunchPopupBean> mThemeList;
    public String[] mAreaArr;
    public List<PunchPopupBean> mAreaList;
    public String[] mTypeArr;
    public List<PunchPopupBean> mTypeList;
    private NaviPunchListFragment mNaviPunchListFragment;
    public String[] dateArray = new String[]{"综合排序", "价格由低到高", "评分由高到低", "距离由近到远"};

    /**
     *  选择的排序项
     */
    public int dateCheckedPosTheme = 0;
    /**
     * Area and type equivalents of the theme position: each is passed to its popup as the checked
     * row, so reopening the popup shows the last choice, and 0 resets the button to its default
     * label.
     */
    public int dateCheckedPosArea = 0;
    public int dateCheckedPosType = 0;

    private boolean firstInit = true;

    public static NaviHomePunchFragment newInstance() {
        NaviHomePunchFragment fragment = new NaviHomePunchFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_home_punch, container, false);

        // The inflated layout goes to BaseFragment in place of the container argument.
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        rl_one = Views.find(rootView, R.id.rl_one);
        rl_two = Views.find(rootView, R.id.rl_two);
        rl_three = Views.find(rootView, R.id.rl_three);
        tv_one = Views.find(rootView, R.id.tv_one);
        tv_two = Views.find(rootView, R.id.tv_two);
        tv_three = Views.find(rootView, R.id.tv_three);
        ll_pop= Views.find(rootView, R.id.ll_pop);
        bannerView= Views.find(rootView, R.id.banner);
        viewPager= Views.find(rootView, R.id.viewpager_content);

        Views.find(rootView, R.id.iv_punch_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PunchTaskAddEditActivity.beginActivity(getContext());
            }
        });

        Views.find(rootView, R.id.iv_punch_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PunchSearchListActivity.beginActivity(getContext());
            }
        });
    }

    @Override
    public void loadData() {
        // The requests are issued one after another without waiting for replies, which is why
        // every filter button checks its list for null before use.
        appointer.getTaskBanner();
        initFilterData();
        // Built with the child fragment manager, so the list page is owned by this fragment rather
        // than by the activity.
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        rl_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the theme list arrives, a tap only requests all three lists again, and
                // the popup opens on a later tap once the data is there.
                if(mThemeList==null)
                {
                    initFilterData();
                }else {
                    showThemeSortFilter();
                }

            }
        });
        rl_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mAreaList==null)
                {
                    initFilterData();
                }else {
                    showAreaSortFilter();
                }
            }
        });
        rl_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mTypeList==null)
                {
                    initFilterData();
                }else {
                    showTypeSortFilter();
                }
            }
        });


    }

    /**
     * Requests all three lists even when only one is missing, and overwrites any that were already
     * stored when the replies come in.
     */
    public  void initFilterData(){

        appointer.getThemeList();
        appointer.getAreaList();
        appointer.getTypeList();
    }

    public void respAreaListData(List<PunchPopupBean> datas) {
        mAreaList= datas;
        mAreaArr=getNamesList(datas);
    }

    /**
     * 类型装配
     * @param datas
     */
    public void respTypeListData(List<PunchPopupBean> datas) {

        mTypeList= datas;
        mTypeArr=getNamesList(datas);
    }

    /**
     * 主题装配
     * @param datas
     */
    public void respThemeListData(List<PunchPopupBean> datas) {
        mThemeList= datas;
        mThemeArr=getNamesList(datas);
    }

    /**
     * pop 列表名字
     */

    public  String[] getNamesList(List<PunchPopupBean> datas)
    {
        // Copies each item's name into the same index, e.g. items named A, B and C give {A, B, C},
        // so popup position 1 maps back to datas.get(1); an empty list gives an empty array.
        int tabCount = datas.size(); // tab count
        String[] names = new String[tabCount];
        for (int i = 0; i < tabCount; i++) {
            PunchPopupBean item = datas.get(i);
            String tabName = item.name;
            names[i]=tabName;

        }
        return  names;
    }

    public void app_findBannerListResult(List<AppFindBannerListBean> bannerList) {
        // A null or empty reply leaves the banner as it already is, and no click listener is set.
        if (bannerList == null || bannerList.size() == 0) return;
        bannerView.setHideBannerTitle();
        bannerView.setData(bannerList);
        bannerView.setOnBannerClickListener(new SliderViewBanner.OnBannerClickListener() {
            @Override
            public void onClick(AppFindBannerListBean bean) {
                // Only banners whose skip_type is 1 and type is 9 respond, sending their href to
                // the appointer's user_isJoin request; taps on other banners are ignored.
                if(bean.skip_type==1&&bean.type==9)
                {
                    appointer.user_isJoin(bean.href);
                }

            }
        });
    }



    /**
     * 主题排序
     */
    private void showThemeSortFilter() {

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.item_menu2, R.id.tv, mThemeArr);
        // The popup is anchored to ll_pop, with the last chosen theme position passed in as the
        // checked row.
        ListPopupWindow popWin = OtherUtil.showPopupWindow(getContext(), ll_pop, adapter, -1, -2, dateCheckedPosTheme, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dateCheckedPosTheme = position;
                // Position 0 shows the fixed default label instead of its own name, but the id of
                // entry 0 is still passed on to the list below.
                if (position == 0) tv_one.setText("主题");
                else tv_one.setText(mThemeArr[position]);


                // The list fragment is null until the pager has built its page; until then a
                // choice only changes the label and the remembered position.
                if(mNaviPunchListFragment!=null)
                {
                    mNaviPunchListFragment.setThemeFilter(mThemeList.get(position).id);
                }


            }
        });
        // The selected state marks the button while its popup is open, and the dismiss listener
        // clears it again.
        tv_one.setSelected(true);
        popWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tv_one.setSelected(false);
            }
        });
    }

    /**
     * 地点排序
     */
    private void showAreaSortFilter() {

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.item_menu2, R.id.tv,mAreaArr);
        // Same flow as the theme popup, driven by the area arrays, dateCheckedPosArea and
        // setAreaFilter.
        ListPopupWindow popWin = OtherUtil.showPopupWindow(getContext(), ll_pop, adapter, -1, -2, dateCheckedPosArea, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dateCheckedPosArea = position;
                if (position == 0) tv_two.setText("地点");
                else tv_two.setText(mAreaArr[position]);

                if(mNaviPunchListFragment!=null)
                {
                    mNaviPunchListFragment.setAreaFilter(mAreaList.get(position).id);
                }
            }
        });
        tv_two.setSelected(true);
        popWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tv_two.setSelected(false);
            }
        });
    }

    /**
     * 类型排序
     */
    private void showTypeSortFilter() {

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.item_menu2, R.id.tv,mTypeArr);
        // Same flow as the theme popup, driven by the type arrays, dateCheckedPosType and
        // setTypeFilter.
        ListPopupWindow popWin = OtherUtil.showPopupWindow(getContext(), ll_pop, adapter, -1, -2, dateCheckedPosType, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dateCheckedPosType = position;
                if (position == 0) tv_three.setText("类型");
                else tv_three.setText(mTypeArr[position]);

                if(mNaviPunchListFragment!=null)
                {
                    mNaviPunchListFragment.setTypeFilter(mTypeList.get(position).id);
                }

            }
        });
        tv_three.setSelected(true);
        popWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tv_three.setSelected(false);
            }
        });
    }

    /**
     * 打卡列表分页适配器
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {


        /**
         * A single title, so getCount returns 1 and the pager holds exactly one page.
         */
        String[] names = new String[]{"打卡列表"};

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // FragmentPagerAdapter calls getItem only when its manager has no fragment for this
            // page yet.
            mNaviPunchListFragment=NaviPunchListFragment.newInstance();
            return mNaviPunchListFragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a restore the manager returns the existing fragment without calling getItem,
            // so the reference is taken here as well, keeping the filter calls aimed at the page
            // actually shown.
            Object item = super.instantiateItem(container, position);
            mNaviPunchListFragment = (NaviPunchListFragment) item;
            return item;
        }

        @Override
        public int getCount() {
            return names.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return names[position];
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // bannerView is null until initView runs; after that the banner's own resume and pause
        // follow the fragment's.
        if (bannerView != null) {
            bannerView.onBannerResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bannerView != null) {
            bannerView.onBannerPause();
        }
    }

    /**
     * 未登录
     */
    @Override
    public void showUnLoginSnackbar() {
        // The bar is anchored on the first child of the activity's content view; the login action
        // runs only while the fragment is still added to its activity.
        Snackbar snackbar = Snackbar.make(((ViewGroup) getActivity().getWindow().getDecorView().getRootView().findViewById(android.R.id.content)).getChildAt(0), "未登录，请先登录", Snackbar.LENGTH_SHORT)
                .setAction("去登录", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isAdded()) {
                            startActivity(new Intent(getActivity(), UserActivity.class));
                        }
                    }
                });
        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.white));
        ((TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text)).setTextColor(getResources().getColor(android.R.color.black));
        // This replaces the LENGTH_SHORT given to make, so the bar stays up for the long duration.
        snackbar.setDuration(Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    /**
     * 消息更换
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventvNaviHomePageFragment event) {

        String type = event.getType();
        if (type.equals("hasMsg")) {
        } else if (type.equals("hideMsg")) {

        }
    }
}
