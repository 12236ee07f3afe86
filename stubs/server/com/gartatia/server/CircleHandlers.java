/*
 * Part of the replacement of the app's backend, which can't be had (see ReplacementServer).
 * Circles, their members and announcements. Tables: "circle_types" {name}, "circles" {name,
 * intro_img, intro_content, type_id, join_audit (2 = joining needs approval), class_id, user_id
 * (creator), status (1 in review, 2 open, 3 rejected), is_commend, create_time}, "circle_members"
 * {circle_id, user_id, role (1 member, 2 admin, 3 owner), status (1 in, 2 asked to join, 3 banned)},
 * "announcements" {circle_id, user_id, title, content, is_stick, create_time}.
 */
package com.gartatia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

final class CircleHandlers {

    static final int IN = 1;
    static final int ASKED = 2;
    static final int BANNED = 3;
    static final int OPEN = 2;
    /** Circles shown under "mine" on the circle index before "more". */
    private static final int MINE_SHOWN = 3;

    private CircleHandlers() {
    }

    static void register(Dispatcher d) {
        d.on("app_findBigCirleList", c -> Out.list(c.store.rows("circle_types"), t -> Out.obj(
                "id", Store.num(t, "id"), "name", Store.str(t, "name", ""), "status", Store.num(t, "status", 1),
                "createTime", Out.secs(t, "create_time"))));
        d.on("app_findCircleIndex", CircleHandlers::index);
        d.on("app_findCircleList", CircleHandlers::search);
        d.on("app_findCircleInfo", c -> {
            JsonObject r = Out.need(c, "circles", "circle_id");
            JsonObject out = circle(c, r);
            out.addProperty("content", Store.str(r, "intro_content", ""));
            return out;
        });
        d.on("app_findCircleByClassId", c -> Out.list(c.store.where("circles",
                r -> Store.num(r, "class_id") == c.num("class_id", -1)), r -> row(c, r)));
        d.onUser("user_findjoinCircleList", CircleHandlers::joined);
        d.onUser("user_joinCircle", CircleHandlers::join);
        d.onUser("user_addCircle", CircleHandlers::add);
        d.onUser("user_editCircle", CircleHandlers::edit);
        d.onUser("user_findCircleUserList", CircleHandlers::members);
        d.onUser("user_circleUserManager", CircleHandlers::manage);
        d.onUser("user_findCircleAnnounce", CircleHandlers::announcements);
        d.onUser("user_addAnnounce", CircleHandlers::addAnnouncement);
        d.onUser("user_stickCircleAnnounce", c -> {
            JsonObject a = Out.need(c, "announcements", "id");
            mustManage(c, Store.num(a, "circle_id"));
            a.addProperty("is_stick", "1".equals(c.first("type")) ? 1 : 0);
            a.addProperty("modify_time", Store.now());
            return null;
        });
        d.onUser("user_deleteAnnounce", c -> {
            JsonObject a = Out.need(c, "announcements", "id");
            mustManage(c, Store.num(a, "circle_id"));
            c.store.delete("announcements", a);
            return null;
        });
    }

    // ---- roles

    static JsonObject membership(Store store, int circle, int user) {
        return store.first("circle_members", m -> Store.num(m, "circle_id") == circle && Store.num(m, "user_id") == user);
    }

    /** The viewer's role: 0 none, 1 member, 2 admin, 3 owner, 4 banned. */
    static int role(Store store, int circle, int user) {
        JsonObject m = user == 0 ? null : membership(store, circle, user);
        if (m == null || Store.num(m, "status") == ASKED) {
            return 0;
        }
        return Store.num(m, "status") == BANNED ? 4 : Store.num(m, "role", 1);
    }

    static boolean isMember(Store store, int circle, int user) {
        int role = role(store, circle, user);
        return role >= 1 && role <= 3;
    }

    private static void mustManage(Call c, int circle) {
        int role = role(c.store, circle, c.myId());
        if (role != 2 && role != 3) {
            throw new Echo.Fail("只有圈主或管理员可以操作");
        }
    }

