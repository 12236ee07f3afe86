/*
 * Part of the replacement of the app's backend, which can't be had (see ReplacementServer).
 * The update check LanuchUpdate sends (GET version.do?versionName=&version=&appId=).
 */
package com.gartatia.server;

import com.google.gson.JsonObject;

import java.util.List;

final class VersionCheck {

    private VersionCheck() {
    }

    /**
     * {"key", "message", "result"} with the newest row of the "version" table; the app offers the
     * update when its versionCode is below result.newversion.
     */
    static JsonObject answer(Store store, String installed) {
        JsonObject reply = new JsonObject();
        List<JsonObject> versions = store.rows("version");
        if (versions.isEmpty()) {
            reply.addProperty("key", Echo.FAILED);
            reply.addProperty("message", "暂无版本信息");
            return reply;
        }
        JsonObject v = versions.get(versions.size() - 1);
        int newest = Store.num(v, "newversion");
        int current;
        try {
            current = Integer.parseInt(installed == null ? "" : installed.trim());
        } catch (NumberFormatException e) {
            current = 0;
        }
        reply.addProperty("key", Echo.OK);
        reply.addProperty("message", current < newest ? "发现新版本" : "已是最新版本");
        JsonObject result = new JsonObject();
        result.addProperty("newversion", newest);
        result.addProperty("isforceupgrade", Store.flag(v, "isforceupgrade"));
        result.addProperty("newversion_name", Store.str(v, "newversion_name", ""));
        result.addProperty("target_size", Store.str(v, "target_size", ""));
        result.addProperty("desc", Store.str(v, "desc", ""));
        result.addProperty("url", Store.str(v, "url", ""));
        result.addProperty("new_md5", Store.str(v, "new_md5", ""));
        reply.add("result", result);
        return reply;
    }
}
