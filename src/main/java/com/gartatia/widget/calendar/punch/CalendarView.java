/*
 * A pager of MONTH_COUNT month pages with the current month at CURRENT_MONTH_PAGE, so page p shows
 * the month p - CURRENT_MONTH_PAGE months from now. The adapter builds pages on demand and keeps
 * them in mPages while they exist; fillMonth writes a page's days, its marks from mMarks and the
 * selection into a 6 by 7 grid under a weekday header. Picking a day updates mSelected, redraws
 * every live page and reports the date. Turning pages reports the first day of the new month.
 * setNumbers attaches marks to whichever page is current when it is called.
 */
package com.gartatia.widget.calendar.punch;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartatia.R;
import com.gartatia.widget.calendar.OnDateChangedListener;
import com.gartatia.widget.calendar.OnMonthChangedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Punch calendar: one page per month (the current month in the middle), a tap on a day picks it,
 * and setNumbers marks the days of the shown month.
 */
public class CalendarView extends ViewPager {

    /**
     * 1200 pages give 600 months, or 50 years, on each side of the current month.
     */
    private static final int MONTH_COUNT = 1200;
    private static final int CURRENT_MONTH_PAGE = MONTH_COUNT / 2;
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    /**
     * The month of page 0; every page's month is found by adding the page index to it.
     */
    private final Calendar mFirstMonth;
    private final SparseArray<LinearLayout> mPages = new SparseArray<>();
    // Marks per page: index day - 1, 1 clocked, -1 passed without a clock, 0 nothing
    private final SparseArray<ArrayList<Integer>> mMarks = new SparseArray<>();
    /**
     * The picked day; it is today until a day is tapped.
     */
    private Calendar mSelected = Calendar.getInstance();
    private OnDateChangedListener mOnDateChangedListener;
    private OnMonthChangedListener mOnMonthChangedListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFirstMonth = Calendar.getInstance();
        // Day 1 is set first, so every month derived later starts on its first day and its
        // DAY_OF_WEEK gives the grid offset.
        mFirstMonth.set(Calendar.DAY_OF_MONTH, 1);
        mFirstMonth.add(Calendar.MONTH, -CURRENT_MONTH_PAGE);
        setAdapter(new MonthAdapter());
        // Without this the pager would open on page 0, 600 months back. Because it runs before the
        // listener is added, no month change is reported at start.
        setCurrentItem(CURRENT_MONTH_PAGE, false);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mOnMonthChangedListener != null) {
                    mOnMonthChangedListener.onMonthChanged(monthOf(position).getTime());
                }
            }
        });
    }

    public void setOnDateChangedListener(OnDateChangedListener listener) {
        mOnDateChangedListener = listener;
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        mOnMonthChangedListener = listener;
    }

    /**
     * Marks the days of the month now shown.
     */
    public void setNumbers(ArrayList<Integer> days) {
        // Marks are keyed to the page current at the time of the call. They stay in mMarks when
        // that page is destroyed, so a rebuilt page shows them again.
        int page = getCurrentItem();
        mMarks.put(page, days);
        fillMonth(page);
    }

    private Calendar monthOf(int position) {
        // Cloning leaves mFirstMonth unchanged; adding a position of 600 gives the current month.
        Calendar month = (Calendar) mFirstMonth.clone();
        month.add(Calendar.MONTH, position);
        return month;
    }

    private LinearLayout createMonth(int position) {
        LinearLayout page = new LinearLayout(getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        // Child 0 is the weekday header, so day rows are children 1 to 6, which fillMonth relies
        // on.
        LinearLayout head = newRow(page);
        for (String w : WEEK) {
            TextView cell = newCell(head);
            cell.setText(w);
            cell.setTextColor(getResources().getColor(R.color.colorTextGray));
        }
        // Six rows of seven fit any month: an offset of at most 6 plus 31 days is 37 cells, fewer
        // than 42.
        for (int r = 0; r < 6; r++) {
            LinearLayout row = newRow(page);
            for (int c = 0; c < 7; c++) {
                final TextView cell = newCell(row);
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag is the date fillMonth put on the cell; blank cells have none.
                        onDayClick((Calendar) v.getTag());
                    }
                });
            }
        }
        // The page is registered before fillMonth runs, because fillMonth looks it up in mPages
        // and returns early if it is missing.
        mPages.put(position, page);
        fillMonth(position);
        return page;
    }

    private LinearLayout newRow(LinearLayout page) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        // Weight 1 with zero height shares the page height equally among the header and the six
        // rows.
        page.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        return row;
    }

    private TextView newCell(LinearLayout row) {
        TextView cell = new TextView(getContext());
        cell.setGravity(Gravity.CENTER);
        row.addView(cell, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return cell;
    }

    /**
     * Writes the days of the page's month into its cells, with marks and the picked day.
     */
    private void fillMonth(int position) {
        LinearLayout page = mPages.get(position);
        if (page == null) return;
        Calendar month = monthOf(position);
        ArrayList<Integer> marks = mMarks.get(position);
        // The number of blank cells before day 1: 0 for a Sunday start and 6 for Saturday,
        // matching WEEK, which begins on Sunday.
        int offset = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int daysInMonth = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        int dp = getResources().getDimensionPixelSize(R.dimen.item_offset_small);
        for (int i = 0; i < 42; i++) {
            TextView cell = (TextView) ((LinearLayout) page.getChildAt(1 + i / 7)).getChildAt(i % 7);
            // For a month starting on Wednesday, offset is 3, so cell 0 gives day -2 (blank) and
            // cell 3 gives day 1. With 30 days, cells 33 and later are blank.
            int day = i - offset + 1;
            if (day < 1 || day > daysInMonth) {
                cell.setText("");
                cell.setTag(null);
                cell.setBackground(null);
                cell.setClickable(false);
                continue;
            }
            Calendar date = (Calendar) month.clone();
            date.set(Calendar.DAY_OF_MONTH, day);
            cell.setText(String.valueOf(day));
            cell.setTag(date);
            cell.setClickable(true);
            // Days past the end of the marks list count as unmarked, so a list shorter than the
            // month is accepted.
            int mark = marks != null && day <= marks.size() ? marks.get(day - 1) : 0;
            boolean selected = isSameDay(date, mSelected);
            GradientDrawable bg = null;
            // A plain day gets no background; a selected day with no mark gets only the ring.
            if (mark != 0 || selected) {
                bg = new GradientDrawable();
                bg.setShape(GradientDrawable.OVAL);
                if (mark == 1) bg.setColor(getResources().getColor(R.color.colorPrimary));
                else if (mark == -1) bg.setColor(getResources().getColor(R.color.widgets_calendar_missed));
                // The selection is drawn as a ring, so it can combine with a mark's fill colour.
                if (selected) bg.setStroke(dp, getResources().getColor(R.color.colorPrimaryDark));
            }
            cell.setBackground(bg);
            cell.setTextColor(getResources().getColor(mark == 1 ? R.color.white : R.color.colorTextBlack));
        }
    }

    private void onDayClick(Calendar date) {
        // Blank cells are not clickable, but this check also covers any click that reaches a cell
        // without a date tag.
        if (date == null) return;
        mSelected = date;
        // Redrawing every live page clears the old ring on whichever page held it, including
        // neighbouring pages the pager keeps.
        for (int i = 0; i < mPages.size(); i++) {
            fillMonth(mPages.keyAt(i));
        }
        if (mOnDateChangedListener != null) {
            mOnDateChangedListener.onDateChanged(date.getTime());
        }
    }

    private static boolean isSameDay(Calendar a, Calendar b) {
        // Comparing year and day of year matches calendar days and ignores the time of day.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    private class MonthAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return MONTH_COUNT;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LinearLayout page = createMonth(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Dropping the page makes later fillMonth calls skip it; its marks stay in mMarks.
            mPages.remove(position);
            container.removeView((View) object);
        }
    }
}
