package com.gartatia;

import com.gartatia.server.ReplacementServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;

import io.reactivex.plugins.RxJavaPlugins;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the replacement backend for the app, and waits on the main looper for network replies.
 */
public abstract class AppTestCase {

    protected static ReplacementServer server;

    /** Errors thrown by app code inside Rx callbacks, which would crash the app. */
    private final List<Throwable> crashes = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = ReplacementServer.start();
        }
    }

    @Before
    public void watchCallbacks() {
        RxJavaPlugins.setErrorHandler(e -> {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            // a cancelled request's network error has nowhere to go, and is no crash
            if (!(cause instanceof IOException) && !(cause instanceof InterruptedException)) {
                crashes.add(cause);
            }
        });
    }

    @After
    public void noCrash() {
        RxJavaPlugins.setErrorHandler(null);
        if (!crashes.isEmpty()) {
            throw new AssertionError("app code crashed in a callback", crashes.get(0));
        }
    }

    /**
     * Logs in through the app's own login calls (app_login, then user_userInfo), keeping the token
     * and the user as the login screen does.
     */
    protected static void loginAs(String phone, String password) {
        com.gartatia.base.XqService service = com.gartatia.base.AppManager.get().getService();
        String pwd = android.util.Base64.encodeToString(password.getBytes(), android.util.Base64.DEFAULT);
        String token = service.login(com.gartatia.utils.Datas.paramsOf("mobile", phone, "password", pwd,
                "methodName", "app_login")).blockingFirst().data().token;
        com.gartatia.base.AppManager.get().setToken(token);
        com.gartatia.base.AppManager.get().setUserInfo(service.userInfo(com.gartatia.utils.Datas.paramsOf(
                "token", token, "methodName", "user_userInfo")).blockingFirst().data());
    }

    /**
     * Runs the paused main looper, its clock moving along with real time, until the condition
     * holds; Rx replies are posted to it.
     */
    protected static void idleUntil(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting on the main looper");
            }
            sleep(10);
        }
    }

    protected static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            sleep(10);
        }
    }

    /** The first view under root that shows exactly this text, or null. */
    protected static android.view.View findText(android.view.View root, String text) {
        if (root instanceof android.widget.TextView
                && text.equals(((android.widget.TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
