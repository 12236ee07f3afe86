package com.gartatia;

import android.util.Base64;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppManager;
import com.gartatia.base.XqService;
import com.gartatia.utils.Datas;

import java.util.Random;

/**
 * New accounts made through the app's own register calls (the SMS code, then app_register), for
 * tests that change what a user has (messages, sign-ups, orders, profile, votes) without touching
 * the seeded users.
 */
public final class Accounts {

    public static final String PASSWORD = "pass123";

    private static final Random RANDOM = new Random();

    private Accounts() {
    }

    /** A phone number that no account has yet. */
    public static String freePhone() {
        XqService service = AppManager.get().getService();
        while (true) {
            String phone = "136" + String.format("%08d", RANDOM.nextInt(100000000));
            // a password reset code is refused for a phone that has no account
            if (!service.verifyCode(Datas.paramsOf("phone", phone, "type", "20", "methodName", "app_sendmobile"))
                    .blockingFirst().isOk()) {
                return phone;
            }
        }
    }

    /** Registers a new account (code, then register) with PASSWORD and answers its phone. */
    public static String register() {
        XqService service = AppManager.get().getService();
        String phone = freePhone();
        service.verifyCode(Datas.paramsOf("phone", phone, "type", "1", "methodName", "app_sendmobile")).blockingFirst();
        AppEcho<Void> done = service.register(Datas.paramsOf("mobile", phone,
                "password", Base64.encodeToString(PASSWORD.getBytes(), Base64.DEFAULT),
                "mobile_verify", AppTestCase.server.codeFor(phone), "methodName", "app_register")).blockingFirst();
        if (!done.isOk()) {
            throw new AssertionError("register failed: " + done.msg());
        }
        return phone;
    }

    /** Registers a new account and logs in with it; answers its phone. */
    public static String login() {
        String phone = register();
        AppTestCase.loginAs(phone, PASSWORD);
        return phone;
    }

    /** Fills the logged-in user's profile as the profile screen sends it: name, school 1, grade 1. */
    public static void completeProfile() {
        if (!AppManager.get().getService().updateUserInfo(Datas.paramsOf("token", AppManager.get().getToken(),
                "realname", "测试学生", "school_id", "1", "grade_id", "1", "methodName", "user_updateUserInfo"))
                .blockingFirst().isOk()) {
            throw new AssertionError("could not complete the profile");
        }
    }
}