    static List<JsonObject> membersOf(Store store, int circle, int role) {
        return store.where("circle_members", m -> Store.num(m, "circle_id") == circle
                && Store.num(m, "status") == IN && (role == 0 || Store.num(m, "role", 1) == role));
    }

    static int postCount(Store store, int circle) {
        return store.where("posts", p -> Store.num(p, "circle_id") == circle).size();
    }

    // ---- shapes

    /** The circle beans of the circle screens (snake names; type = the viewer's role). */
    static JsonObject circle(Call c, JsonObject r) {
        int id = Store.num(r, "id");
        int me = Out.viewer(c);
        JsonObject m = me == 0 ? null : membership(c.store, id, me);
        return Out.obj("id", id, "name", Store.str(r, "name", ""), "intro_img", Store.str(r, "intro_img", ""),
                "intro_content", Store.str(r, "intro_content", ""), "type", role(c.store, id, me),
                "user_n", membersOf(c.store, id, 0).size(), "post_n", postCount(c.store, id),
                "auth_status", m != null && Store.num(m, "status") == ASKED ? 1 : 0,
                "join_type", Store.num(r, "status", OPEN), "join_audit", Store.num(r, "join_audit", 1),
                "type_name", Store.str(c.store.byId("circle_types", Store.num(r, "type_id")), "name", ""));
    }

    /** The circle as the community and class lists read it (camel names). */
    static JsonObject row(Call c, JsonObject r) {
        int id = Store.num(r, "id");
        int me = Out.viewer(c);
        return Out.obj("id", id, "name", Store.str(r, "name", ""), "introImg", Store.str(r, "intro_img", ""),
                "introContent", Store.str(r, "intro_content", ""), "backImg", Store.str(r, "intro_img", ""),
                "userN", membersOf(c.store, id, 0).size(), "postN", postCount(c.store, id),
                "type", role(c.store, id, me), "is_join", isMember(c.store, id, me) ? 1 : 0,
                "typeId", Store.num(r, "type_id"), "classId", Store.num(r, "class_id"), "baseId", Store.num(r, "base_id"),
                "status", Store.num(r, "status", OPEN), "joinAudit", Store.num(r, "join_audit", 1),
                "isCommend", Store.num(r, "is_commend"), "reason", "", "auditAgain", 0,
                "createTime", Out.secs(r, "create_time"));
    }

    // ---- lists

    private static JsonObject index(Call c) {
        int me = Out.viewer(c);
        List<JsonObject> mine = c.store.where("circles", r -> isMember(c.store, Store.num(r, "id"), me));
        List<JsonObject> recommended = c.store.where("circles",
                r -> Store.num(r, "is_commend") == 1 && Store.num(r, "status", OPEN) == OPEN);
        return Out.obj("myList", Out.list(mine.subList(0, Math.min(MINE_SHOWN, mine.size())), r -> circle(c, r)),
                "is_more", mine.size() > MINE_SHOWN ? 1 : 0,
                "circleList", Out.list(recommended, r -> circle(c, r)));
    }

    private static JsonArray search(Call c) {
        String type = c.first("type_id");
        String title = c.first("title");
        List<JsonObject> found = c.store.where("circles", r -> Store.num(r, "status", OPEN) == OPEN
                && (Out.any(type) || type.equals(Store.str(r, "type_id"))) && Out.matches(Store.str(r, "name"), title));
        return Out.page(found, c, r -> circle(c, r));
    }

    /** My circles; GroupPost asks without page for all of them (its {id, name} reads the same rows). */
    private static JsonArray joined(Call c) {
        int me = c.myId();
        List<JsonObject> mine = c.store.where("circles", r -> isMember(c.store, Store.num(r, "id"), me));
        return c.has("page") ? Out.page(mine, c, r -> circle(c, r)) : Out.list(mine, r -> circle(c, r));
    }

    // ---- membership

