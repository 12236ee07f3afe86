/*
 * Feeds deep links to the receiving activity as ACTION_VIEW intents and checks where each one
 * leads. A punchDetail link starts the detail page with isJoin set by the viewer's membership;
 * since that needs a lookup, those checks wait for the activity to finish. A punchClockDetail link
 * maps its query parameters straight into the clock-in detail's extras and finishes during setup.
 */
package com.gartatia.activity;

import android.content.Intent;
import android.net.Uri;

import com.gartatia.PunchTestCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The punch deep link: a task link opens the task by the viewer's membership, a clock-in link
 * opens the clock-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PunchH5ReceiveActivityTest extends PunchTestCase {

    @Test
    public void taskLinkOpensTheTaskByMembership() {
        loginAs("13800000003", "654321");
        String open = createTask("链接打开的任务", 0);
        String review = createTask("链接打开的审核任务", 1);
        loginAs("13800000004", "123456");

        PunchH5ReceiveActivity link = receive("gartatia://punch?type=punchDetail&id=" + open);
        idleUntil(link::isFinishing);
        Intent detail = started(link, PunchDetailActivity.class);
        assertEquals(open, detail.getStringExtra("id"));
        // The viewer is not yet a member, so isJoin is false; the default of true makes a missing
        // extra fail the check.
        assertFalse(detail.getBooleanExtra("isJoin", true));

        join(open);
        // After joining the open task, the same link sets isJoin true.
        link = receive("gartatia://punch?type=punchDetail&id=" + open);
        idleUntil(link::isFinishing);
        assertTrue(started(link, PunchDetailActivity.class).getBooleanExtra("isJoin", false));

        // a request still waiting for review opens nothing and says so
        join(review);
        link = receive("gartatia://punch?type=punchDetail&id=" + review);
        idleUntil(link::isFinishing);
        assertNull(shadowOf(link).getNextStartedActivity());
        assertEquals("你的加入申请正在审核中", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clockInLinkOpensTheClockIn() {
        PunchH5ReceiveActivity link = receive("gartatia://punch?type=punchClockDetail&id=1&taskid=1&taskuserid=3");
        // No wait is needed, because this link type has already finished when setup returns.
        assertTrue(link.isFinishing());
        Intent clock = started(link, PunchTaskClockDetailActivity.class);
        assertEquals("1", clock.getStringExtra("id"));
        assertEquals("1", clock.getStringExtra("taskId"));
        // The link's taskuserid is passed on as the userid extra.
        assertEquals("3", clock.getStringExtra("userid"));
    }

    private static PunchH5ReceiveActivity receive(String uri) {
        return Robolectric.buildActivity(PunchH5ReceiveActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup().get();
    }
}
