/*
 * Checks that the login screen refuses an empty account first and then an empty password. Each
 * refusal shows its toast at once, and after a short idle the screen is still open and no one is
 * logged in.
 */
package com.gartatia.fragment;

import android.widget.TextView;

import com.gartatia.AppTestCase;
import com.gartatia.R;
import com.gartatia.activity.UserActivity;
import com.gartatia.base.AppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The login screen refuses an empty account or password before asking the server.
 */
@RunWith(RobolectricTestRunner.class)
public class UserLoginFragmentTest extends AppTestCase {

    @Test
    public void emptyAccountOrPasswordIsRefused() {
        AppManager.get().setToken("");
        UserActivity login = Robolectric.buildActivity(UserActivity.class).setup().get();
        assertEquals("登录", login.getTitle().toString());
        // With both fields empty, the account is the first thing refused.
        login.findViewById(R.id.sureBtn).performClick();
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        ((TextView) login.findViewById(R.id.login_phone)).setText("13800000001");
        // With only the account typed, the password is refused next.
        login.findViewById(R.id.sureBtn).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // The idle gives any request that was wrongly sent time to log in or finish the screen.
        idleFor(300);
        assertFalse(login.isFinishing());
        assertFalse(AppManager.get().hasLogin());
    }
}