    private static Echo join(Call c) {
        JsonObject circle = Out.need(c, "circles", "circle_id");
        int id = Store.num(circle, "id");
        int me = c.myId();
        JsonObject m = membership(c.store, id, me);
        if ("2".equals(c.first("type"))) {
            if (m != null && Store.num(m, "role", 1) == 3 && Store.num(m, "status") == IN) {
                throw new Echo.Fail("圈主不能退出圈子，请先转让圈子");
            }
            if (m != null && Store.num(m, "status") != BANNED) {
                c.store.delete("circle_members", m);
            }
            return Echo.ok(null, "已退出圈子");
        }
        if (m != null && Store.num(m, "status") == BANNED) {
            throw new Echo.Fail("你已被禁止加入该圈子");
        }
        if (m != null) {
            return Echo.ok(null, Store.num(m, "status") == ASKED ? "已提交申请，请等待审核" : "已加入圈子");
        }
        boolean audit = Store.num(circle, "join_audit", 1) == 2;
        c.store.insert("circle_members", member(id, me, 1, audit ? ASKED : IN));
        return Echo.ok(null, audit ? "已提交申请，请等待审核" : "加入成功");
    }

    static JsonObject member(int circle, int user, int role, int status) {
        return Out.obj("circle_id", circle, "user_id", user, "role", role, "status", status, "create_time", Store.now());
    }

    /** Creating a circle makes the caller its owner; the circle opens at once. */
    private static Echo add(Call c) {
        JsonObject r = new JsonObject();
        r.addProperty("name", c.need("name", "请输入圈子名称"));
        List<String> img = c.upload("intro_img");
        r.addProperty("intro_img", img.isEmpty() ? "" : img.get(0));
        r.addProperty("intro_content", c.first("intro_content") == null ? "" : c.first("intro_content"));
        r.addProperty("type_id", c.num("type_id", 0));
        r.addProperty("join_audit", c.num("join_audit", 1));
        r.addProperty("user_id", c.myId());
        r.addProperty("status", OPEN);
        r.addProperty("create_time", Store.now());
        c.store.insert("circles", r);
        c.store.insert("circle_members", member(Store.num(r, "id"), c.myId(), 3, IN));
        return Echo.ok(null, "圈子创建成功");
    }

    private static Echo edit(Call c) {
        JsonObject r = Out.need(c, "circles", "id");
        mustManage(c, Store.num(r, "id"));
        if (c.first("name") != null) {
            r.addProperty("name", c.first("name"));
        }
        if (c.str("intro_content") != null) {
            r.addProperty("intro_content", c.str("intro_content"));
        }
        List<String> img = c.upload("intro_img");
        if (!img.isEmpty()) {
            r.addProperty("intro_img", img.get(0));
        } else if (c.first("old_img") != null) {
            r.addProperty("intro_img", c.first("old_img"));
        }
        if (c.first("type_id") != null) {
            r.addProperty("type_id", c.num("type_id", 0));
        }
        if (c.first("join_audit") != null) {
            r.addProperty("join_audit", c.num("join_audit", 1));
        }
        return Echo.ok(null, "修改成功");
    }

    private static JsonObject members(Call c) {
        JsonObject circle = Out.need(c, "circles", "id");
        int id = Store.num(circle, "id");
        String name = "2".equals(c.first("search_type")) ? c.first("name") : null;
        List<JsonObject> admins = new ArrayList<>();
        List<JsonObject> users = new ArrayList<>();
        for (JsonObject m : membersOf(c.store, id, 2)) {
            if (Out.matches(Out.name(c.store, Store.num(m, "user_id")), name)) {
                admins.add(m);
            }
        }
        for (JsonObject m : membersOf(c.store, id, 1)) {
            if (Out.matches(Out.name(c.store, Store.num(m, "user_id")), name)) {
                users.add(m);
            }
        }
        List<JsonObject> owner = membersOf(c.store, id, 3);
        return Out.obj("type", role(c.store, id, c.myId()),
                "creator", owner.isEmpty() ? null : memberOut(c.store, owner.get(0)),
                "adminMap", Out.obj("adminNum", admins.size(), "adminList", Out.list(admins, m -> memberOut(c.store, m))),
                "userMap", Out.obj("userNum", users.size(), "userList", Out.list(users, m -> memberOut(c.store, m))),
                "userList", Out.list(users, m -> memberOut(c.store, m)));
    }

