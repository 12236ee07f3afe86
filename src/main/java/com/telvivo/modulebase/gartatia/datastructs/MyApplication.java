package com.telvivo.modulebase.gartatia.datastructs;

import android.app.Application;
import android.content.Context;

import com.gartatia.utils.CompatSycnVote2Data;
import com.telvivo.modulebase.common.utils.CompatAppVote3;
import com.telvivo.modulebase.gartatia.model.UserInfoBean;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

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
        // 推送消息到达：新消息标志
        mPushAgent.setMessageHandler(new UmengMessageHandler() {
            @Override
            public void dealWithCustomMessage(Context context, UMessage msg) {
                CompatAppVote3.sendNotificationMsg();
            }
        });
        CompatSycnVote2Data.initVote2Listener();
    }
}
