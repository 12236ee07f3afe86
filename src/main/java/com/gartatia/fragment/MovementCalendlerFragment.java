/*
 * Pairs a month calendar with a list of one day's activities. A month change retitles the header
 * and asks the appointer for that month's activity counts. Those counts come back through
 * setCalendarData as day marks. Picking a day swaps in a list fragment for that day, and loadData
 * does the same for today on first load.
 */
package com.gartatia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartatia.R;
import com.gartatia.fragment.appointer.MovementCalendlerAppointer;
import com.gartatia.utils.Views;
import com.gartatia.widget.calendar.OnDateChangedListener;
import com.gartatia.widget.calendar.OnMonthChangedListener;
import com.gartatia.widget.calendar.punch.CalendarView;
import com.telvivo.modulebase.common.base.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 活动日历: a month calendar that marks the days with activities, over the activities of the day
 * picked (today at first).
 */
public class MovementCalendlerFragment extends BaseFragment {
    private CalendarView mCalendarView;
    private TextView tv_month;
    private TextView tv_select_day;
    private MovementCalendlerAppointer appointer = new MovementCalendlerAppointer(this);

    public static MovementCalendlerFragment newInstance() {
        return new MovementCalendlerFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.destory();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_movement_calendler, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        mCalendarView = Views.find(rootView, R.id.candler);
        tv_month = Views.find(rootView, R.id.month);
        tv_select_day = Views.find(rootView, R.id.tv_select_day);
        Views.find(rootView, R.id.month_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrows only move the calendar one page forward or back.
                mCalendarView.setCurrentItem(mCalendarView.getCurrentItem() + 1);
            }
        });
        Views.find(rootView, R.id.month_sub).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCalendarView.setCurrentItem(mCalendarView.getCurrentItem() - 1);
            }
        });
        // The title is set once here for the current month; after that, only onMonthChanged
        // changes it.
        tv_month.setText(new SimpleDateFormat("yyyy-MM").format(new Date()));
        mCalendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(Date date) {
                // The same yyyy-MM pattern is used for the title and the request, so both give a
                // four-digit year and a two-digit month joined by a hyphen.
                String month = new SimpleDateFormat("yyyy-MM").format(date);
                tv_month.setText(month);
                appointer.app_activity_time(month);
            }
        });
        mCalendarView.setOnDateChangedListener(new OnDateChangedListener() {
            @Override
            public void onDateChanged(Date date) {
                showDay(date);
            }
        });
    }

    @Override
    public void loadData() {
        Date today = new Date();
        appointer.app_activity_time(new SimpleDateFormat("yyyy-MM").format(today));
        // Today's counts and today's list are requested together, so a list shows before any day
        // is picked.
        showDay(today);
    }

    /**
     * Lists the activities of that day under the calendar.
     */
    private void showDay(Date date) {
        String day = new SimpleDateFormat("yyyy-MM-dd").format(date);
        tv_select_day.setText(day + " 的活动");
        // replace keeps a single list in the container, dropping the previous day's fragment; the
        // commit runs asynchronously.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_movement_list, MovementListFragment.newInstance(day))
                .commit();
    }

    /**
     * @param data the number of activities of each day of the shown month, at index day - 1
     */
    public void setCalendarData(ArrayList<Integer> data) {
        ArrayList<Integer> marks = new ArrayList<>();
        for (Integer count : data) {
            // Counts are reduced to 0 or 1, so the calendar marks only whether a day has
            // activities. For example, counts 0, 2, 0, 5 become 0, 1, 0, 1, marking days 2 and 4.
            marks.add(count > 0 ? 1 : 0);
        }
        mCalendarView.setNumbers(marks);
    }
}