    private static JsonObject memberOut(Store store, JsonObject m) {
        JsonObject u = Out.user(store, Store.num(m, "user_id"));
        return Out.obj("id", Store.num(u, "id"), "username", Store.str(u, "username", ""),
                "user_pic", Store.str(u, "user_pic", ""), "gender", Store.num(u, "gender"), "rank", Store.num(u, "rank"),
                "is_reporter_auth", Store.num(u, "auth_status") == 3 ? 1 : 0, "type", Store.num(m, "role", 1));
    }

    /** type 1 make admin, 5 revoke admin, 2 hand over (needs the caller's password), 3 remove, 4 remove and ban. */
    private static Echo manage(Call c) {
        JsonObject circle = Out.need(c, "circles", "id");
        int id = Store.num(circle, "id");
        JsonObject me = c.me();
        int myRole = role(c.store, id, Store.num(me, "id"));
        JsonObject target = membership(c.store, id, c.num("userId", 0));
        if (target == null || Store.num(target, "status") != IN) {
            throw new Echo.Fail("该用户不是圈子成员");
        }
        int targetRole = Store.num(target, "role", 1);
        int type = c.num("type", 0);
        boolean ownerOnly = type == 1 || type == 2 || type == 5;
        if (myRole != 3 && (ownerOnly || myRole != 2 || targetRole != 1)) {
            throw new Echo.Fail("没有权限");
        }
        if (targetRole == 3) {
            throw new Echo.Fail("不能对圈主操作");
        }
        switch (type) {
            case 1:
                target.addProperty("role", 2);
                return Echo.ok(null, "已设为管理员");
            case 5:
                target.addProperty("role", 1);
                return Echo.ok(null, "已撤销管理员");
            case 2:
                if (!password(c.first("password"), Store.str(me, "password", ""))) {
                    throw new Echo.Fail("密码错误");
                }
                target.addProperty("role", 3);
                membership(c.store, id, Store.num(me, "id")).addProperty("role", 1);
                circle.addProperty("user_id", Store.num(target, "user_id"));
                return Echo.ok(null, "已成功转让圈子");
            case 3:
                c.store.delete("circle_members", target);
                return Echo.ok(null, "已移出圈子");
            case 4:
                target.addProperty("status", BANNED);
                target.addProperty("role", 1);
                return Echo.ok(null, "已移出圈子并禁止加入");
            default:
                throw new Echo.Fail("未知的操作");
        }
    }

    /** The transfer password arrives Base64 from one screen and raw from the other. */
    private static boolean password(String sent, String password) {
        if (sent == null) {
            return false;
        }
        if (sent.equals(password)) {
            return true;
        }
        try {
            return new String(Base64.getMimeDecoder().decode(sent.trim()), StandardCharsets.UTF_8).equals(password);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    // ---- announcements

    private static JsonObject announcements(Call c) {
        JsonObject circle = Out.need(c, "circles", "circle_id");
        int id = Store.num(circle, "id");
        List<JsonObject> rows = Out.newest(c.store.where("announcements", a -> Store.num(a, "circle_id") == id));
        rows.sort((a, b) -> Store.num(b, "is_stick") - Store.num(a, "is_stick"));
        return Out.obj("type", role(c.store, id, c.myId()), "announce_list", Out.page(rows, c, a -> Out.obj(
                "id", Store.num(a, "id"), "title", Store.str(a, "title", ""), "content", Store.str(a, "content", ""),
                "status", 1, "createTime", Out.secs(a, "create_time"), "isStick", Store.num(a, "is_stick"),
                "circleId", id, "modifyTime", Store.str(a, "modify_time"))));
    }

    private static Echo addAnnouncement(Call c) {
        JsonObject circle = Out.need(c, "circles", "circle_id");
        mustManage(c, Store.num(circle, "id"));
        c.store.insert("announcements", Out.obj("circle_id", Store.num(circle, "id"), "user_id", c.myId(),
                "title", c.need("title", "请输入公告标题"), "content", c.need("content", "请输入公告内容"),
                "is_stick", 0, "create_time", Store.now()));
        return Echo.ok(null, "发布成功");
    }
}
