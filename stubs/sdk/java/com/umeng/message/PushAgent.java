// Stand-in for the Umeng push SDK (com.umeng.message), which can't run here (its common SDK is not
// served). PushAgent keeps whether push is on, in its own preferences file so that the choice
// outlives the process as the SDK's does, and answers enable/disable on the main thread. There is
// no push server: receive() plays its part, handing a message to the app's handler while push is
// on.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;

public class PushAgent {
    private static final String PREFS = "umeng_push_stand_in";
    private static final String KEY_ENABLED = "enabled";
    private static PushAgent instance;

    private final Context appContext;
    private final SharedPreferences prefs;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private UmengMessageHandler messageHandler;

    private PushAgent(Context appContext) {
        this.appContext = appContext;
        prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * One agent per application; a new Application object (a new process) gets a new agent.
     */
    public static synchronized PushAgent getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.appContext != app) {
            instance = new PushAgent(app);
        }
        return instance;
    }

    public void enable(IUmengCallback callback) {
        setEnabled(true, callback);
    }

    public void disable(IUmengCallback callback) {
        setEnabled(false, callback);
    }

    private void setEnabled(boolean enabled, final IUmengCallback callback) {
        prefs.edit().putBoolean(KEY_ENABLED, enabled).apply();
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }

    public void setMessageHandler(UmengMessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    /**
     * A message from the push server, handed to the app's handler on the main thread; none while
     * push is off.
     */
    public void receive(final UMessage msg) {
        if (messageHandler == null || !prefs.getBoolean(KEY_ENABLED, true)) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                messageHandler.dealWithCustomMessage(appContext, msg);
            }
        });
    }
}
