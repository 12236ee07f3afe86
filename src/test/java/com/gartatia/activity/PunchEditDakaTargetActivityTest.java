/*
 * Checks that an edited target reaches a detail page that is already open. The joined detail page
 * is built first and shows the default target; the target is then changed through the task
 * manager's editor. The same page is checked afterwards without being rebuilt, both in its label
 * and in the dialog its target row opens.
 */
package com.gartatia.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.gartatia.PunchTestCase;
import com.gartatia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The owner edits a task's clock-in target; the open task page shows the new one.
 */
@RunWith(RobolectricTestRunner.class)
public class PunchEditDakaTargetActivityTest extends PunchTestCase {

    @Test
    public void newTargetReachesTheTaskPage() {
        loginAs("13800000003", "654321");
        String id = createTask("改目标的任务", 0);
        // The detail activity is created before the edit and kept, which is what makes the later
        // check about a live update.
        PunchDetailActivity detail = Robolectric.buildActivity(PunchDetailActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), PunchDetailActivity.class).putExtra("id", id).putExtra("isJoin", true))
                .setup().get();
        View page = detail.findViewById(R.id.fragmentContainer);
        idleUntil(() -> "坚持每天".equals(text(page, R.id.tv_target)));

        PunchTaskManagerActivity manager = Robolectric.buildActivity(PunchTaskManagerActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), PunchTaskManagerActivity.class).putExtra("taskId", id)).setup().get();
        idleUntil(() -> "改目标的任务".equals(text(manager.findViewById(R.id.fragmentContainer), R.id.tv_title)));
        manager.findViewById(R.id.tv_daka_target).performClick();
        PunchEditDakaTargetActivity edit = Robolectric.buildActivity(PunchEditDakaTargetActivity.class,
                started(manager, PunchEditDakaTargetActivity.class)).setup().get();
        // The editor starts filled with the current target.
        assertEquals("坚持每天", text(edit.findViewById(R.id.fragmentContainer), R.id.et_task_target));
        ((EditText) edit.findViewById(R.id.et_task_target)).setText("一年读完五十本书");
        shadowOf(edit).clickMenuItem(R.id.action_finish);
        idleUntil(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // page is still the view from before the edit; no new detail activity is built.
        idleUntil(() -> "一年读完五十本书".equals(text(page, R.id.tv_target)));
        page.findViewById(R.id.ll_daka_target).performClick();
        idleFor(100);
        // The target row's dialog carries the full new target in its info line.
        assertEquals("一年读完五十本书", ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_info))
                .getText().toString());
    }
}
