/*
 * Drives the owner's statistics screen end to end. A task is set up with one clock-in by its owner
 * and one member who has not clocked in. The screen is then opened from the task manager's
 * statistics entry, and its counts and two member tabs are checked. The period presets and the
 * start-date picker change the period, and the same views are checked again, so the steps must run
 * in this order on one activity instance.
 */
package com.gartatia.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gartatia.PunchTestCase;
import com.gartatia.R;
import com.gartatia.fragment.PunchDataStatisticsMemberFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The owner's statistics of a task: the counts of a period, who clocked in and who didn't, the
 * period presets and the custom range.
 */
@RunWith(RobolectricTestRunner.class)
public class PunchDataStatisticsActivityTest extends PunchTestCase {

    @Test
    public void statisticsCountTheMembersOfThePeriod() {
        // The owner clocks in before the other account joins, then logs back in. The screen is
        // therefore viewed by the owner, with two members of whom only one clocked in today.
        loginAs("13800000004", "123456");
        // The 0 is used where joining is open; the tests that make joins wait for review pass 1.
        String id = createTask("统计的任务", 0);
        clockIn(id, "王老师打卡");
        loginAs("13800000003", "654321");
        join(id);
        loginAs("13800000004", "123456");

        PunchTaskManagerActivity manager = Robolectric.buildActivity(PunchTaskManagerActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), PunchTaskManagerActivity.class).putExtra("taskId", id)).setup().get();
        manager.findViewById(R.id.tv_data_statistics).performClick();
        // The statistics activity is built from the intent the click started, so the task id
        // arrives the way the manager passes it.
        PunchDataStatisticsActivity statistics = Robolectric.buildActivity(PunchDataStatisticsActivity.class,
                shadowOf(manager).getNextStartedActivity()).setup().get();
        View root = statistics.findViewById(R.id.fragmentContainer);
        // The needed count of 2 covers both members; the other counts are read after it, from the
        // same load.
        idleUntil(() -> "2人".equals(text(root, R.id.tv_need_num)));
        assertEquals("1人", text(root, R.id.tv_real_num));
        assertEquals("1人", text(root, R.id.tv_not_num));
        assertEquals("1人", text(root, R.id.tv_ok_num));
        // Before any range is picked, the right-hand column header is the one for single-day
        // periods; the range step later expects a different one.
        assertEquals("打卡时间", text(root, R.id.tv_right));
        // Index 0 holds the members who clocked in and index 1 those who did not. This follows
        // from the owner's row being in the first list and the new member's in the second.
        List<RecyclerView> tabs = tabs(statistics);
        idleUntil(() -> count(tabs.get(0)) == 1 && count(tabs.get(1)) == 1);
        assertEquals("王老师", text(row(tabs.get(0), 0), R.id.tv_name));
        assertEquals("张老师", text(row(tabs.get(1), 0), R.id.tv_name));

        // 昨日: nobody clocked in
        row(root.findViewById(R.id.rv_daka_date), 1).performClick();
        idleUntil(() -> "0人".equals(text(root, R.id.tv_ok_num)));
        assertEquals("2人", text(root, R.id.tv_not_ok_num));
        // Nobody clocked in on the previous day, so both members move to the second tab: 0 and 2.
        idleUntil(() -> count(tabs.get(0)) == 0 && count(tabs.get(1)) == 2);

        // a custom range from yesterday: days instead of times
        pickStart(root, -1);
        // With a range starting yesterday, the single-day count shows "-". That is the condition
        // waited on before the header is read.
        idleUntil(() -> "-".equals(text(root, R.id.tv_ok_num)));
        assertEquals("打卡天数", text(root, R.id.tv_right));
        // In range mode each row counts days, so the owner's one clock-in gives 1天 in the first
        // tab.
        idleUntil(() -> count(tabs.get(0)) == 1 && "1天".equals(text(row(tabs.get(0), 0), R.id.tv_opera_gray)));

        // a start after the end is refused
        String start = text(root, R.id.tv_start_time);
        // A start one day ahead lies after the end, so the pick is refused with a toast and the
        // start label keeps the text read just before.
        pickStart(root, 1);
        assertEquals("结束日期不能开始时间", ShadowToast.getTextOfLatestToast());
        assertEquals(start, text(root, R.id.tv_start_time));
    }

    /**
     * Opens the start-date picker, sets it to today plus days (negative for the past) and confirms
     * it. Calendar.add rolls month and year, so -1 on the first of a month gives the last day of
     * the previous month.
     */
    private static void pickStart(View root, int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        root.findViewById(R.id.tv_start_time).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a 0-based month, the same as Calendar.MONTH, so no offset is needed.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(50);
    }

    /**
     * Waits until the screen has two child fragments, then keeps only the member lists, in the
     * child fragment manager's order. The size check of 2 counts all child fragments, not only
     * member lists.
     */
    private static List<RecyclerView> tabs(PunchDataStatisticsActivity activity) {
        idleUntil(() -> screen(activity).getChildFragmentManager().getFragments().size() == 2);
        List<RecyclerView> lists = new ArrayList<>();
        for (Fragment f : screen(activity).getChildFragmentManager().getFragments()) {
            if (f instanceof PunchDataStatisticsMemberFragment) {
                lists.add(list(f.getView()));
            }
        }
        return lists;
    }
}
