package com.gartatia;

import android.app.Activity;
import android.view.View;

import com.gartatia.server.ReplacementServer;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePickerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.plugins.RxJavaPlugins;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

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

    /** The test's settings (gartatia.* system properties) as they were before it. */
    private final java.util.Map<String, String> settings = new java.util.HashMap<>();

    /** Work handed to the io scheduler (the app's requests) and not yet done. */
    private static final AtomicInteger IO_BUSY = new AtomicInteger();

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = ReplacementServer.start();
        }
    }

    @Before
    public void watchCallbacks() {
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("gartatia.")) {
                settings.put(name, System.getProperty(name));
            }
        }
        RxJavaPlugins.setErrorHandler(e -> {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            // a cancelled request's network error has nowhere to go, and is no crash
            if (!(cause instanceof IOException) && !(cause instanceof InterruptedException)) {
                crashes.add(cause);
            }
        });
        RxJavaPlugins.setIoSchedulerHandler(CountedIo::new);
    }

    /**
     * Forgets the snackbar an earlier test left showing. The support library's SnackbarManager is a
     * static that Robolectric doesn't reset; its timeout for that bar was dropped with the looper, so
     * the bar stays current, and a new one would wait behind it as "next", which the manager holds
     * only weakly: a garbage collection before the old bar is dismissed drops it unshown.
     */
    @Before
    public void noSnackbarOfAnEarlierTest() throws Exception {
        java.lang.reflect.Field manager = Class.forName("android.support.design.widget.SnackbarManager")
                .getDeclaredField("sSnackbarManager");
        manager.setAccessible(true);
        manager.set(null, null);
    }

    @After
    public void noCrash() throws Exception {
        // the replies of this test's requests arrive within it, not in the next test
        long deadline = System.currentTimeMillis() + 10000;
        for (int quiet = 0; quiet < 2 && System.currentTimeMillis() < deadline; ) {
            quiet = IO_BUSY.get() == 0 && imagesIdle() ? quiet + 1 : 0;
            idleFor(10);
        }
        RxJavaPlugins.setIoSchedulerHandler(null);
        RxJavaPlugins.setErrorHandler(null);
        // a setting this test made (location, picker folder) doesn't reach the next test
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("gartatia.") && !settings.containsKey(name)) {
                System.clearProperty(name);
            }
        }
        settings.forEach(System::setProperty);
        // pages of this test's activities stay registered on the shared bus; later tests must not
        // reach them
        EventBus bus = EventBus.getDefault();
        java.lang.reflect.Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        for (Object subscriber : new ArrayList<>(((java.util.Map<?, ?>) subscribers.get(bus)).keySet())) {
            bus.unregister(subscriber);
        }
        bus.removeAllStickyEvents();
        if (!crashes.isEmpty()) {
            throw new AssertionError("app code crashed in a callback", crashes.get(0));
        }
    }

    /** No image load of Glide's pool is running; a late one would post to the next test's looper. */
    private static boolean imagesIdle() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("fifo-pool-thread-") && thread.getState() == Thread.State.RUNNABLE) {
                return false;
            }
        }
        return true;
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

    /** A write of the logged-in user (its token added) through the app's service, which must succeed. */
    protected static void call(String... params) {
        String[] all = java.util.Arrays.copyOf(params, params.length + 2);
        all[params.length] = "token";
        all[params.length + 1] = com.gartatia.base.AppManager.get().getToken();
        org.junit.Assert.assertTrue(com.gartatia.base.AppManager.get().getService()
                .commonResultVoid(com.gartatia.utils.Datas.paramsOf(all)).blockingFirst().isOk());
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

    /** Moves the main looper's clock on by millis, in steps that let real time pass too. */
    protected static void idleFor(long millis) {
        // by steps, not by the wall clock: on a busy machine the looper still gets the whole time
        for (long done = 0; done < millis; done += 10) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            sleep(10);
        }
    }

    /** A text (a name, a comment) no other test uses. */
    protected static String unique(String prefix) {
        return prefix + System.nanoTime() % 1000000;
    }

    /** The item view of a list's row at this position, scrolled into view. */
    protected static android.view.View row(android.support.v7.widget.RecyclerView list, int position) {
        idleUntil(() -> {
            if (list.findViewHolderForAdapterPosition(position) != null) {
                return true;
            }
            // again each time: a scroll to a row the adapter doesn't have yet is dropped
            list.scrollToPosition(position);
            return false;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of the TextView of this id under root. */
    protected static String text(android.view.View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }

    /** Image files the image-picker stand-in hands out, in a new folder. */
    protected static void pictures(java.io.File folder, String... names) throws java.io.IOException {
        for (String name : names) {
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(new java.io.File(folder, name))) {
                out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
            }
        }
        System.setProperty("gartatia.picker.dir", folder.getPath());
    }

    /** Picks the picker's pictures through a screen's add button and the pick dialog's album entry. */
    protected static void pickPictures(Activity host, View add) {
        add.performClick();
        idleFor(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        org.junit.Assert.assertEquals(ImagePickerActivity.class.getName(), pick.intent.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(ImagePickerActivity.class, pick.intent).setup().get();
        shadowOf(host).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idleFor(100);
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

    /** The io scheduler, counting the work handed to it until it has run or is dropped. */
    private static final class CountedIo extends Scheduler {

        private final Scheduler io;

        CountedIo(Scheduler io) {
            this.io = io;
        }

        @Override
        public Worker createWorker() {
            Worker worker = io.createWorker();
            Set<Runnable> pending = ConcurrentHashMap.newKeySet();
            return new Worker() {
                @Override
                public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
                    AtomicBoolean done = new AtomicBoolean();
                    Runnable[] finish = new Runnable[1];
                    finish[0] = () -> {
                        if (done.compareAndSet(false, true)) {
                            pending.remove(finish[0]);
                            IO_BUSY.decrementAndGet();
                        }
                    };
                    IO_BUSY.incrementAndGet();
                    pending.add(finish[0]);
                    Disposable task = worker.schedule(() -> {
                        try {
                            run.run();
                        } finally {
                            finish[0].run();
                        }
                    }, delay, unit);
                    return Disposables.fromRunnable(() -> {
                        task.dispose();
                        finish[0].run();
                    });
                }

                @Override
                public void dispose() {
                    worker.dispose();
                    for (Runnable finish : pending) {
                        finish.run();
                    }
                }

                @Override
                public boolean isDisposed() {
                    return worker.isDisposed();
                }
            };
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
