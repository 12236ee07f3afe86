/*
 * Tests the task detail activity in both modes chosen by the isJoin extra. One is the unjoined
 * page with the task and a join button; the other is the joined page with the viewer's clock-in
 * state, rank and tabs. Joining an open task finishes the page and starts it again with isJoin
 * true; a task needing review finishes with nothing started. Further cases cover a clock day other
 * than today, joining without a login, and the calendar before a task loads. Activities are built
 * through open, so the extras match the keys the app reads.
 */
package com.gartatia.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gartatia.PunchTestCase;
import com.gartatia.R;
import com.gartatia.fragment.PunchDetailListDakaFragment;
import com.gartatia.fragment.PunchDetailListMemberFragment;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The task detail: the unjoined page and joining (at once, or after the owner's review), and the
 * joined page with the viewer's day, the owner's manage entry and the clock-in and member tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class PunchDetailActivityTest extends PunchTestCase {

    @Test
    public void joiningAnOpenTaskOpensTheJoinedPage() {
        // One account creates the task and another views it, so the viewer is not yet a member;
        // 1人参加 counts only the owner.
        loginAs("13800000003", "654321");
        String id = createTask("自由加入的任务", 0);
        loginAs("13800000004", "123456");

        PunchDetailActivity unjoined = open(id, false);
        View root = unjoined.findViewById(R.id.fragmentContainer);
        idleUntil(() -> "自由加入的任务".equals(text(root, R.id.tv_title)));
        assertEquals("1人参加", text(root, R.id.tv_join_name));
        assertEquals("每天打卡", text(root, R.id.tv_rule));
        assertEquals("小红花", text(root, R.id.tv_reward));

        root.findViewById(R.id.btn_submit).performClick();
        dialogWith(R.id.tv_info);
        // On an open task the dialog's info line is invisible; the review test expects it visible,
        // so this is what tells the two dialogs apart.
        assertEquals(View.INVISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.tv_info).getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.main).performClick();
        idleFor(50);
        // Joining an open task finishes the unjoined page and starts the joined one, which is
        // marked by isJoin true.
        assertTrue(unjoined.isFinishing());
        Intent next = shadowOf(unjoined).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("isJoin", false));

        PunchDetailActivity joined = Robolectric.buildActivity(PunchDetailActivity.class, next).setup().get();
        View page = joined.findViewById(R.id.fragmentContainer);
        // Two participants now, the owner and the new member, whose name is the one shown as the
        // viewer.
        idleUntil(() -> "2人参加".equals(text(page, R.id.tv_join_name)));
        assertEquals("王老师", text(page, R.id.tv_join_user_name));
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_clock_status).getVisibility());
        // The manage entry is hidden for a member who is not the owner; the owner test checks the
        // opposite.
        assertEquals(View.GONE, page.findViewById(R.id.tv_task_manager).getVisibility());

        // a member who has joined is sent on from the unjoined page to the joined one
        PunchDetailActivity again = open(id, false);
        // The hand-off happens after a lookup, so the test waits for finishing before reading the
        // started intent.
        idleUntil(again::isFinishing);
        assertTrue(shadowOf(again).getNextStartedActivity().getBooleanExtra("isJoin", false));
    }

    @Test
    public void joiningATaskOnReviewWaitsForTheOwner() {
        loginAs("13800000003", "654321");
        // The 1 makes joins wait for review, which is why the dialog's info line is visible below.
        String id = createTask("审核加入的任务", 1);
        loginAs("13800000004", "123456");

        PunchDetailActivity unjoined = open(id, false);
        View root = unjoined.findViewById(R.id.fragmentContainer);
        idleUntil(() -> "审核加入的任务".equals(text(root, R.id.tv_title)));
        root.findViewById(R.id.btn_submit).performClick();
        dialogWith(R.id.tv_info);
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.tv_info).getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.main).performClick();
        idleFor(50);
        assertTrue(unjoined.isFinishing());
        // Nothing is started, because the request only waits for the owner, unlike the open-task
        // case.
        assertNull(shadowOf(unjoined).getNextStartedActivity());

        // still waiting: the unjoined page stays
        PunchDetailActivity again = open(id, false);
        // Half a second of idling lets the membership lookup run; the page must stay open because
        // the request is not approved.
        idleFor(500);
        assertTrue(!again.isFinishing());
    }

    @Test
    public void ownersJoinedPageShowsTheDayTheManageEntryAndTheTabs() {
        loginAs("13800000003", "654321");
        String id = createTask("老师的任务", 0);
        clockIn(id, "今天的打卡");

        // The owner opens the joined page directly, having clocked in today as a member of their
        // own task.
        PunchDetailActivity joined = open(id, true);
        View page = joined.findViewById(R.id.fragmentContainer);
        idleUntil(() -> page.findViewById(R.id.tv_clock_status).getVisibility() == View.VISIBLE);
        assertEquals("今日已打卡！", text(page, R.id.tv_clock_status));
        assertEquals(View.GONE, page.findViewById(R.id.btn_clock_status).getVisibility());
        // One clock-in today gives one day kept, and as the only member, first place.
        assertEquals("已坚持打卡1天", text(page, R.id.tv_clock_days));
        assertEquals("第1名", text(page, R.id.tv_join_user_rank));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_task_manager).getVisibility());

        TabLayout tabs = page.findViewById(R.id.tab_layout);
        // Three tabs, with index 1 selected at start. The clock-in and member lists are found by
        // fragment class, not by tab position.
        assertEquals(3, tabs.getTabCount());
        assertEquals(1, tabs.getSelectedTabPosition());
        RecyclerView clocks = list(page(screen(joined), PunchDetailListDakaFragment.class).getView());
        idleUntil(() -> count(clocks) == 1);
        assertEquals("今天的打卡", text(row(clocks, 0), R.id.tv_clock_content));
        // the owner may review the clock-in
        assertEquals(View.VISIBLE, row(clocks, 0).findViewById(R.id.tv_remark).getVisibility());
        RecyclerView members = list(page(screen(joined), PunchDetailListMemberFragment.class).getView());
        idleUntil(() -> count(members) == 1);
        assertEquals("张老师", text(row(members, 0), R.id.tv_user_name));

        // The manage entry starts the task manager with the id under taskId, not under id as this
        // activity receives it.
        page.findViewById(R.id.tv_task_manager).performClick();
        Intent manage = shadowOf(joined).getNextStartedActivity();
        assertEquals(PunchTaskManagerActivity.class.getName(), manage.getComponent().getClassName());
        assertEquals(id, manage.getStringExtra("taskId"));
    }

    @Test
    public void onAnotherWeekdayThePageShowsTheNextClockDay() {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Converts Calendar's Sunday=1..Saturday=7 into a 1..7 scale where Monday is 1 and Sunday
        // is 7. A Monday tomorrow gives 2-1=1, and a Sunday gives 7.
        int weekday = tomorrow.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 7 : tomorrow.get(Calendar.DAY_OF_WEEK) - 1;
        loginAs("13800000003", "654321");
        // The rule holds only tomorrow's weekday, so today is not a clock day; the page names
        // tomorrow's date instead of showing the clock button.
        String id = createTask("明天才打卡的任务", 0, "" + weekday);

        View page = open(id, true).findViewById(R.id.fragmentContainer);
        idleUntil(() -> page.findViewById(R.id.tv_clock_status).getVisibility() == View.VISIBLE);
        // The expected date uses the yyyy-MM-dd pattern of the status text.
        assertEquals("下次打卡时间：" + new SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime()),
                text(page, R.id.tv_clock_status));
        assertEquals(View.GONE, page.findViewById(R.id.btn_clock_status).getVisibility());
    }

    @Test
    public void joiningNeedsALogin() {
        // No login happens here, and task "2" is not created in this test, so it must already
        // exist in the test data.
        PunchDetailActivity unjoined = open("2", false);
        View root = unjoined.findViewById(R.id.fragmentContainer);
        idleUntil(() -> "跳绳打卡".equals(text(root, R.id.tv_title)));
        assertEquals("2024-01-01~2030-12-31", text(root, R.id.tv_time));
        root.findViewById(R.id.btn_submit).performClick();
        idleFor(100);
        // The login prompt appears in the window, and no join dialog is opened.
        assertTrue(findText(unjoined.getWindow().getDecorView(), "未登录，请先登录") != null);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theCalendarOpensNothingBeforeTheTaskLoads() {
        loginAs("13800000003", "654321");
        // No task exists behind this id; after idling, the calendar click must not start anything,
        // since nothing loaded.
        PunchDetailActivity joined = open("999999", true);
        idleFor(500);
        joined.findViewById(R.id.tv_open_calendar).performClick();
        assertNull(shadowOf(joined).getNextStartedActivity());
    }

    private static PunchDetailActivity open(String id, boolean isJoin) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PunchDetailActivity.class)
                .putExtra("id", id).putExtra("isJoin", isJoin);
        return Robolectric.buildActivity(PunchDetailActivity.class, intent).setup().get();
    }
}
