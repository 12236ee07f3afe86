/*
 * Checks the viewer's task list with three tasks in different states: one joined openly, one asked
 * to join under review, and one the viewer created and then closed. Rows are found by title, so
 * the list order doesn't matter. Clicking a row either shows a toast or starts the joined detail
 * page.
 */
package com.gartatia.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gartatia.PunchTestCase;
import com.gartatia.R;
import com.gartatia.utils.Datas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My punch tasks: the tasks I created, joined or asked to join, each opened by its state.
 */
@RunWith(RobolectricTestRunner.class)
public class PunchListMineTaskActivityTest extends PunchTestCase {

    @Test
    public void myTasksOpenByTheirState() {
        loginAs("13800000003", "654321");
        String joined = createTask("我参加的任务", 0);
        String asked = createTask("我申请的任务", 1);
        loginAs("13800000004", "123456");
        String closed = createTask("我关闭的任务", 0);
        // The close goes through the service before the list is built, so the list loads the task
        // already closed.
        assertTrue(service().user_closeTask(Datas.paramsOf("id", closed, "token", token(), "methodName", "user_closeTask"))
                .blockingFirst().isOk());
        join(joined);
        join(asked);

        PunchListMineTaskActivity mine = Robolectric.buildActivity(PunchListMineTaskActivity.class).setup().get();
        RecyclerView rows = list(mine.findViewById(R.id.fragmentContainer));
        // At least three rows, not exactly three, so other tasks of this account don't break the
        // test.
        idleUntil(() -> count(rows) >= 3);
        // Two members, the owner and the viewer, and none clocked in today.
        assertEquals("2人参加  * 今日0人已打卡", text(row(rows, title(rows, "我参加的任务")), R.id.tv_info));

        row(rows, title(rows, "我关闭的任务")).performClick();
        // A closed task answers at once, while a request under review needs a lookup, so only the
        // second toast is waited for.
        assertEquals("任务已关闭！", ShadowToast.getTextOfLatestToast());
        row(rows, title(rows, "我申请的任务")).performClick();
        idleUntil(() -> "审核中，请稍后再试...".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(mine).getNextStartedActivity());

        row(rows, title(rows, "我参加的任务")).performClick();
        idleUntil(() -> shadowOf(mine).peekNextStartedActivity() != null);
        Intent detail = shadowOf(mine).getNextStartedActivity();
        assertEquals(joined, detail.getStringExtra("id"));
        assertTrue(detail.getBooleanExtra("isJoin", false));
    }

    /** The position of the row with this title. */
    private static int title(RecyclerView rows, String title) {
        // Scans only the rows that count reports, reading each title.
        for (int i = 0; i < count(rows); i++) {
            View row = row(rows, i);
            if (title.equals(text(row, R.id.tv_title))) {
                return i;
            }
        }
        // Fails the test when no row carries the title, rather than returning a position that row
        // would then be given.
        throw new AssertionError("no row " + title);
    }
}
