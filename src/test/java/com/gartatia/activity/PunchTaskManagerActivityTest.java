/*
 * Checks the owner's task management screen. The manager is reached through the task detail's
 * manage entry, or opened directly with a taskId extra. One test switches how members join through
 * a dialog and then closes the task. The other shows that once a clock-in exists, the info, rules
 * and join entries only show a toast, while the target entry still opens its editor. Saved state
 * is read back through the service with info().
 */
package com.gartatia.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.gartatia.PunchTestCase;
import com.gartatia.R;
import com.gartatia.model.PunchUserTaskDetailBean;
import com.gartatia.utils.Datas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The owner's task management: the task's summary, switching how members join, closing the task,
 * and the edit entries that clock-ins lock.
 */
@RunWith(RobolectricTestRunner.class)
public class PunchTaskManagerActivityTest extends PunchTestCase {

    @Test
    public void ownerSwitchesJoiningToReviewAndClosesTheTask() {
        loginAs("13800000003", "654321");
        String id = createTask("管理的任务", 0);
        // The detail page is kept so the test can check that closing the task finishes it too.
        PunchDetailActivity detail = detail(id);
        View page = detail.findViewById(R.id.fragmentContainer);
        // The manage entry is waited for because it becomes visible only after the page loads.
        idleUntil(() -> page.findViewById(R.id.tv_task_manager).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.tv_task_manager).performClick();
        PunchTaskManagerActivity manager = Robolectric.buildActivity(PunchTaskManagerActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        View root = manager.findViewById(R.id.fragmentContainer);
        idleUntil(() -> "管理的任务".equals(text(root, R.id.tv_title)));
        // No one else has joined, and the count shows 1.
        assertEquals("1人参加", text(root, R.id.tv_join_name));
        assertEquals("艺术", text(root, R.id.tv_theme_name));

        root.findViewById(R.id.tv_take_rule).performClick();
        idleFor(100);
        // The join dialog opens on rb_one while joinType is 0. Checking rb_two saves at once, with
        // no confirm button, and joinType becomes 1.
        assertTrue(((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.rb_one)).isChecked());
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.rb_two)).setChecked(true);
        idleUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, info(id).joinType);

        shadowOf(manager).clickMenuItem(R.id.action_close);
        idleFor(100);
        // Closing needs confirmation in a dialog. Confirming finishes the manager and the detail
        // page behind it, and sets clockStatus to 4.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        idleUntil(manager::isFinishing);
        assertEquals("关闭任务成功", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
        assertEquals(4, info(id).clockStatus);
    }

    @Test
    public void clockInsLockTheTaskInfoAndRulesButNotTheTarget() {
        loginAs("13800000003", "654321");
        String id = createTask("已有打卡的任务", 0);
        clockIn(id, "打过卡了");
        PunchTaskManagerActivity manager = Robolectric.buildActivity(PunchTaskManagerActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), PunchTaskManagerActivity.class).putExtra("taskId", id)).setup().get();
        View root = manager.findViewById(R.id.fragmentContainer);
        idleUntil(() -> "已有打卡的任务".equals(text(root, R.id.tv_title)));
        // Idles further after the title shows, so the taps below come after the rest of the task
        // has loaded.
        idleFor(300);

        root.findViewById(R.id.tv_task_info).performClick();
        assertEquals("已有打卡记录，不可编辑任务信息", ShadowToast.getTextOfLatestToast());
        root.findViewById(R.id.tv_task_rule).performClick();
        assertEquals("已有打卡记录，不可编辑任务规则", ShadowToast.getTextOfLatestToast());
        root.findViewById(R.id.tv_take_rule).performClick();
        assertEquals("已有打卡记录，不可编辑参与规则", ShadowToast.getTextOfLatestToast());
        // None of the three locked entries starts an activity.
        assertNull(shadowOf(manager).getNextStartedActivity());

        root.findViewById(R.id.tv_daka_target).performClick();
        // The target entry is not locked by clock-ins and opens PunchEditDakaTargetActivity.
        Intent target = shadowOf(manager).getNextStartedActivity();
        assertEquals(PunchEditDakaTargetActivity.class.getName(), target.getComponent().getClassName());
    }

    private static PunchUserTaskDetailBean info(String id) {
        // Reads the task through the service, so the asserts check the saved state and not the
        // screen.
        return service().getUserTaskDetail(Datas.paramsOf("taskId", id, "token", token(),
                "methodName", "getUserTaskDetail")).blockingFirst().data();
    }

    private static PunchDetailActivity detail(String id) {
        // Opens the detail page as a joined viewer, the same entry the owner uses to reach the
        // manage button.
        return Robolectric.buildActivity(PunchDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PunchDetailActivity.class).putExtra("id", id).putExtra("isJoin", true)).setup().get();
    }
}
