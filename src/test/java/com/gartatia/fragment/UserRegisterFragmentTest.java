/*
 * Covers registration from the login screen. `openRegister` taps the register link and builds the
 * started UserActivity. `sendCode` types a phone, requests a code and waits for the resulting
 * toast. One test completes a registration, passes the result back to login and logs in with the
 * new account. Another walks through the refusals: bad phone, missing code, wrong code and an
 * existing phone. A third checks the agreement link's page.
 */
package com.gartatia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.gartatia.AppTestCase;
import com.gartatia.Accounts;
import com.gartatia.R;
import com.gartatia.activity.UserActivity;
import com.gartatia.activity.WebviewShowActivity;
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
 * Registering from the login screen: SMS code, the new account handed back to login, and the
 * refusals on the way.
 */
@RunWith(RobolectricTestRunner.class)
public class UserRegisterFragmentTest extends AppTestCase {

    @Before
    public void loggedOut() {
        AppManager.get().setToken("");
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * The register link starts another UserActivity; building that started intent gives the
     * register page.
     */
    private static UserActivity openRegister(UserActivity login) {
        login.findViewById(R.id.register).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(UserActivity.class, next).setup().get();
    }

    private static void sendCode(UserActivity register, String phone) {
        // Clearing toasts first makes the wait stop only on this request's toast.
        ShadowToast.reset();
        type(register, R.id.register_phone, phone);
        register.findViewById(R.id.send_verification).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void newAccountComesBackToLoginAndLogsIn() {
        UserActivity login = Robolectric.buildActivity(UserActivity.class).setup().get();
        UserActivity register = openRegister(login);
        String phone = Accounts.freePhone();

        sendCode(register, phone);
        assertEquals("验证码发送成功", ShadowToast.getTextOfLatestToast());
        TextView send = register.findViewById(R.id.send_verification);
        // After a sent code the button is disabled and shows a countdown such as "59 秒".
        assertFalse(send.isEnabled());
        idleUntil(() -> send.getText().toString().matches("\\d+ 秒"));

        type(register, R.id.verification, server.codeFor(phone));
        type(register, R.id.register_pwd, "new123");
        register.findViewById(R.id.sureBtn).performClick();
        idleUntil(register::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());

        // Handing the register result to login fills in the phone and shows the prompt to log in;
        // logging in then gives the default name "用户" plus the last digits.
        shadowOf(login).receiveResult(register.getIntent(), Activity.RESULT_OK, shadowOf(register).getResultIntent());
        assertEquals(phone, ((TextView) login.findViewById(R.id.login_phone)).getText().toString());
        assertEquals("注册成功，请登录", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.sureBtn).performClick();
        idleUntil(login::isFinishing);
        assertTrue(AppManager.get().hasLogin());
        assertEquals("用户" + phone.substring(7), AppManager.get().getUserInfo().username);
    }

    @Test
    public void refusedCodesAndRegistrationsLeaveNoAccount() {
        UserActivity register = openRegister(Robolectric.buildActivity(UserActivity.class).setup().get());
        TextView send = register.findViewById(R.id.send_verification);

        // a code request the server refuses frees the button again
        sendCode(register, "12345");
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(send.isEnabled());

        String phone = Accounts.freePhone();
        sendCode(register, phone);
        // Cleared so the next assertion sees the missing-code toast and not the code request's
        // toast.
        ShadowToast.reset();
        type(register, R.id.register_pwd, "new123");
        // With a password but no code, registration is refused before asking the server.
        register.findViewById(R.id.sureBtn).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        // Picks a code sure to differ from the real one: "000000", or "111111" when the real code
        // is "000000".
        String wrong = "000000".equals(server.codeFor(phone)) ? "111111" : "000000";
        type(register, R.id.verification, wrong);
        register.findViewById(R.id.sureBtn).performClick();
        // The wait skips the earlier missing-code toast so it catches the server's answer.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null && !"请输入验证码".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(register.isFinishing());
        // still no account: a password reset code is refused for it
        assertFalse(AppManager.get().getService().verifyCode(Datas.paramsOf("phone", phone, "type", "20",
                "methodName", "app_sendmobile")).blockingFirst().isOk());

        // an existing account's phone can't register again
        type(register, R.id.register_phone, "13800000001");
        // An existing account's phone is refused even with a code typed.
        type(register, R.id.verification, "123456");
        register.findViewById(R.id.sureBtn).performClick();
        idleUntil(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(register.isFinishing());
    }

    @Test
    public void agreementOpensTheServersPage() {
        UserActivity login = Robolectric.buildActivity(UserActivity.class).setup().get();
        login.findViewById(R.id.agreement).performClick();
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent page = shadowOf(login).getNextStartedActivity();
        assertEquals(WebviewShowActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("用户协议", page.getStringExtra("title"));
        // The agreement page's address is built from the test server's base URL.
        assertEquals(server.baseUrl() + "downloadFile.do?id=25", page.getStringExtra("url"));
    }
}
