/*
 * Resets a forgotten password through the login screen's second UserActivity. `openFindPwd` taps
 * the forgot-password link and builds the started intent into the find-password page. One test
 * asks for a code, types it and a new password, and then checks over the service that only the new
 * password works. The other asks for a code for a phone with no account and expects a refusal that
 * leaves the button usable.
 */
package com.gartatia.fragment;

import android.content.Intent;
import android.util.Base64;
import android.widget.TextView;

import com.gartatia.AppTestCase;
import com.gartatia.Accounts;
import com.gartatia.R;
import com.gartatia.activity.UserActivity;
import com.gartatia.base.AppManager;
import com.gartatia.utils.Datas;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Resetting a forgotten password from the login screen with an SMS code.
 */
@RunWith(RobolectricTestRunner.class)
public class UserFindPwdFragmentTest extends AppTestCase {

    @Before
    public void loggedOut() {
        AppManager.get().setToken("");
    }

    /**
     * The link starts another UserActivity; building that started intent gives the find-password
     * page, checked by its title.
     */
    private static UserActivity openFindPwd() {
        UserActivity login = Robolectric.buildActivity(UserActivity.class).setup().get();
        login.findViewById(R.id.forget_pwd).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        UserActivity page = Robolectric.buildActivity(UserActivity.class, next).setup().get();
        assertEquals("找回密码", page.getTitle().toString());
        return page;
    }

    private static void type(UserActivity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Logs in over the service with the password Base64-encoded (DEFAULT flags) and reports only
     * whether the server accepts it.
     */
    private static boolean logsIn(String phone, String password) {
        return AppManager.get().getService().login(Datas.paramsOf("mobile", phone,
                "password", Base64.encodeToString(password.getBytes(), Base64.DEFAULT), "methodName", "app_login"))
                .blockingFirst().isOk();
    }

    @Test
    public void newPasswordReplacesTheOld() {
        String phone = Accounts.register();
        UserActivity page = openFindPwd();
        type(page, R.id.register_phone, phone);
        page.findViewById(R.id.send_verification).performClick();
        idleUntil(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));

        // The code is read from the test server for this phone, so no real SMS is needed.
        type(page, R.id.verification, server.codeFor(phone));
        type(page, R.id.register_pwd, "reset99");
        page.findViewById(R.id.sureBtn).performClick();
        idleUntil(page::isFinishing);
        // The new password must work and the old Accounts.PASSWORD must fail, so the reset
        // replaced it.
        assertTrue(logsIn(phone, "reset99"));
        assertFalse(logsIn(phone, Accounts.PASSWORD));
    }

    @Test
    public void phoneWithoutAccountGetsNoCode() {
        UserActivity page = openFindPwd();
        // A phone with no account gets the "not registered" toast.
        type(page, R.id.register_phone, Accounts.freePhone());
        page.findViewById(R.id.send_verification).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
        // After a refused request the send button is enabled again and the page stays open.
        assertTrue(page.findViewById(R.id.send_verification).isEnabled());
        assertFalse(page.isFinishing());
    }
}
