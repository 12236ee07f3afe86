package com.gartatia.base;

import android.text.TextUtils;

import com.gartatia.model.UserInfo;
import com.gartatia.utils.CompatSycnVote2Data;
import com.telvivo.modulebase.common.utils.CompatAppVote3;
import com.telvivo.modulebase.gartatia.datastructs.MyApplication;
import com.telvivo.modulebase.gartatia.util.PreferencesUtils;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Login state and the server service. The token and the user live in preferences, so they
 * survive a restart.
 */
public final class AppManager {

    /**
     * The system property that points the app at a server; the code's own address is the default.
     */
    private static final String BASE_URL_PROPERTY = "gartatia.base.url";
    private static final String KEY_USER = "gartatia_user_info";

    private static volatile AppManager sInstance;

    private XqService mService;
    private String mServiceUrl;
    private boolean mNotificationFlag;
    private String mUserJson;
    private UserInfo mUserInfo;

    private AppManager() {
    }

    public static AppManager get() {
        if (sInstance == null) {
            synchronized (AppManager.class) {
                if (sInstance == null) {
                    sInstance = new AppManager();
                }
            }
        }
        return sInstance;
    }

    public String getToken() {
        return PreferencesUtils.getString(MyApplication.getInstance(), PreferencesUtils.KEY_TOKEN);
    }

    /**
     * An empty token logs the user out.
     */
    public void setToken(String token) {
        CompatSycnVote2Data.vote2_login_setToken(token);
    }

    public boolean hasLogin() {
        return !TextUtils.isEmpty(getToken());
    }

    /**
     * The one user object of the stored user, so that a change the code makes to it (e.g. the
     * reporter status after a certification request) shows everywhere until the user is stored
     * again.
     */
    public synchronized UserInfo getUserInfo() {
        String json = PreferencesUtils.getString(MyApplication.getInstance(), KEY_USER);
        if (!TextUtils.equals(json, mUserJson)) {
            mUserJson = json;
            mUserInfo = TextUtils.isEmpty(json) ? null : Gsons.get().fromJson(json, UserInfo.class);
        }
        return mUserInfo;
    }

    /**
     * null forgets the user.
     */
    public synchronized void setUserInfo(UserInfo userInfo) {
        PreferencesUtils.putString(MyApplication.getInstance(), KEY_USER, Gsons.get().toJson(userInfo));
        CompatSycnVote2Data.vote2_login_setUserInfo(userInfo);
    }

    /**
     * Built on first use and kept; built again only if the base URL setting has changed.
     */
    public synchronized XqService getService() {
        String baseUrl = System.getProperty(BASE_URL_PROPERTY, CompatAppVote3.BASE_URL);
        if (mService == null || !baseUrl.equals(mServiceUrl)) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(new OkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create(Gsons.get()))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            mService = retrofit.create(XqService.class);
            mServiceUrl = baseUrl;
        }
        return mService;
    }

    public boolean getNotificationFlag() {
        return mNotificationFlag;
    }

    public void setNotificationFlag(boolean flag) {
        mNotificationFlag = flag;
    }
}
