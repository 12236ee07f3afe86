/*
 * Exercises the settings screen end to end: account display, logout, the push switch, cache
 * clearing, feedback and about. Each test reopens SettingsActivity through `open`, so a fresh
 * screen shows what was stored rather than what one instance holds in memory. Logout is checked
 * both on the device and against the server with the old token. Feedback is run by building the
 * started FeedbackActivity and feeding its result back by hand.
 */
package com.gartatia.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.gartatia.AppTestCase;
import com.gartatia.Accounts;
import com.gartatia.R;
import com.gartatia.activity.FeedbackActivity;
import com.gartatia.activity.SettingsActivity;
import com.gartatia.base.AppManager;
import com.gartatia.utils.CompatSycnVote2Data;
import com.gartatia.utils.Datas;
import com.telvivo.modulebase.gartatia.activity.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings: my account, the push switch, clearing the cache, sending feedback, about, logging out.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest extends AppTestCase {

    /**
     * Builds and starts a new SettingsActivity each call, so it reads the current stored state.
     */
    private static SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    @Test
    public void logoutEndsTheSessionHereAndOnTheServer() {
        String phone = Accounts.register();
        loginAs(phone, Accounts.PASSWORD);
        // The token is kept before logout so the server can be asked about it afterwards.
        String token = AppManager.get().getToken();
        SettingsActivity settings = open();
        assertEquals(phone, ((TextView) settings.findViewById(R.id.account)).getText().toString());

        settings.findViewById(R.id.logout).performClick();
        idleUntil(settings::isFinishing);
        assertFalse(AppManager.get().hasLogin());
        // The old token no longer gets the user's info, and the server answers with code 1024.
        assertEquals(1024, AppManager.get().getService().userInfo(Datas.paramsOf("token", token,
                "methodName", "user_userInfo")).blockingFirst().code());
        // A newly opened settings screen hides the logout entry once no one is logged in.
        assertEquals(View.GONE, open().findViewById(R.id.logout).getVisibility());
    }

    @Test
    public void pushSwitchTurnsPushOffAndOn() {
        AppManager.get().setToken("");
        Switch notice = open().findViewById(R.id.notice);
        // The switch starts from the stored push setting.
        assertEquals(CompatSycnVote2Data.getAllowPush(), notice.isChecked());
        // Forcing the switch on first means the next click always turns push off, whatever the
        // starting state.
        if (!notice.isChecked()) {
            notice.performClick();
        }
        notice.performClick();
        assertEquals("消息推送已关闭", ShadowToast.getTextOfLatestToast());
        assertFalse(CompatSycnVote2Data.getAllowPush());
        // A fresh screen confirms the off state was stored, not just shown.
        assertFalse(((Switch) open().findViewById(R.id.notice)).isChecked());

        notice.performClick();
        assertEquals("消息推送已开启", ShadowToast.getTextOfLatestToast());
        assertTrue(CompatSycnVote2Data.getAllowPush());
    }

    @Test
    public void clearingTheCacheEmptiesIt() throws Exception {
        AppManager.get().setToken("");
        SettingsActivity first = open();
        // A 64 KB file in the cache directory makes the shown size non-zero.
        File cached = new File(first.getCacheDir(), "picture.cache");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[64 * 1024]);
        }
        // The screen is reopened after writing, since the size shown comes from the screen that
        // reads the cache.
        SettingsActivity settings = open();
        TextView size = settings.findViewById(R.id.cache_size);
        assertNotEquals("0KB", size.getText().toString());

        settings.findViewById(R.id.clear_cache_layout).performClick();
        assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
        // Clearing updates the same size label in place and deletes the file.
        assertEquals("0KB", size.getText().toString());
        assertFalse(cached.exists());
    }

    @Test
    public void feedbackIsSentAndAboutOpens() {
        Accounts.login();
        SettingsActivity settings = open();
        settings.findViewById(R.id.feedback).performClick();
        // Feedback is started for a result; the test builds that activity from the same intent,
        // sends, and hands its result code and intent back to settings.
        ShadowActivity.IntentForResult write = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(FeedbackActivity.class.getName(), write.intent.getComponent().getClassName());
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, write.intent).setup().get();
        ((TextView) feedback.findViewById(R.id.content)).setText("希望多一些科学活动");
        shadowOf(feedback).clickMenuItem(R.id.action_send);
        shadowOf(settings).receiveResult(write.intent, shadowOf(feedback).getResultCode(), shadowOf(feedback).getResultIntent());
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The thanks toast comes after the result returns to settings, so the wait is on the
        // toast.
        assertEquals("您的反馈已经成功提交，谢谢", ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.about).performClick();
        Intent about = shadowOf(settings).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
    }
}
