/*
 * Checks the viewer's own clock-in records. After one clock-in on a joined task, the first row
 * shows it with the task's name. Clicking the row opens the clock-in detail, and clicking its
 * review area opens the task's joined page.
 */
package com.gartatia.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gartatia.PunchTestCase;
import com.gartatia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My clock-in records: the newest first, each opening its detail, or its task.
 */
@RunWith(RobolectricTestRunner.class)
public class PunchListMineRecordActivityTest extends PunchTestCase {

    @Test
    public void myRecordsOpenTheClockInOrItsTask() {
        loginAs("13800000003", "654321");
        String id = createTask("记录的任务", 0);
        loginAs("13800000004", "123456");
        join(id);
        clockIn(id, "我的最新打卡");

        // Built with no intent, so the list belongs to the logged-in account.
        PunchListMineRecordActivity mine = Robolectric.buildActivity(PunchListMineRecordActivity.class).setup().get();
        RecyclerView rows = list(mine.findViewById(R.id.fragmentContainer));
        idleUntil(() -> count(rows) > 0);
        View newest = row(rows, 0);
        assertEquals("我的最新打卡", text(newest, R.id.tv_clock_content));
        assertEquals("记录的任务", text(newest, R.id.tv_review_user_name));

        newest.performClick();
        Intent clock = started(mine, PunchTaskClockDetailActivity.class);
        // The task's first clock-in is the one just made, since it is the only one on this task.
        assertEquals(clocks(id).get(0).clockId + "", clock.getStringExtra("id"));
        assertEquals(id, clock.getStringExtra("taskId"));
        // the task's owner, who may review it
        assertEquals("3", clock.getStringExtra("userid"));

        newest.findViewById(R.id.rl_review).performClick();
        // The task page starts only after a lookup, so the test waits for a started intent before
        // taking it.
        idleUntil(() -> shadowOf(mine).peekNextStartedActivity() != null);
        Intent task = started(mine, PunchDetailActivity.class);
        assertEquals(id, task.getStringExtra("id"));
        assertTrue(task.getBooleanExtra("isJoin", false));
    }
}
