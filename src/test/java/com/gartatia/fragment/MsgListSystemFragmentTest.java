/*
 * Robolectric test for the system inbox (type 1): the welcome message is listed with its title,
 * and confirmed clearing closes the list and leaves the service with no system messages.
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
import com.gartatia.base.AppManager;
import com.gartatia.utils.Datas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The system messages list and clearing it.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgListSystemFragmentTest extends AppTestCase {

    @Test
    public void welcomeMessageIsListedAndClearingEmptiesTheInbox() {
        Accounts.login();
        // Type 1 selects the system inbox.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MsgListActivity.class).putExtra("type", 1);
        MsgListActivity list = Robolectric.buildActivity(MsgListActivity.class, intent).setup().get();
        View root = list.getWindow().getDecorView();
        assertTrue(findText(root, "系统消息") != null);
        idleUntil(() -> Rows.withText(root, "欢迎加入，快去看看有趣的活动吧") != null);
        // The same row also shows the message's title.
        assertTrue(findText(Rows.withText(root, "欢迎加入，快去看看有趣的活动吧"), "欢迎注册") != null);

        shadowOf(list).clickMenuItem(R.id.action_clear);
        idleFor(100);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clearing waits for this confirmation before calling the service.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(list::isFinishing);
        assertEquals("消息已清空", ShadowToast.getTextOfLatestToast());
        // The service now returns an empty first page.
        assertEquals(0, AppManager.get().getService().msgSys(Datas.paramsOf("token", AppManager.get().getToken(),
                "page", "1", "pageSize", "10", "methodName", "app_systemMessage")).blockingFirst().data().size());
    }
}
