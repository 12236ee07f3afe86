/*
 * Checks the stages every server call passes through. A request built with Rxs.applyBase and
 * subscribed with a NetObserver reports to a NetCallback, here recorder(), which writes each stage
 * into stages. A good reply gives prepare, echo, peace. A refused login gives prepare, then a
 * failure with the server's code and text, then peace. An expired token gives failure code 1024
 * and ends the login.
 */
package com.gartatia.base;

import com.gartatia.AppTestCase;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The rules every server call rests on, through XqService, Rxs and NetObserver against the
 * replacement backend.
 */
@RunWith(RobolectricTestRunner.class)
public class NetRulesTest extends AppTestCase {

    /**
     * Shared by the recorder's callbacks and the assertions; JUnit makes a new test instance per
     * test method, so each test starts with an empty list.
     */
    private final List<String> stages = new ArrayList<>();

    /**
     * Records stage names in the order the observer calls them, and for a failure also its code
     * and message.
     */
    private <T> NetCallback<T> recorder() {
        return new NetCallback<T>() {
            @Override
            public void onPrepare() {
                stages.add("prepare");
            }

            @Override
            public void onEcho(AppEcho<T> echo) {
                stages.add("echo");
            }

            @Override
            public void onFailure(AppExp e) {
                stages.add("failure " + e.code() + " " + e.msg());
            }

            @Override
            public void onPeace() {
                stages.add("peace");
            }
        };
    }

    @Before
    public void loggedOut() {
        AppManager.get().setToken("");
    }

    @Test
    public void okReplyReachesEchoBetweenPrepareAndPeace() {
        XqService service = AppManager.get().getService();
        Rxs.applyBase(service.grades(Datas.paramsOf("methodName", "app_gradeList")))
                .subscribeWith(new NetObserver<>(this.<java.util.List<com.gartatia.model.UserModule.Grade>>recorder()));
        // peace is recorded last in each run, so waiting for it means the whole sequence is in.
        idleUntil(() -> stages.contains("peace"));
        assertEquals(Arrays.asList("prepare", "echo", "peace"), stages);
    }

    @Test
    public void failedReplyReachesFailureWithTheServersMessage() {
        XqService service = AppManager.get().getService();
        Rxs.applyBase(service.login(Datas.paramsOf("mobile", "13800000001", "password", "d3Jvbmc=\n",
                "methodName", "app_login"))).subscribeWith(new NetObserver<>(recorder()));
        idleUntil(() -> stages.contains("peace"));
        // Exactly three entries, so no echo may come along with the failure.
        assertEquals(3, stages.size());
        assertEquals("prepare", stages.get(0));
        assertEquals("failure 0 密码错误", stages.get(1));
        assertEquals("peace", stages.get(2));
    }

    @Test
    public void expiredTokenEndsTheLogin() {
        AppManager.get().setToken("expired");
        XqService service = AppManager.get().getService();
        Rxs.applyBase(service.userInfo(Datas.paramsOf("token", AppManager.get().getToken(),
                "methodName", "user_userInfo"))).subscribeWith(new NetObserver<>(recorder()));
        idleUntil(() -> stages.contains("peace"));
        assertEquals(Arrays.asList("prepare", "failure 1024 未登录，请先登录", "peace"), stages);
        // After the 1024 failure the app no longer counts as logged in.
        assertFalse(AppManager.get().hasLogin());
    }
}
