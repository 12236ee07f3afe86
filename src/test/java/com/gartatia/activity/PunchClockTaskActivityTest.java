/*
 * Clocks in on a new task through the joined task page. The status button starts
 * PunchClockTaskActivity for a result, and an empty send is refused. After two pictures are picked
 * and text is entered, the send finishes the screen, and the service holds one clock-in with that
 * text and two image entries. The clock screen's result is then handed back to the detail page by
 * hand, and the page shows the day as done.
 */
package com.gartatia.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.gartatia.PunchTestCase;
import com.gartatia.R;
import com.gartatia.model.PunchUserTaskClockBean;
import com.gartatia.utils.Datas;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Clocking in from the joined task page: text and pictures go up, and the page shows the day done.
 */
@RunWith(RobolectricTestRunner.class)
public class PunchClockTaskActivityTest extends PunchTestCase {

    /**
     * Holds the two picture files the picker selects from; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void clockInWithTextAndPicturesMarksTheDayDone() throws Exception {
        pictures(folder.getRoot(), "a.png", "b.png");
        loginAs("13800000003", "654321");
        String id = createTask("打卡用的任务", 0);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PunchDetailActivity.class)
                .putExtra("id", id).putExtra("isJoin", true);
        PunchDetailActivity detail = Robolectric.buildActivity(PunchDetailActivity.class, intent).setup().get();
        View button = detail.findViewById(R.id.btn_clock_status);
        // The clock button shows only after the task has loaded.
        idleUntil(() -> button.getVisibility() == View.VISIBLE);
        button.performClick();
        ShadowActivity.IntentForResult start = shadowOf(detail).getNextStartedActivityForResult();
        // The clock screen receives the task id as a string extra.
        assertEquals(id, start.intent.getStringExtra("taskId"));

        PunchClockTaskActivity clock = Robolectric.buildActivity(PunchClockTaskActivity.class, start.intent).setup().get();
        // nothing to send is refused on the phone
        clock.findViewById(R.id.btn_submit).performClick();
        assertEquals("请填写打卡内容", ShadowToast.getTextOfLatestToast());
        // The refusal keeps the clock screen open.
        assertFalse(clock.isFinishing());

        pickPictures(clock, clock.findViewById(R.id.add));
        RecyclerView pictures = clock.findViewById(R.id.fileList);
        // Both pictures must be listed before sending.
        idleUntil(() -> pictures.getAdapter().getItemCount() == 2);

        ((EditText) clock.findViewById(R.id.et_content)).setText("读完了一本书");
        clock.findViewById(R.id.btn_submit).performClick();
        // The screen finishes only after the send has completed.
        idleUntil(clock::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(clock).getResultCode());
        List<PunchUserTaskClockBean> clocks = service().getUserTaskClockList(Datas.paramsOf("taskId", id,
                "page", "1", "pageSize", "10", "methodName", "getUserTaskClockList")).blockingFirst().data();
        assertEquals(1, clocks.size());
        assertEquals("读完了一本书", clocks.get(0).clockContent);
        // clockImg is a comma-joined string, so splitting it on commas must give two parts.
        assertEquals(2, clocks.get(0).clockImg.split(",").length);

        // Delivers RESULT_OK to the detail page by hand, as Robolectric does not route results
        // between the built activities.
        shadowOf(detail).receiveResult(start.intent, Activity.RESULT_OK, null);
        View status = detail.findViewById(R.id.tv_clock_status);
        idleUntil(() -> status.getVisibility() == View.VISIBLE);
        // The status text is read from the fragment container once the status view is visible.
        assertEquals("今日已打卡！", text(detail.findViewById(R.id.fragmentContainer), R.id.tv_clock_status));
    }
}
