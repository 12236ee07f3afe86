package com.telvivo.modulebase.gartatia.datastructs;

import android.app.Application;

import com.gartatia.utils.CompatSycnVote2Data;
import com.telvivo.modulebase.gartatia.model.UserInfoBean;
import com.umeng.message.PushAgent;

/**
 * The app's Application: the shared Context, the cached user and the push agent.
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    /**
     * The logged-in user, or null; restored from preferences by CompatSycnVote2Data.
     */
    public static UserInfoBean userInfo;

    public static PushAgent mPushAgent;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mPushAgent = PushAgent.getInstance(this);
        CompatSycnVote2Data.initVote2Listener();
    }
}
