/*
 * Part of the replacement of the app's backend, which can't be had (see ReplacementServer).
 * The inbox: "messages" {user_id, channel (1 system, 2 activity push, 3 punch), type (system: 1
 * welcome, 2 points, 3 works accepted, 4 other; punch: the task id), title, info, icon, is_read,
 * create_time}, and the comments and replies others left on the user's things.
 */
package com.gartatia.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class MessageHandlers {

    /** The comment kinds the inbox knows, by their inbox type (1..7). */
    private static final String[] KINDS = {null, ReporterHandlers.KIND, ReporterHandlers.TOPIC, SubjectHandlers.REPORT,
            PostHandlers.KIND, AvHandlers.KIND, ActivityHandlers.KIND, BaseHandlers.KIND};
    /** Where each kind keeps its targets and their author and text. */
    private static final String[] TABLES = {null, "works", "topics", "subject_reports", "posts", "av_items", "activities", "bases"};

    private MessageHandlers() {
    }

    static void register(Dispatcher d) {
        d.onUser("app_message", MessageHandlers::main);
        d.onUser("app_pushMessage", c -> read(c, c.num("type", 2)));
        d.onUser("app_systemMessage", c -> read(c, 1));
        d.onUser("app_clearSystemMsg", c -> {
            int me = c.myId();
            int channel = c.num("type", 1);
            c.store.rows("messages").removeIf(m -> Store.num(m, "user_id") == me && Store.num(m, "channel") == channel);
            return Echo.ok(null, "消息已清空");
        });
    }

    /** Puts a message in a user's inbox. */
    static void send(Store store, int user, int channel, String type, String title, String info) {
        store.insert("messages", Out.obj("user_id", user, "channel", channel, "type", type, "title", title, "info", info,
                "icon", "", "is_read", 0, "create_time", Store.now()));
    }

    private static List<JsonObject> inbox(Call c, int channel) {
        int me = c.myId();
        return Out.newest(c.store.where("messages", m -> Store.num(m, "user_id") == me && Store.num(m, "channel") == channel));
    }

    /** A page of a channel, which is then read. */
    private static Object read(Call c, int channel) {
        List<JsonObject> page = Paging.slice(inbox(c, channel), c);
        Object out = Out.list(page, m -> Out.obj("id", Store.num(m, "id"), "title", Store.str(m, "title", ""),
                "type", Store.str(m, "type", ""), "icon", Store.str(m, "icon", ""), "info", Store.str(m, "info", ""),
                "timeStr", Store.str(m, "create_time", ""), "isRead", String.valueOf(Store.num(m, "is_read"))));
        for (JsonObject m : page) {
            m.addProperty("is_read", 1);
        }
        return out;
    }

    private static JsonObject summary(Call c, int channel) {
        List<JsonObject> all = inbox(c, channel);
        int unread = 0;
        for (JsonObject m : all) {
            unread += Store.num(m, "is_read") == 0 ? 1 : 0;
        }
        JsonObject last = all.isEmpty() ? null : all.get(0);
        return Out.obj("count", unread, "newtime", Store.str(last, "create_time", ""), "info", Store.str(last, "info", ""));
    }

    /**
     * The three channels and the comments on my things and replies to me (type = the inbox kind,
     * refId = the target, firtinfo = what was answered; a reply's id is its comment's, which the
     * inbox answers under).
     */
    private static JsonObject main(Call c) {
        int me = c.myId();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject r : c.store.rows("comments")) {
            int type = type(Store.str(r, "kind"));
            if (type == 0 || Store.num(r, "user_id") == me) {
                continue;
            }
            JsonObject target = c.store.byId(TABLES[type], Store.num(r, "target"));
            boolean reply = Store.num(r, "parent") != 0;
            if (reply ? Store.num(r, "to_user_id") == me : Store.num(target, "user_id") == me) {
                found.add(r);
            }
        }
        found = Out.newest(found);
        return Out.obj("systemMessage", summary(c, 1), "pushMessage", summary(c, 2), "clockMessage", summary(c, 3),
                "commentList", Out.list(found, r -> {
                    int type = type(Store.str(r, "kind"));
                    int user = Store.num(r, "user_id");
                    boolean reply = Store.num(r, "parent") != 0;
                    JsonObject answered = reply ? c.store.byId("comments", Store.num(r, "reply_to")) : null;
                    JsonObject target = c.store.byId(TABLES[type], Store.num(r, "target"));
                    String first = reply ? Store.str(answered, "content", "")
                            : Store.str(target, "content", Store.str(target, "title", Store.str(target, "name", "")));
                    return Out.obj("id", String.valueOf(Store.num(r, reply ? "parent" : "id")), "user_id", String.valueOf(user),
                            "username", Out.name(c.store, user), "user_pic", Out.pic(c.store, user),
                            "content", Store.str(r, "content", ""), "create_time", Store.str(r, "create_time", ""),
                            "type", type, "refId", Store.num(r, "target"), "firtinfo", first);
                }));
    }

    private static int type(String kind) {
        for (int i = 1; i < KINDS.length; i++) {
            if (KINDS[i].equals(kind)) {
                return i;
            }
        }
        return 0;
    }
}
