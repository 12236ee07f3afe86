/*
 * Checks searching punch tasks by name, and what happens when a found row is clicked. The account
 * in use is a member of one task and has a pending request to join another. Each search types a
 * query and taps the search button, then waits for the list to match. The test checks that a
 * pending task only shows a toast, that a joined task opens its detail, and that an empty result
 * shows a toast.
 */
package com.gartatia.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.gartatia.PunchTestCase;
import com.gartatia.R;
import com.telvivo.modulebase.gartatia.widget.RefreshRecyclerView;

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
 * Searching punch tasks by name, and opening a found task by the viewer's membership.
 */
@RunWith(RobolectricTestRunner.class)
public class PunchSearchListActivityTest extends PunchTestCase {

    @Test
    public void searchFindsTasksByNameAndOpensThemByMembership() {
        // 小红 is in task 1 and has asked to join task 2 (跳绳打卡)
        loginAs("13800000002", "abc123");
        PunchSearchListActivity activity = Robolectric.buildActivity(PunchSearchListActivity.class).setup().get();
        RecyclerView rows = ((RefreshRecyclerView) activity.findViewById(R.id.rrv_refresh_recycleview)).getRecyclerView();
        // The first search is made only after the unfiltered list has rows.
        idleUntil(() -> count(rows) > 0);

        search(activity, "跳绳");
        // The condition checks both the row count and the title, so the list must really hold the
        // searched task and not just any single row.
        idleUntil(() -> count(rows) == 1 && "跳绳打卡".equals(text(row(rows, 0), R.id.tv_title)));
        row(rows, 0).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // A task whose join request is still pending shows a toast and starts no activity.
        assertEquals("审核中，请稍后再试...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        search(activity, "每天阅读");
        idleUntil(() -> count(rows) == 1 && "每天阅读30分钟".equals(text(row(rows, 0), R.id.tv_title)));
        row(rows, 0).performClick();
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // A task the account already belongs to opens the detail with id "1" and isJoin true.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("1", detail.getStringExtra("id"));
        assertTrue(detail.getBooleanExtra("isJoin", false));

        search(activity, "没有这个任务");
        idleUntil(() -> count(rows) == 0);
        // No match leaves the list empty and shows a toast. The toast replaces the earlier
        // pending-review text, so this assertion reads the newest one.
        assertEquals("没有找到相关的打卡任务", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Sets the query text and then taps tv_search, which runs the search; setting the text alone
     * is not what these tests rely on.
     */
    private static void search(PunchSearchListActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.et_search)).setText(text);
        activity.findViewById(R.id.tv_search).performClick();
    }
}
