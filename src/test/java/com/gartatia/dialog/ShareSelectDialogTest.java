package com.gartatia.dialog;

import android.content.Intent;

import com.gartatia.AppTestCase;
import com.gartatia.R;
import com.gartatia.activity.PunchDetailActivity;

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
 * Sharing a punch task to WeChat from its share sheet, on a phone without WeChat.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareSelectDialogTest extends AppTestCase {

    @Test
    public void shareToWeChatWithoutWeChatFails() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PunchDetailActivity.class)
                .putExtra("id", "1").putExtra("isJoin", false);
        PunchDetailActivity activity = Robolectric.buildActivity(PunchDetailActivity.class, intent).setup().get();
        idleFor(1000);
        shadowOf(activity).clickMenuItem(R.id.action_more);
        idleFor(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.weixin).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }
}
