/*
 * Drives the login screen: login() fills phone and password and taps the confirm button, and each
 * test waits for its own outcome. A correct password finishes the screen and leaves a logged-in
 * user. A wrong one shows the server's message and keeps the screen open. A third test opens a
 * page that needs a login, using a token the backend does not know, and expects the not-logged-in
 * prompt.
 */
package com.gartatia.activity;

import android.widget.TextView;

import com.gartatia.AppTestCase;
import com.gartatia.R;
import com.gartatia.base.AppManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Logging in through the app's login screen against the replacement backend, and a call that needs
 * the login made without a known token.
 */
@RunWith(RobolectricTestRunner.class)
public class UserActivityTest extends AppTestCase {

    /**
     * Runs before each test and resets the token, so no login carries over from another test.
     */
    @Before
    public void loggedOut() {
        AppManager.get().setToken("");
    }

    private UserActivity login(String phone, String password) {
        UserActivity activity = Robolectric.buildActivity(UserActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.login_phone)).setText(phone);
        ((TextView) activity.findViewById(R.id.login_pwd)).setText(password);
        activity.findViewById(R.id.sureBtn).performClick();
        // Returns right after the tap; the reply arrives later, so callers must wait for its
        // effect.
        return activity;
    }

    @Test
    public void rightPasswordLogsInAndKeepsTheUser() {
        UserActivity activity = login("13800000001", "123456");
        idleUntil(activity::isFinishing);
        assertTrue(AppManager.get().hasLogin());
        assertEquals("小明", AppManager.get().getUserInfo().username);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        UserActivity activity = login("13800000001", "wrong");
        // Waits for any toast, then checks it carries the server's text.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertFalse(AppManager.get().hasLogin());
    }

    @Test
    public void unknownTokenTakesTheNotLoggedInPath() {
        AppManager.get().setToken("stale");
        MineGrowingPathActivity activity = Robolectric.buildActivity(MineGrowingPathActivity.class).setup().get();
        idleUntil(() -> findText(activity.getWindow().getDecorView(), "未登录，请先登录") != null);
        assertNotNull(findText(activity.getWindow().getDecorView(), "去登录"));
        // The unknown token must also leave the app counted as logged out.
        assertFalse(AppManager.get().hasLogin());
    }
}
