/*
 * Shows check-in statistics for one task: a grid of seven period choices, start and end date
 * labels that open a date picker, a row of summary counts, and two pages of member lists in a
 * tabbed ViewPager. The task id comes from the host activity's intent. The filter lives in
 * mTypeId, mStartTime and mEndTime. Tapping a period stores its id and clears the dates, while
 * picking a valid date sets mTypeId to -1 and copies both date labels. Either path then calls
 * refreshData, which asks the appointer for the counts and either builds the pager or passes the
 * new filter to both existing child pages.
 */
package com.gartatia.fragment;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.gartatia.R;
import com.gartatia.activity.UserActivity;
import com.gartatia.eventbus.EventBaseJidiDetailFragment;
import com.gartatia.fragment.appointer.PunchDataStatisticsAppointer;
import com.gartatia.model.PunchDataStatisticsBean;
import com.gartatia.model.PunchPopupBean;
import com.gartatia.utils.GridSpacingItemDecoration;
import com.gartatia.utils.Views;
import com.telvivo.modulebase.gartatia.util.Utils;
import com.telvivo.modulebase.common.adapter.BaseAdapter;
import com.telvivo.modulebase.common.adapter.BaseViewHolder;
import com.telvivo.modulebase.common.base.BaseFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PunchDataStatisticsFragment extends BaseFragment {
    /**
     * Titles for the pager's two pages. The array length is the page count, and getItem builds
     * page 0 with clock type 0 and every later page with clock type 1.
     */
    private static final String[] TABNAMES = new String[]{"打卡排行", "未打卡"};

    /**
     * Built with this fragment as its argument. refreshData sends it the count request for the
     * current filter.
     */
    private PunchDataStatisticsAppointer appointer = new PunchDataStatisticsAppointer(this);
    private RecyclerView rv_daka_date;
    private TextView tv_left;
    private TextView tv_right;
    private TabLayout tab_layout;
    private ViewPager viewpager_content;

    public static PunchDataStatisticsFragment newInstance() {
        PunchDataStatisticsFragment fragment = new PunchDataStatisticsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy so the bus holds this fragment only while
        // it exists. The task id is read from the host activity's intent, is null when the extra
        // is absent, and is passed unchanged to the appointer and both child pages.
        EventBus.getDefault().register(this);
        mTaskId = getActivity().getIntent().getStringExtra("taskId");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEventBusListener(EventBaseJidiDetailFragment event) {
        if (event.getType().equals("add")) {
        } else if (event.getType().equals("delete")) {

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without being attached, then given to the base class as its
        // container argument, and whatever the base returns is used as the view.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_punch_data_statistics, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        // Every view field is set here, so this must run before loadData and refreshData, which
        // dereference them.
        rv_daka_date = Views.find(rootView, R.id.rv_daka_date);
        tv_left = Views.find(rootView, R.id.tv_left);
        tv_right = Views.find(rootView, R.id.tv_right);
        tab_layout = rootView.findViewById(R.id.tab_layout);
        viewpager_content = rootView.findViewById(R.id.viewpager_content);
        tv_start_time = Views.find(rootView, R.id.tv_start_time);
        tv_end_time = Views.find(rootView, R.id.tv_end_time);
        tv_need_num = Views.find(rootView, R.id.tv_need_num);
        tv_real_num = Views.find(rootView, R.id.tv_real_num);
        tv_not_num = Views.find(rootView, R.id.tv_not_num);
        tv_ok_num = Views.find(rootView, R.id.tv_ok_num);
        tv_not_ok_num = Views.find(rootView, R.id.tv_not_ok_num);
    }

    @Override
    public void loadData() {
        // Order matters: addPunchType installs the adapter that addTestData casts and fills, and
        // both date labels need text before showDatePickerDialog can parse them.
        addPunchType();
        addTestData();
        // Both labels start at the date from Utils.getCurrentDate, but mStartTime and mEndTime
        // stay null, so the first refresh filters by period id 0.
        tv_start_time.setText(Utils.getCurrentDate());
        tv_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog(tv_start_time);
            }
        });
        tv_end_time.setText(Utils.getCurrentDate());
        tv_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog(tv_end_time);
            }
        });
        refreshData();
    }

    /**
     * -1 means a custom range taken from the two date labels. Any other value is the id of a grid
     * cell (0 to 6), and in that case the date fields are null.
     */
    private int mTypeId = 0;
    private PunchDataStatisticsMemberFragment mPunchMemFragOne;
    private PunchDataStatisticsMemberFragment mPunchMemFragTwo;
    private String mStartTime;
    private String mEndTime;
    private String mTaskId;
    private TextView tv_start_time;
    private TextView tv_end_time;
    private TextView tv_need_num;
    private TextView tv_real_num;
    private TextView tv_not_num;
    private TextView tv_ok_num;
    private TextView tv_not_ok_num;

    public void showDatePickerDialog(final TextView tv) {
        // The label text is split on "-" into year, month and day. Calendar months are zero-based,
        // so a month part of 3 becomes index 2. Text without three numeric parts makes this throw.
        String[] timeSp = tv.getText().toString().split("-");
        Calendar calendar = Calendar.getInstance();
        calendar.set(Integer.valueOf(timeSp[0]), Integer.valueOf(timeSp[1]) - 1, Integer.valueOf(timeSp[2]));
        new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Written without zero padding, so month index 2 and day 5 give
                        // "year-3-5". That is the same shape the split above reads back on the
                        // next open.
                        String dateTime = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                        // A new start date is kept only if Utils.dateComparator returns true for
                        // (new start, current end). A new end date is checked as (current start,
                        // new end). On rejection a toast is shown and the method returns, leaving
                        // the label and the filter unchanged.
                        if (tv == tv_start_time) {
                            if (Utils.dateComparator(dateTime, tv_end_time.getText().toString())) {
                                tv.setText(dateTime);
                            } else {
                                showTost("结束日期不能开始时间", Toast.LENGTH_SHORT);
                                return;
                            }
                        } else {
                            if (Utils.dateComparator(tv_start_time.getText().toString(), dateTime)) {
                                tv.setText(dateTime);
                            } else {
                                showTost("结束日期不能开始时间", Toast.LENGTH_SHORT);
                                return;
                            }
                        }

                        // Both labels are read back here, so the fields always hold the pair
                        // currently shown. Setting -1 switches refreshData to the date range, and
                        // no grid cell has that id.
                        mStartTime = tv_start_time.getText().toString();
                        mEndTime = tv_end_time.getText().toString();
                        mTypeId = -1;
                        refreshData();
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    public void refreshData() {
        // With mTypeId 2 this sends ("2", "", ""). With -1 it sends ("", start label, end label).
        appointer.app_getNumber(mTaskId, mTypeId == -1 ? "" : mTypeId + "", mTypeId == -1 ? mStartTime : "", mTypeId == -1 ? mEndTime : "");
        // Both fields are null until the adapter's instantiateItem has run, so the first call
        // installs the adapter and later calls update the existing pages.
        if (mPunchMemFragOne == null && mPunchMemFragTwo == null) {
            viewpager_content.setAdapter(new ViewPagerAdapter(getChildFragmentManager()));
            // With only two pages, a limit of 1 keeps both alive, so both fields stay valid for
            // setNewData.
            viewpager_content.setOffscreenPageLimit(1);
            tab_layout.setupWithViewPager(viewpager_content);
        } else {
            mPunchMemFragOne.setNewData(mTypeId, mStartTime, mEndTime);
            mPunchMemFragTwo.setNewData(mTypeId, mStartTime, mEndTime);
        }
        // On page 0 the header text is set and the right label shown. On page 1 the right label is
        // made INVISIBLE, so it keeps its layout space.
        viewpager_content.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                switch (i) {
                    case 0:
                        tv_left.setText("打卡排行榜");
                        tv_right.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        tv_left.setText("无打卡记录名单");
                        tv_right.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }


    /**
     * Fills the summary row from the bean. The not-checked-in figure is computed locally: need 20
     * and real 15 shows "5人".
     */
    public void respNumber(PunchDataStatisticsBean data) {
        tv_need_num.setText(data.need_clock_num + "人");
        tv_real_num.setText(data.real_clock_num + "人");
        tv_not_num.setText((data.need_clock_num - data.real_clock_num) + "人");
        // A value of "-" is shown as is, without the unit suffix.
        tv_ok_num.setText(data.ok_num.equals("-") ? data.ok_num : data.ok_num + "人");
        tv_not_ok_num.setText(data.not_ok_num.equals("-") ? data.not_ok_num : data.not_ok_num + "人");
        // The right column's header label is chosen by whether not_ok_num is "-".
        if (data.not_ok_num.equals("-")) {
            tv_right.setText("打卡天数");
        } else {
            tv_right.setText("打卡时间");
        }
    }


    /**
     * Sets up the period grid. Each cell is a PunchPopupBean, and a tap on a different cell makes
     * it the active filter.
     */
    public void addPunchType() {

        BaseAdapter<Object> adapter = new BaseAdapter<Object>(getActivity()) {
            @Override
            public int getItemViewType(int position) {
                // Each position gets its own view type, so a holder is never reused for another
                // position.
                return position;
            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(
                        LayoutInflater.from(getActivity()).inflate(R.layout.item_punch_grid_daka_type, parent, false),
                        new BaseViewHolder.Callbacks2() {

                            @Override
                            public void bind(BaseViewHolder holder, Object data) {
                                PunchPopupBean bean = (PunchPopupBean) data;
                                holder.setText(R.id.tv_name, bean.name);
                                // With the initial mTypeId of 0 the first cell starts selected.
                                // After a date pick (-1), no cell matches when the cells are next
                                // bound.
                                if (mTypeId == bean.id) {
                                    ((TextView) holder.getView(R.id.tv_name)).setSelected(true);
                                } else {
                                    ((TextView) holder.getView(R.id.tv_name)).setSelected(false);
                                }
                            }

                            @Override
                            public void onItemClick(BaseViewHolder holder, View view, int position) {
                                PunchPopupBean bean = (PunchPopupBean) getData(position);
                                // Tapping the already selected cell does nothing. Otherwise
                                // notifyDataSetChanged rebinds the cells so the selection moves,
                                // and the dates are cleared so refreshData sends the period id.
                                if (mTypeId != bean.id) {
                                    mTypeId = bean.id;
                                    notifyDataSetChanged();
                                    mStartTime = null;
                                    mEndTime = null;
                                    refreshData();
                                }
                            }
                        });
                holder.setItemChildViewClickListener(new int[]{R.id.like, R.id.share, R.id.tv_location});
                return holder;
            }
        };
        rv_daka_date.setAdapter(adapter);
        // Four columns for both the spacing and the span count, so the seven cells form rows of 4
        // and 3.
        rv_daka_date.addItemDecoration(new GridSpacingItemDecoration(4, getResources().getDimensionPixelSize(R.dimen.margin_bottom_8dp), true));
        rv_daka_date.setLayoutManager(new GridLayoutManager(getContext(), 4));
    }


    public void addTestData() {
        // The cast depends on addPunchType having installed its adapter first.
        BaseAdapter<Object> adapter = (BaseAdapter<Object>) rv_daka_date.getAdapter();
        List<Object> datas = new ArrayList<>();
        // These ids are the values mTypeId takes and sends as the type parameter.
        datas.add(new PunchPopupBean(0, "今日"));
        datas.add(new PunchPopupBean(1, "昨日"));
        datas.add(new PunchPopupBean(2, "本周"));
        datas.add(new PunchPopupBean(3, "上周"));
        datas.add(new PunchPopupBean(4, "本月"));
        datas.add(new PunchPopupBean(5, "上月"));
        datas.add(new PunchPopupBean(6, "全程"));
        adapter.setData(datas);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.more, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_more) {
        }
        return super.onOptionsItemSelected(item);
    }

    private class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Runs both for pages made by getItem and for pages the child FragmentManager restores, so
         * the two fields always point at the live instances that refreshData updates.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (position == 0) {
                mPunchMemFragOne = (PunchDataStatisticsMemberFragment) item;
            } else {
                mPunchMemFragTwo = (PunchDataStatisticsMemberFragment) item;
            }
            return item;
        }

        /**
         * FragmentPagerAdapter calls this only when no fragment exists yet for that position. The
         * fields hold the instances created here or restored by the child manager.
         */
        @Override
        public Fragment getItem(int position) {
            // Each new page is built from the current task id and filter as its arguments, with
            // clock type 0 for position 0 and 1 otherwise.
            return position == 0 ? (mPunchMemFragOne = (PunchDataStatisticsMemberFragment.newInstance(0, mTaskId, mTypeId, mStartTime, mEndTime))) : (mPunchMemFragTwo = PunchDataStatisticsMemberFragment.newInstance(1, mTaskId, mTypeId, mStartTime, mEndTime));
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

    @Override
    public void showUnLoginSnackbar() {
        // Anchored to the first child of the activity's content frame. The action opens
        // UserActivity.
        Snackbar snackbar = Snackbar.make(((ViewGroup) getActivity().getWindow().getDecorView().getRootView()
                .findViewById(android.R.id.content)).getChildAt(0), "未登录，请先登录", Snackbar.LENGTH_SHORT).setAction("去登录", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), UserActivity.class));
            }
        });
        // Gives the bar a white background with black text. The duration given to make is replaced
        // with LENGTH_LONG before showing.
        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.white));
        ((TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text)).setTextColor(getResources().getColor(android.R.color.black));
        snackbar.setDuration(Snackbar.LENGTH_LONG);
        snackbar.show();
    }
}
