package com.gartatia;

import com.gartatia.server.ReplacementServer;

import org.junit.BeforeClass;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the replacement backend for the app, and waits on the main looper for network replies.
 */
public abstract class AppTestCase {

    protected static ReplacementServer server;

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = ReplacementServer.start();
        }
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
