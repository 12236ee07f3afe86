/*
 * Opens the punch detail page for task 1 with a WeChat package registered in Robolectric's package
 * manager. It then opens the share dialog from the more menu and taps its WeChat entry. The intent
 * captured as the next started activity must target the WeChat package and carry a non-empty title
 * and a link to the server's share page. No toast may show until WeChat answers. WXEntryActivity
 * is then started with a success result in its intent, as WeChat's reply would start it, and its
 * toast is checked.
 */
package com.gartatia.dialog;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.gartatia.AppTestCase;
import com.gartatia.R;
import com.gartatia.activity.PunchDetailActivity;
import com.gartatia.wxapi.WXEntryActivity;
import com.umeng.socialize.ShareAction;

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
 * Sharing a punch task to WeChat from its share sheet, on a phone with WeChat: the share reaches
 * WeChat, and WeChat's answer comes back through WXEntryActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareSelectDialogTest extends AppTestCase {

    @Test
    public void shareToWeChatReachesWeChatAndItsAnswerShows() {
        // Only the package name is set; registering com.tencent.mm gives the page a phone with
        // WeChat installed, which the class comment makes the premise of the share.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        // Id "1" picks the punch task whose id appears in the share link checked below; isJoin is
        // passed as false.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PunchDetailActivity.class)
                .putExtra("id", "1").putExtra("isJoin", false);
        PunchDetailActivity activity = Robolectric.buildActivity(PunchDetailActivity.class, intent).setup().get();
        // Waits for the page to load its task before the more menu is clicked.
        idleFor(1000);
        shadowOf(activity).clickMenuItem(R.id.action_more);
        idleFor(100);
        // The latest dialog is the share dialog opened by the menu click; the short idle before it
        // lets it show.
        ShadowDialog.getLatestDialog().findViewById(R.id.weixin).performClick();
        idleFor(100);

        // The share is observed as the next activity the page started.
        Intent shared = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", shared.getPackage());
        assertTrue(shared.getStringExtra(Intent.EXTRA_TITLE).length() > 0);
        // startsWith allows further query parameters after type=12&id=1; server is the base
        // class's field.
        assertTrue(shared.getStringExtra(ShareAction.EXTRA_LINK).startsWith(server.baseUrl() + "share.do?type=12&id=1"));
        // Null means no toast has shown yet, so the success toast below can only come from
        // WXEntryActivity.
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        // This activity reads a result extra of RESULT_OK as a successful share; setup runs it
        // through its lifecycle.
        Robolectric.buildActivity(WXEntryActivity.class,
                new Intent().putExtra(ShareAction.EXTRA_RESULT, ShareAction.RESULT_OK)).setup();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }
}
