/*
 * Part of the replacement of the app's backend, which can't be had (see ReplacementServer).
 * Comments and replies on any target, kept in the "comments" table as rows
 * {kind, target, parent (0 = a comment, else the comment replied under), reply_to, user_id,
 * to_user_id, content, create_time}; replies come back in the CommentModule shapes.
 */
package com.gartatia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;

final class Comments {

    /** Replies shown under each comment of a list (the app shows at most 3). */
    private static final int SHOWN_REPLIES = 3;

    private Comments() {
    }

    /**
     * Registers the six calls of one comment kind (a name may be null where the app has none).
     * The target is the row "id" names in the entity's table; the delete calls also carry the
     * target under an entity-specific name, which the server doesn't need.
     */
    static void register(Dispatcher d, String kind, String table, String list, String add, String reply,
                         String delete, String deleteReply, String replies) {
        if (list != null) {
            d.on(list, c -> list(c, kind, target(c, table)));
        }
        if (add != null) {
            d.onUser(add, c -> add(c, kind, target(c, table)));
        }
        if (reply != null) {
            d.onUser(reply, c -> reply(c, kind));
        }
        if (delete != null) {
            d.onUser(delete, c -> delete(c, kind, 0));
        }
        if (deleteReply != null) {
            d.onUser(deleteReply, c -> delete(c, kind, 1));
        }
        if (replies != null) {
            d.on(replies, c -> replies(c, kind));
        }
    }

    /** Comments and their replies on a target: its comment_number (the app counts a reply as one more). */
    static int count(Store store, String kind, int target) {
        return store.where("comments", r -> kind.equals(Store.str(r, "kind")) && Store.num(r, "target") == target).size();
    }

    private static int target(Call c, String table) {
        JsonObject row = c.store.byId(table, c.first("id"));
        if (row == null) {
            throw new Echo.Fail("内容不存在或已删除");
        }
        return Store.num(row, "id");
    }

    /** A page of the comments on a target, each with its first replies (CommentModule). */
    static JsonObject list(Call c, String kind, int target) {
        JsonObject module = new JsonObject();
        module.add("commentList", shaped(c.store, Paging.slice(newest(c.store, kind, target), c)));
        module.addProperty("time", Store.now());
        return module;
    }

    /** All the comments on a target, newest first, each with its first replies. */
    static JsonArray all(Store store, String kind, int target) {
        return shaped(store, newest(store, kind, target));
    }

    private static List<JsonObject> newest(Store store, String kind, int target) {
        List<JsonObject> rows = store.where("comments", r -> isComment(r, kind, target));
        Collections.reverse(rows);
        return rows;
    }

    private static JsonArray shaped(Store store, List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject r : rows) {
            List<JsonObject> replies = repliesOf(store, r);
            int shown = Math.min(SHOWN_REPLIES, replies.size());
            out.add(comment(store, r, replies.subList(0, shown), shown < replies.size()));
        }
        return out;
    }

    private static JsonObject add(Call c, String kind, int target) {
        JsonObject row = new JsonObject();
        row.addProperty("kind", kind);
        row.addProperty("target", target);
        row.addProperty("parent", 0);
        row.addProperty("user_id", c.myId());
        row.addProperty("content", c.need("content", "评论内容不能为空"));
        row.addProperty("create_time", Store.now());
        c.store.insert("comments", row);
        return comment(c.store, row, Collections.emptyList(), false);
    }

    /** Under comment_id; to reply_id's author, or to to_user_id, or to the comment's author. */
    private static JsonObject reply(Call c, String kind) {
        JsonObject parent = c.store.byId("comments", c.first("comment_id"));
        if (parent == null || !kind.equals(Store.str(parent, "kind")) || Store.num(parent, "parent") != 0) {
            throw new Echo.Fail("评论不存在或已删除");
        }
        JsonObject answered = c.store.byId("comments", c.first("reply_id"));
        int toUser = answered != null ? Store.num(answered, "user_id")
                : c.num("to_user_id", Store.num(parent, "user_id"));
        JsonObject row = new JsonObject();
        row.addProperty("kind", kind);
        row.addProperty("target", Store.num(parent, "target"));
        row.addProperty("parent", Store.num(parent, "id"));
        row.addProperty("reply_to", answered != null ? Store.num(answered, "id") : Store.num(parent, "id"));
        row.addProperty("user_id", c.myId());
        row.addProperty("to_user_id", toUser);
        row.addProperty("content", c.need("content", "回复内容不能为空"));
        row.addProperty("create_time", Store.now());
        c.store.insert("comments", row);
        return reply(c.store, row);
    }

    /** level 0 deletes a comment with its replies, level 1 a reply; only the author may. */
    private static Object delete(Call c, String kind, int level) {
        JsonObject row = c.store.byId("comments", c.first("id"));
        if (row == null || !kind.equals(Store.str(row, "kind")) || (Store.num(row, "parent") != 0) != (level == 1)) {
            throw new Echo.Fail("评论不存在或已删除");
        }
        if (Store.num(row, "user_id") != c.myId()) {
            throw new Echo.Fail("只能删除自己的评论");
        }
        if (level == 0) {
            c.store.rows("comments").removeAll(repliesOf(c.store, row));
        }
        c.store.delete("comments", row);
        return null;
    }

    /** One comment with a page of its replies (the reply-list screen). */
    private static JsonObject replies(Call c, String kind) {
        JsonObject row = c.store.byId("comments", c.first("id"));
        if (row == null || !kind.equals(Store.str(row, "kind")) || Store.num(row, "parent") != 0) {
            throw new Echo.Fail("评论不存在或已删除");
        }
        List<JsonObject> all = repliesOf(c.store, row);
        return comment(c.store, row, Paging.slice(all, c), c.page() * c.pageSize() < all.size());
    }

    private static boolean isComment(JsonObject r, String kind, int target) {
        return kind.equals(Store.str(r, "kind")) && Store.num(r, "target") == target && Store.num(r, "parent") == 0;
    }

    /** Oldest first. */
    private static List<JsonObject> repliesOf(Store store, JsonObject comment) {
        int id = Store.num(comment, "id");
        return store.where("comments", r -> Store.num(r, "parent") == id);
    }

    /** A comment with the given replies; is_more tells that replies remain beyond them. */
    private static JsonObject comment(Store store, JsonObject row, List<JsonObject> shown, boolean more) {
        JsonObject out = base(store, row);
        JsonArray list = new JsonArray();
        for (JsonObject r : shown) {
            list.add(reply(store, r));
        }
        out.add("replyList", list);
        out.addProperty("replyNum", repliesOf(store, row).size());
        out.addProperty("is_more", more ? 1 : 0);
        return out;
    }

    private static JsonObject reply(Store store, JsonObject row) {
        JsonObject out = base(store, row);
        JsonObject to = store.byId("users", Store.num(row, "to_user_id"));
        out.addProperty("to_id", Store.num(row, "reply_to"));
        out.addProperty("to_name", Store.str(to, "username", ""));
        out.addProperty("to_user_id", Store.num(row, "to_user_id"));
        return out;
    }

    private static JsonObject base(Store store, JsonObject row) {
        JsonObject user = store.byId("users", Store.num(row, "user_id"));
        JsonObject out = new JsonObject();
        out.addProperty("id", Store.num(row, "id"));
        out.addProperty("username", Store.str(user, "username", ""));
        out.addProperty("user_id", Store.num(row, "user_id"));
        out.addProperty("create_time", Store.str(row, "create_time", ""));
        out.addProperty("content", Store.str(row, "content", ""));
        out.addProperty("user_pic", Store.str(user, "user_pic", ""));
        return out;
    }
}
