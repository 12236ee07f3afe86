/*
 * Checks the activity calendar: moving to June 2030 marks day 1, and picking that day lists its
 * one activity. The month is reached by clicking month_add until the month label reads 2030-06.
 * Marked days are told apart by a background on their cell. Cells are found only on the page the
 * calendar's ViewPager is scrolled to.
 */
package com.gartatia.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gartatia.AppTestCase;
import com.gartatia.R;
import com.gartatia.base.AppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The activity calendar: a month marks its days with activities, and a picked day lists them.
 */
@RunWith(RobolectricTestRunner.class)
public class MovementCalendlerActivityTest extends AppTestCase {

    /** The day's cell of the month shown. */
    private static View cell(View calendar, String day) {
        // The calendar view is cast to a ViewPager; any other class throws here.
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) calendar;
        // nothing draws here, so the pager's scroll is moved on by hand
        pager.computeScroll();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // A page is the one shown when its left edge equals the pager's scroll offset.
            // Off-screen pages are skipped, so a day number is only searched in the visible month.
            if (page.getLeft() - pager.getScrollX() == 0) {
                return findText(page, day);
            }
        }
        return null;
    }

    @Test
    public void monthMarksItsActivityDaysAndADayListsThem() {
        // An empty token opens the calendar logged out.
        AppManager.get().setToken("");
        MovementCalendlerActivity activity = Robolectric.buildActivity(MovementCalendlerActivity.class).setup().get();
        TextView month = activity.findViewById(R.id.month);
        View calendar = activity.findViewById(R.id.candler);
        // 湿地观鸟 is on 2030-06-01
        for (int i = 0; i < 120 && !"2030-06".equals(month.getText().toString()); i++) {
            activity.findViewById(R.id.month_add).performClick();
            idleFor(20);
        }
        assertEquals("2030-06", month.getText().toString());
        // Marks arrive asynchronously. Day 1 is marked by a non-null background, and day 2, with
        // no activity, has none.
        idleUntil(() -> cell(calendar, "1") != null && cell(calendar, "1").getBackground() != null);
        assertNull(cell(calendar, "2").getBackground());

        cell(calendar, "1").performClick();
        // Picking a day sets a label with the date written out as yyyy-MM-dd.
        assertEquals("2030-06-01 的活动", ((TextView) activity.findViewById(R.id.tv_select_day)).getText().toString());
        idleUntil(() -> findText(activity.findViewById(R.id.fl_movement_list), "湿地观鸟") != null);
        RecyclerView shown = activity.findViewById(R.id.fl_movement_list).findViewById(R.id.recyclerView);
        // The day's list must hold exactly one item, 湿地观鸟.
        assertEquals(1, shown.getAdapter().getItemCount());
    }
}
