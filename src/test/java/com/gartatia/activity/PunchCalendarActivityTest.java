/*
 * Tests PunchCalendarActivity reached from PunchDetailActivity, using tasks created through the
 * service. The first test clocks in on a new task and checks the day count, today's cell turning
 * white, and the refusal for yesterday. It then checks that cancelling today's clock-in resets the
 * count to 0 both on screen and on the server. The second test creates a task with one account,
 * has a second account join and clock in, then opens that member's calendar as the creator; there
 * cancel is hidden, and eliminating the member leaves one joined user. cell() finds a day's view
 * by the Calendar stored in its tag.
 */
package com.gartatia.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartatia.PunchTestCase;
import com.gartatia.R;
import com.gartatia.fragment.PunchDetailListMemberFragment;
import com.gartatia.model.PunchTaskJoinUserBean;
import com.gartatia.utils.Datas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The clock-in calendar: one's own month and days, cancelling today's clock-in; the owner's view
 * of a member, and eliminating that member.
 */
@RunWith(RobolectricTestRunner.class)
public class PunchCalendarActivityTest extends PunchTestCase {

    @Test
    public void ownCalendarShowsTheDaysAndCancelsTodaysClockIn() {
        loginAs("13800000003", "654321");
        String id = createTask("日历任务", 0);
        clockIn(id, "第一天");

        PunchDetailActivity detail = Robolectric.buildActivity(PunchDetailActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), PunchDetailActivity.class).putExtra("id", id).putExtra("isJoin", true))
                .setup().get();
        // This status text shows once the task and today's record have loaded on the detail page.
        idleUntil(() -> "今日已打卡！".equals(text(detail.findViewById(R.id.fragmentContainer), R.id.tv_clock_status)));
        detail.findViewById(R.id.tv_open_calendar).performClick();
        PunchCalendarActivity calendar = Robolectric.buildActivity(PunchCalendarActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        View root = calendar.findViewById(R.id.fragmentContainer);
        // the buttons show before today's record arrives; its day count tells it has
        idleUntil(() -> text(root, R.id.tv_clock_day).length() > 0);
        // One clock-in gives a count of 1天.
        assertEquals("1天", text(root, R.id.tv_clock_day));
        assertEquals(View.VISIBLE, root.findViewById(R.id.btn_submit_cancle).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.btn_submit_view).getVisibility());
        Calendar today = Calendar.getInstance();
        // Today's cell is found by its Calendar tag, and the test waits for its text to turn
        // white.
        TextView todayCell = cell(root.findViewById(R.id.candler), today);
        idleUntil(() -> todayCell.getCurrentTextColor() == calendar.getResources().getColor(R.color.white));

        // the day before the task began is no clock day
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // The task was created today, so yesterday falls outside its rule dates.
        cell(root.findViewById(R.id.candler), yesterday).performClick();
        idleUntil(() -> "不在打卡规则日期".equals(text(root, R.id.tv_clock_status)));
        // Selects today again and waits for the cancel button before pressing it.
        todayCell.performClick();
        idleUntil(() -> root.findViewById(R.id.btn_submit_cancle).getVisibility() == View.VISIBLE);

        root.findViewById(R.id.btn_submit_cancle).performClick();
        idleFor(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        // The punch button reappearing means today is no longer clocked.
        idleUntil(() -> root.findViewById(R.id.btn_submit_punch).getVisibility() == View.VISIBLE);
        assertEquals("0天", text(root, R.id.tv_clock_day));
        // The server's clock-in list for the task must now be empty too.
        assertEquals(0, service().getUserTaskClockList(Datas.paramsOf("taskId", id, "page", "1", "pageSize", "10",
                "methodName", "getUserTaskClockList")).blockingFirst().data().size());
    }

    @Test
    public void ownerSeesAMembersDayAndEliminatesTheMember() {
        loginAs("13800000003", "654321");
        String id = createTask("淘汰成员的任务", 0);
        // A second account joins and clocks in, so the task has two members before the creator
        // logs back in.
        loginAs("13800000004", "123456");
        join(id);
        clockIn(id, "王老师的打卡");
        loginAs("13800000003", "654321");

        PunchDetailActivity detail = Robolectric.buildActivity(PunchDetailActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), PunchDetailActivity.class).putExtra("id", id).putExtra("isJoin", true))
                .setup().get();
        // The member page is looked up until the detail screen has added it.
        idleUntil(() -> page(screen(detail), PunchDetailListMemberFragment.class) != null);
        RecyclerView members = list(page(screen(detail), PunchDetailListMemberFragment.class).getView());
        idleUntil(() -> count(members) == 2);
        View wang = null;
        // Picks the joiner's row by name among the two rows, since the order is not assumed.
        for (int i = 0; i < 2; i++) {
            if ("王老师".equals(text(row(members, i), R.id.tv_user_name))) {
                wang = row(members, i);
            }
        }
        wang.performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        // The row passes the member's user id as a string extra.
        assertEquals("4", open.getStringExtra("userId"));

        PunchCalendarActivity calendar = Robolectric.buildActivity(PunchCalendarActivity.class, open).setup().get();
        View root = calendar.findViewById(R.id.fragmentContainer);
        idleUntil(() -> "王老师".equals(text(root, R.id.tv_name)));
        assertEquals(View.VISIBLE, root.findViewById(R.id.btn_submit_view).getVisibility());
        // In the creator's view of another member, the cancel button is hidden.
        assertEquals(View.GONE, root.findViewById(R.id.btn_submit_cancle).getVisibility());
        assertEquals("1天", text(root, R.id.tv_clock_day));

        root.findViewById(R.id.tv_remove_clock).performClick();
        idleFor(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        // Eliminating closes the calendar; the status "1" list then holds only one user.
        idleUntil(calendar::isFinishing);
        List<PunchTaskJoinUserBean> left = service().getTaskJoinUserList(Datas.paramsOf("token", token(), "taskId", id,
                "status", "1", "page", "1", "pageSize", "10", "methodName", "getTaskJoinUserList")).blockingFirst().data();
        assertEquals(1, left.size());
        assertEquals("张老师", left.get(0).userName);
    }

    /** The calendar's cell of that day. */
    private static TextView cell(View view, Calendar day) {
        // Depth-first search: a view matches when its tag is a Calendar with the same year and day
        // of year as day, so day 45 matches only day 45 of that year. The first match in child
        // order is returned, or null if there is none.
        if (view.getTag() instanceof Calendar) {
            Calendar c = (Calendar) view.getTag();
            if (c.get(Calendar.YEAR) == day.get(Calendar.YEAR) && c.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)) {
                return (TextView) view;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = cell(((ViewGroup) view).getChildAt(i), day);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
