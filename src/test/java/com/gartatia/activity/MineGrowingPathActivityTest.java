/*
 * Logs in as a fixed account, waits for the growing path scores to load, checks each counter and
 * score label against the seeded data, then copies the share link from the more menu.
 */
package com.gartatia.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import com.gartatia.AppTestCase;
import com.gartatia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The growing path: what the activities I took part in trained, and sharing it.
 */
@RunWith(RobolectricTestRunner.class)
public class MineGrowingPathActivityTest extends AppTestCase {

    private static String text(MineGrowingPathActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void scoresOfMyActivitiesAreShownAndCanBeShared() {
        loginAs("13800000001", "123456");
        MineGrowingPathActivity path = Robolectric.buildActivity(MineGrowingPathActivity.class).setup().get();
        // The score label ending in 分 is taken as the sign that the scores have arrived.
        idleUntil(() -> text(path, R.id.tv_perceive).endsWith("分"));
        // the one activity 小明 took part in (科技馆探秘) and its base
        assertEquals("1", text(path, R.id.tv_act_num));
        assertEquals("1", text(path, R.id.tv_base_num));
        // Each score label holds a name and a score on two lines, joined by a newline.
        assertEquals("体能\n1分", text(path, R.id.tv_stamina));
        assertEquals("爱国\n1分", text(path, R.id.tv_patriotic));
        assertEquals("眼界\n2分", text(path, R.id.tv_outlook));
        assertEquals("社交\n2分", text(path, R.id.tv_sociality));
        assertEquals("认知\n3分", text(path, R.id.tv_perceive));

        // The more menu opens a share dialog, and the short idle lets it show before the copy
        // button is looked up.
        shadowOf(path).clickMenuItem(R.id.action_more);
        idleFor(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) path.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link must start with the test server's base URL and the share path with
        // type=1; the id after it is not checked.
        assertTrue(clipboard.getText().toString().startsWith(server.baseUrl() + "share.do?type=1&id="));
    }
}
