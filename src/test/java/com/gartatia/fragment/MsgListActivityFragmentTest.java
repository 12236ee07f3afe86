/*
 * Robolectric tests for MsgListActivity, whose "type" extra picks the inbox: 2 shows activity
 * pushes and 3 shows punch messages, as the asserted titles confirm. Each test opens the list as a
 * chosen account, waits for its rows and then checks where a tap leads, or what clearing leaves on
 * the service.
 */
package com.gartatia.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.gartatia.AppTestCase;
import com.gartatia.Accounts;
import com.gartatia.R;
import com.gartatia.Rows;
import com.gartatia.activity.MsgListActivity;
import com.gartatia.activity.PunchDetailActivity;
import com.gartatia.base.AppManager;
import com.gartatia.utils.Datas;

import org.junit.Test;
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
 * The activity push and punch message lists; a punch message opens its task; clearing one inbox.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgListActivityFragmentTest extends AppTestCase {

    /**
     * Builds and resumes the list for the given inbox type, which is sent as an int extra.
     */
    private static MsgListActivity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MsgListActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(MsgListActivity.class, intent).setup().get();
    }

    @Test
    public void activityPushesAreListed() {
        loginAs("13800000001", "123456");
        MsgListActivity list = open(2);
        View root = list.getWindow().getDecorView();
        // The title is set at once, before the rows load.
        assertTrue(findText(root, "活动推送") != null);
        idleUntil(() -> Rows.withText(root, "湿地观鸟开始报名啦") != null);
        // The system welcome must not leak into the push inbox.
        assertNull(Rows.withText(root, "欢迎加入，快去看看有趣的活动吧"));
        Rows.withText(root, "湿地观鸟开始报名啦").performClick();
        idleFor(200);
        // A push message opens nothing, even after a short idle.
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void punchMessageOpensItsJoinedTask() {
        loginAs("13800000001", "123456");
        MsgListActivity list = open(3);
        View root = list.getWindow().getDecorView();
        assertTrue(findText(root, "打卡消息") != null);
        idleUntil(() -> Rows.withText(root, "「每天阅读30分钟」今天还没有打卡哦") != null);
        Rows.withText(root, "「每天阅读30分钟」今天还没有打卡哦").performClick();
        // The target screen starts only after an asynchronous step, so the test waits before
        // taking the intent.
        idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent task = shadowOf(list).getNextStartedActivity();
        assertEquals(PunchDetailActivity.class.getName(), task.getComponent().getClassName());
        assertEquals("1", task.getStringExtra("id"));
        // The task opens as the one with id "1", marked as already joined.
        assertTrue(task.getBooleanExtra("isJoin", false));
    }

    @Test
    public void clearingThePunchInboxLeavesTheSystemOne() {
        Accounts.login();
        MsgListActivity list = open(3);
        // Lets the list load before clearing.
        idleFor(300);
        shadowOf(list).clickMenuItem(R.id.action_clear);
        idleFor(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(list::isFinishing);
        // Clearing the punch inbox leaves the system inbox untouched, with the welcome still
        // first.
        assertEquals("欢迎加入，快去看看有趣的活动吧", AppManager.get().getService().msgSys(Datas.paramsOf("token",
                AppManager.get().getToken(), "page", "1", "pageSize", "10", "methodName", "app_systemMessage"))
                .blockingFirst().data().get(0).info);
    }
}
