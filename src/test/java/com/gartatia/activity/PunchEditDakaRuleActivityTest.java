/*
 * Checks the rule editor reached from the task manager. It opens with all seven weekdays selected
 * and the task's reward, refuses a save with no weekday, and saves a rule of the first five
 * weekdays with an empty reward. The stored task is then read back through the service, so the
 * result is checked on the data rather than on the screen.
 */
package com.gartatia.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.gartatia.PunchTestCase;
import com.gartatia.R;
import com.gartatia.model.PunchUserTaskDetailBean;
import com.gartatia.utils.Datas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The owner edits a task's clock-in weekdays and reward, from the task management screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PunchEditDakaRuleActivityTest extends PunchTestCase {

    @Test
    public void ownerChangesTheWeekdaysAndDropsTheReward() {
        loginAs("13800000003", "654321");
        String id = createTask("改规则的任务", 0);
        PunchTaskManagerActivity manager = Robolectric.buildActivity(PunchTaskManagerActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), PunchTaskManagerActivity.class).putExtra("taskId", id)).setup().get();
        // The title check shows the manager has loaded the task, and the extra idling lets the
        // rest settle before the rule entry is clicked.
        idleUntil(() -> "改规则的任务".equals(text(manager.findViewById(R.id.fragmentContainer), R.id.tv_title)));
        idleFor(200);
        manager.findViewById(R.id.tv_task_rule).performClick();
        PunchEditDakaRuleActivity edit = Robolectric.buildActivity(PunchEditDakaRuleActivity.class,
                started(manager, PunchEditDakaRuleActivity.class)).setup().get();
        View root = edit.findViewById(R.id.fragmentContainer);
        RecyclerView days = root.findViewById(R.id.rv_daka_circle);
        assertEquals("小红花", text(root, R.id.et_task_reward));
        // A new task here starts with every one of the seven weekday rows selected.
        for (int i = 0; i < 7; i++) {
            assertTrue(row(days, i).findViewById(R.id.tv_name).isSelected());
        }

        // no weekday left is refused
        for (int i = 0; i < 7; i++) {
            row(days, i).performClick();
        }
        shadowOf(edit).clickMenuItem(R.id.action_finish);
        assertEquals("请选择打卡频次", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        // Re-selecting rows 0 to 4 gives the saved rule 1,2,3,4,5, since row i stands for day i+1.
        for (int i = 0; i < 5; i++) {
            row(days, i).performClick();
        }
        ((EditText) root.findViewById(R.id.et_task_reward)).setText("");
        shadowOf(edit).clickMenuItem(R.id.action_finish);
        idleUntil(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Reads the saved task through the service with the owner's token, passing methodName as
        // the other service calls do.
        PunchUserTaskDetailBean task = service().getUserTaskDetail(Datas.paramsOf("taskId", id, "token", token(),
                "methodName", "getUserTaskDetail")).blockingFirst().data();
        assertEquals("1,2,3,4,5", task.rule);
        assertEquals("", task.reward);
    }
}
