/*
 * Drives the task-settings screen through Robolectric, once as a member who joined a task and once
 * as the task's creator, and checks each result against the service. The first test picks a
 * reminder time in the time picker and turns the switch on, then saves through the finish menu
 * item. It reads the saved time and type back from the service and reopens the screen to see both
 * restored. The second test checks the leave row is hidden for the creator and shown for a member,
 * and that confirming the leave closes both the settings and the detail page. settings builds the
 * screen for a task id.
 */
package com.gartatia.activity;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Switch;

import com.gartatia.PunchTestCase;
import com.gartatia.R;
import com.gartatia.model.PunchTaskTimeBean;
import com.gartatia.utils.Datas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A member's task settings, reached from the joined page's menu: the daily reminder, and leaving
 * the task (which the owner can't).
 */
@RunWith(RobolectricTestRunner.class)
public class PunchTaskSettingActivityTest extends PunchTestCase {

    @Test
    public void memberSetsTheReminder() {
        // One account creates the task and another joins it, so the screen is later opened as a
        // member and not as the creator.
        loginAs("13800000003", "654321");
        String id = createTask("提醒的任务", 0);
        loginAs("13800000004", "123456");
        join(id);

        PunchTaskSettingActivity settings = settings(id);
        View root = settings.findViewById(R.id.fragmentContainer);
        // The test expects "20:00" before any time has been saved, with the reminder switch off.
        idleUntil(() -> "20:00".equals(text(root, R.id.tv_time)));
        Switch notice = root.findViewById(R.id.notice);
        assertFalse(notice.isChecked());

        root.findViewById(R.id.fl_time_select).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime sets hour 7 and minute 30. Only the positive button hands the value to the
        // screen, which shows the hour with two digits, giving "07:30".
        picker.updateTime(7, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(50);
        assertEquals("07:30", text(root, R.id.tv_time));
        notice.setChecked(true);
        shadowOf(settings).clickMenuItem(R.id.action_finish);
        // Saving finishes the activity, so isFinishing marks the end of the save before the toast
        // and the service are checked.
        idleUntil(settings::isFinishing);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());

        PunchTaskTimeBean saved = service().user_getTime(Datas.paramsOf("id", id, "token", token(),
                "methodName", "user_getTime")).blockingFirst().data();
        assertEquals("07:30", saved.time);
        // type 1 is what the service holds when the switch was on at save time. The reopened
        // screen below must turn it back into a checked switch.
        assertEquals(1, saved.type);
        PunchTaskSettingActivity again = settings(id);
        idleUntil(() -> "07:30".equals(text(again.findViewById(R.id.fragmentContainer), R.id.tv_time)));
        assertTrue(((Switch) again.findViewById(R.id.notice)).isChecked());
    }

    @Test
    public void memberLeavesTheTaskButTheOwnerCannot() {
        loginAs("13800000003", "654321");
        String id = createTask("退出的任务", 0);
        // Still logged in as the creator, so the leave row must be GONE.
        assertEquals(View.GONE, settings(id).findViewById(R.id.fl_out_task).getVisibility());
        loginAs("13800000004", "123456");
        join(id);

        PunchDetailActivity detail = Robolectric.buildActivity(PunchDetailActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), PunchDetailActivity.class).putExtra("id", id).putExtra("isJoin", true))
                .setup().get();
        idleUntil(() -> "王老师".equals(text(detail.findViewById(R.id.fragmentContainer), R.id.tv_join_user_name)));
        // The settings screen is reached from the detail page's menu, not built directly, so that
        // leaving can be seen to close the detail page as well.
        shadowOf(detail).clickMenuItem(R.id.action_set);
        PunchTaskSettingActivity settings = Robolectric.buildActivity(PunchTaskSettingActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        View root = settings.findViewById(R.id.fragmentContainer);
        assertEquals(View.VISIBLE, root.findViewById(R.id.fl_out_task).getVisibility());

        root.findViewById(R.id.fl_out_task).performClick();
        idleFor(100);
        // The leave click opens a confirmation dialog. idleFor(100) lets it appear before its ok
        // button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        idleUntil(settings::isFinishing);
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        // the task page closes too
        assertTrue(detail.isFinishing());
        // isJoin 0 confirms on the server that the membership is gone.
        assertEquals(0, service().user_isJoin(Datas.paramsOf("taskId", id, "token", token(),
                "methodName", "user_isJoin")).blockingFirst().data().isJoin);
    }

    /**
     * Builds the screen with the task id and a fixed user id "3". setup() runs the lifecycle
     * through resume, so the views exist when it returns.
     */
    private static PunchTaskSettingActivity settings(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PunchTaskSettingActivity.class)
                .putExtra("taskId", id).putExtra("userId", "3");
        return Robolectric.buildActivity(PunchTaskSettingActivity.class, intent).setup().get();
    }
}
