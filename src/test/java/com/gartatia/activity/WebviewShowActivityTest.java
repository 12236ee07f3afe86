/*
 * Opens the banner page with the banner id and its HTML in the intent, and checks its title, the
 * HTML handed to the WebView, and the share sheet from the more menu. Copying from the sheet must
 * put the banner's share link, ending in its type and id, on the clipboard.
 */
package com.gartatia.activity;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.gartatia.AppTestCase;
import com.gartatia.R;
import com.gartatia.base.AppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The page of a home banner: its HTML, and its share sheet (no report) with the banner's share link.
 */
@RunWith(RobolectricTestRunner.class)
public class WebviewShowActivityTest extends AppTestCase {

    @Test
    public void bannerPageShowsItsTextAndSharesItsLink() {
        AppManager.get().setToken("");
        String html = "<h3>暑期活动报名开始</h3>";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewShowActivity.class)
                .putExtra("bannerID", "1").putExtra("info", html);
        WebviewShowActivity activity = Robolectric.buildActivity(WebviewShowActivity.class, intent).setup().get();
        assertEquals("详情", activity.getSupportActionBar().getTitle().toString());
        WebView web = activity.findViewById(R.id.webView);
        // The page must load the intent's HTML unchanged.
        assertEquals(html, shadowOf(web).getLastLoadDataWithBaseURL().data);
        // Gives the page time to settle before the menu is used.
        idleFor(1000);

        shadowOf(activity).clickMenuItem(R.id.action_more);
        idleFor(100);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The report entry is hidden but keeps its space, being INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, sheet.findViewById(R.id.report).getVisibility());
        sheet.findViewById(R.id.copy).performClick();
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard text doubles as the failure message; the link must end with the id passed
        // as bannerID.
        assertTrue(clip.getText().toString(), clip.getText().toString().endsWith("share.do?type=9&id=1"));
    }
}
