package com.gartatia;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppManager;
import com.gartatia.model.AppFindCircleInfoBean;
import com.gartatia.model.AppFindJoinCircleListBean;
import com.gartatia.utils.Datas;
import com.gartatia.utils.OkHttps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Circles and posts set up for the community tests through the app's own server calls, as the
 * user logged in at the time (each test makes its own circle where it changes one).
 */
public final class CircleFixtures {

    private CircleFixtures() {
    }

    public static AppFindCircleInfoBean info(int circleId) {
        return AppManager.get().getService().app_findCircleInfo(Datas.paramsOf("circle_id", "" + circleId,
                "token", AppManager.get().getToken(), "methodName", "app_findCircleInfo")).blockingFirst().data();
    }

    /** type 1 joins (or applies), 2 leaves. */
    public static AppEcho<Void> join(int circleId, int type) {
        return AppManager.get().getService().user_joinCircle(Datas.paramsOf("circle_id", "" + circleId,
                "type", "" + type, "token", AppManager.get().getToken(), "methodName", "user_joinCircle")).blockingFirst();
    }

    /** Leaves the circle (or withdraws an application) when the logged-in user is in it. */
    public static void leave(int circleId) {
        AppFindCircleInfoBean circle = info(circleId);
        if (circle.type == 1 || circle.auth_status == 1) {
            join(circleId, 2);
        }
    }

    /** Creates a circle owned by the logged-in user and answers its id. */
    public static int create(String name, int joinAudit) {
        Map<String, RequestBody> params = new HashMap<>();
        params.put("token", OkHttps.createPartFromString(AppManager.get().getToken()));
        params.put("name", OkHttps.createPartFromString(name));
        params.put("intro_content", OkHttps.createPartFromString(name + "的简介"));
        params.put("type_id", OkHttps.createPartFromString("2"));
        params.put("join_audit", OkHttps.createPartFromString("" + joinAudit));
        params.put("methodName", OkHttps.createPartFromString("user_addCircle"));
        if (!AppManager.get().getService().user_addCircle(new ArrayList<MultipartBody.Part>(), params).blockingFirst().isOk()) {
            throw new AssertionError("circle not created");
        }
        for (AppFindJoinCircleListBean circle : AppManager.get().getService().user_findjoinCircleList(Datas.paramsOf(
                "token", AppManager.get().getToken(), "methodName", "user_findjoinCircleList")).blockingFirst().data()) {
            if (name.equals(circle.name)) {
                return circle.id;
            }
        }
        throw new AssertionError("created circle not found");
    }

    /** Writes a post of the logged-in user into a circle of theirs; answers its id. */
    public static String writePost(int circleId, String content) {
        Map<String, RequestBody> params = new HashMap<>();
        params.put("token", OkHttps.createPartFromString(AppManager.get().getToken()));
        params.put("circle_id", OkHttps.createPartFromString("" + circleId));
        params.put("content", OkHttps.createPartFromString(content));
        params.put("methodName", OkHttps.createPartFromString("user_releasePost"));
        return "" + AppManager.get().getService().groupPosting(new ArrayList<MultipartBody.Part>(), params)
                .blockingFirst().data().id;
    }
}
