/*
 * Part of the replacement of the app's backend, which can't be had (see ReplacementServer).
 * Punch tasks (打卡): "tasks" {user_id (creator), title, info, rule (weekdays "1,3,7", Monday =
 * 1), reward, target, type (0 long-term, 1 from start_time to end_time), area_id, theme_id,
 * type_id, join_type (0 anyone, 1 after review), banner_pic, pic (CSV), closed, create_time} and
 * their members ("task_members" {task_id, user_id, status 1 in / 2 asked, remind_type, remind_time}),
 * the catalogues ("punch_themes", "punch_areas", "punch_types" {name, score}, "task_pictures"
 * {pic}) and the class-teacher binding (users with role "teacher"; the user's teacher_id).
 * The clock-ins are in ClockHandlers.
 */
package com.gartatia.server;

import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

final class PunchHandlers {

    static final int IN = 1;
    static final int ASKED = 2;

    private PunchHandlers() {
    }

    static void register(Dispatcher d) {
        for (String[] catalogue : new String[][] {{"getThemeList", "punch_themes"}, {"getAreaList", "punch_areas"},
                {"getTypeList", "punch_types"}}) {
            d.on(catalogue[0], c -> Out.list(c.store.rows(catalogue[1]), r -> Out.obj("id", Store.num(r, "id"),
                    "name", Store.str(r, "name", ""), "score", Store.num(r, "score"), "status", 0)));
        }
        d.on("getTaskBanner", c -> HomeHandlers.banners(c, c.first("banner_type")));
        d.on("app_findPicList", c -> Out.obj("picList", Out.page(c.store.rows("task_pictures"), c,
                p -> Out.obj("id", Store.num(p, "id"), "pic", Store.str(p, "pic", "")))));
        d.on("getTaskList", PunchHandlers::list);
        d.on("getUserTaskDetail", c -> detail(c, Out.need(c, "tasks", "taskId")));
        d.onUser("app_getTaskInfo", c -> detail(c, Out.need(c, "tasks", "id")));
        // a request still under review is told in the message, which the deep link shows
        d.onUser("user_isJoin", c -> {
            JsonObject m = member(c.store, Store.num(Out.need(c, "tasks", "taskId"), "id"), c.myId());
            int status = m == null ? 0 : Store.num(m, "status");
            return Echo.ok(Out.obj("isJoin", status), status == ASKED ? "你的加入申请正在审核中" : "操作成功");
        });
        d.onUser("addTaskJoinUser", PunchHandlers::join);
        d.onUser("getTaskJoinUserList", PunchHandlers::members);
        d.onUser("reviewJoinUser", PunchHandlers::review);
        d.onUser("removeJoinUser", c -> {
            JsonObject t = owned(c, "taskId");
            JsonObject m = member(c.store, Store.num(t, "id"), c.num("userid", 0));
            if (m == null || Store.num(m, "user_id") == Store.num(t, "user_id")) {
                throw new Echo.Fail("该用户不在任务中");
            }
            c.store.delete("task_members", m);
            return Echo.ok(null, "已移除");
        });
        d.onUser("getUserTaskList", PunchHandlers::mine);
        d.onUser("user_createTask", c -> save(c, new JsonObject()));
        d.onUser("user_updateTask", c -> save(c, owned(c, "id")));
        d.onUser("user_closeTask", c -> {
            owned(c, "id").addProperty("closed", 1);
            return Echo.ok(null, "任务已结束");
        });
        d.onUser("user_outTask", c -> {
            JsonObject t = Out.need(c, "tasks", "id");
            JsonObject m = member(c.store, Store.num(t, "id"), c.myId());
            if (m == null) {
                throw new Echo.Fail("你没有参加该任务");
            }
            if (Store.num(t, "user_id") == c.myId()) {
                throw new Echo.Fail("任务发布者不能退出任务");
            }
            c.store.delete("task_members", m);
            return Echo.ok(null, "已退出任务");
        });
        // the reminder: set sends type 0 for "on", get answers type 1 for "on"
        d.onUser("user_getTime", c -> {
            JsonObject m = joined(c, "id");
            return Out.obj("type", Store.num(m, "remind_on"), "time", Store.str(m, "remind_time", "20:00"));
        });
        d.onUser("user_setTime", c -> {
            JsonObject m = joined(c, "id");
            m.addProperty("remind_on", "1".equals(c.first("type")) ? 1 : 0);
            if (c.first("time") != null) {
                m.addProperty("remind_time", c.first("time"));
            }
            return Echo.ok(null, "设置成功");
        });
        d.onUser("isBindClassTeacher", c -> Out.obj("flag", Store.num(c.me(), "teacher_id") != 0));
        d.onUser("bindClassTeacher", c -> {
            JsonObject t = Out.need(c, "users", "teacherId");
            if (!"teacher".equals(Store.str(t, "role"))) {
                throw new Echo.Fail("该用户不是老师");
            }
            c.me().addProperty("teacher_id", Store.num(t, "id"));
            return Echo.ok(null, "绑定成功");
        });
        d.onUser("getSchoolList", c -> Out.page(c.store.where("schools", s -> Out.matches(Store.str(s, "name"), c.first("schoolName"))),
                c, s -> Out.obj("id", Store.num(s, "id"), "name", Store.str(s, "name", ""))));
        d.onUser("getTeacherList", c -> Out.page(c.store.where("users", u -> "teacher".equals(Store.str(u, "role"))
                && Store.num(u, "school_id") == c.num("schoolId", -1)
                && (Out.matches(Store.str(u, "realname"), c.first("teacherName")) || Out.matches(Store.str(u, "username"), c.first("teacherName")))),
                c, u -> Out.obj("id", Store.num(u, "id"), "name", Store.str(u, "username", ""), "realname", Store.str(u, "realname", ""),
                        "status", 1, "schoolId", Store.num(u, "school_id"))));
    }

    // ---- members

    static JsonObject member(Store store, int task, int user) {
        return store.first("task_members", m -> Store.num(m, "task_id") == task && Store.num(m, "user_id") == user);
    }

    static List<JsonObject> members(Store store, int task, int status) {
        return store.where("task_members", m -> Store.num(m, "task_id") == task && Store.num(m, "status") == status);
    }

    /** The task the field names, which the caller must have created. */
    static JsonObject owned(Call c, String field) {
        JsonObject t = Out.need(c, "tasks", field);
        if (Store.num(t, "user_id") != c.myId()) {
            throw new Echo.Fail("只有任务发布者可以操作");
        }
        return t;
    }

    /** The caller's membership in the task the field names. */
    private static JsonObject joined(Call c, String field) {
        JsonObject m = member(c.store, Store.num(Out.need(c, "tasks", field), "id"), c.myId());
        if (m == null || Store.num(m, "status") != IN) {
            throw new Echo.Fail("你没有参加该任务");
        }
        return m;
    }

    // ---- days: text dates yyyy-MM-dd

    static final String DAY = "yyyy-MM-dd";

    static String day(Calendar cal) {
        return new SimpleDateFormat(DAY).format(cal.getTime());
    }

    static Calendar calendar(String day) {
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(new SimpleDateFormat(DAY).parse(day));
        } catch (ParseException e) {
            throw new Echo.Fail("日期格式不正确");
        }
        return cal;
    }

    /** A date the app sends (yyyy-M-d too) as yyyy-MM-dd, or null. */
    static String normal(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            Date d = new SimpleDateFormat(DAY).parse(text.trim());
            return new SimpleDateFormat(DAY).format(d);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Whether the day is one of the task's weekdays (no rule = every day). */
    static boolean ruleDay(JsonObject t, String day) {
        String rule = Store.str(t, "rule", "").trim();
        if (rule.isEmpty()) {
            return true;
        }
        int dow = calendar(day).get(Calendar.DAY_OF_WEEK);
        String weekday = String.valueOf(dow == Calendar.SUNDAY ? 7 : dow - 1);
        for (String r : rule.split(",")) {
            if (r.trim().equals(weekday)) {
                return true;
            }
        }
        return false;
    }

    static String start(JsonObject t) {
        String start = Store.num(t, "type") == 1 ? normal(Store.str(t, "start_time")) : null;
        return start != null ? start : Out.day(Store.str(t, "create_time"));
    }

    /** The last day, or null for a long-term task. */
    static String end(JsonObject t) {
        return Store.num(t, "type") == 1 ? normal(Store.str(t, "end_time")) : null;
    }

    /**
     * The state of a day for a member: 4 ended (closed, or after the end), 3 not a clock day
     * (before the start or the joining, or not a rule weekday), 1 clocked, 0 to clock.
     */
    static int dayStatus(Store store, JsonObject t, JsonObject m, String day) {
        String end = end(t);
        if (Store.num(t, "closed") == 1 && day.compareTo(Out.today()) >= 0 || end != null && day.compareTo(end) > 0) {
            return 4;
        }
        if (day.compareTo(start(t)) < 0 || (m != null && day.compareTo(Out.day(Store.str(m, "create_time"))) < 0) || !ruleDay(t, day)) {
            return 3;
        }
        int user = m == null ? 0 : Store.num(m, "user_id");
        return ClockHandlers.on(store, Store.num(t, "id"), user, day) != null ? 1 : 0;
    }

    /** The next clock day from today on, or "" when none is left. */
    static String nextDay(JsonObject t) {
        Calendar cal = calendar(Out.today());
        String start = start(t);
        if (start.compareTo(Out.today()) > 0) {
            cal = calendar(start);
        }
        String end = end(t);
        for (int i = 0; i < 8; i++) {
            String day = day(cal);
            if (end != null && day.compareTo(end) > 0) {
                return "";
            }
            if (ruleDay(t, day)) {
                return day + " 00:00:00";
            }
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
        return "";
    }

    // ---- shapes

    static String cover(JsonObject t) {
        return Store.str(t, "banner_pic", "");
    }

    static String nameOf(Store store, String table, int id) {
        return Store.str(store.byId(table, id), "name", "");
    }

    /** PunchTaskBean. */
    static JsonObject item(Call c, JsonObject t) {
        int owner = Store.num(t, "user_id");
        return Out.obj("id", Store.num(t, "id"), "title", Store.str(t, "title", ""), "typeId", Store.num(t, "type_id"),
                "themeId", Store.num(t, "theme_id"), "areaId", Store.num(t, "area_id"), "addTime", Store.str(t, "create_time", ""),
                "userId", owner, "userName", Out.name(c.store, owner), "userPic", Out.pic(c.store, owner),
                "joinNumber", members(c.store, Store.num(t, "id"), IN).size(), "taskPic", cover(t),
                "areaName", nameOf(c.store, "punch_areas", Store.num(t, "area_id")),
                "themeName", nameOf(c.store, "punch_themes", Store.num(t, "theme_id")),
                "typeName", nameOf(c.store, "punch_types", Store.num(t, "type_id")), "orderNum", Store.num(t, "order_num"));
    }

    /**
     * PunchUserTaskDetailBean; the join* fields and the day's state are the viewer's. A long-term
     * task has its first day as startTime and no endTime.
     */
    static JsonObject detail(Call c, JsonObject t) {
        int id = Store.num(t, "id");
        JsonObject out = item(c, t);
        int me = Out.viewer(c);
        JsonObject m = me == 0 ? null : member(c.store, id, me);
        boolean in = m != null && Store.num(m, "status") == IN;
        JsonObject area = c.store.byId("punch_areas", Store.num(t, "area_id"));
        String today = Out.today();
        int today_ = 0;
        for (JsonObject member : members(c.store, id, IN)) {
            today_ += ClockHandlers.on(c.store, id, Store.num(member, "user_id"), today) != null ? 1 : 0;
        }
        for (Object[] kv : new Object[][] {
                {"taskType", Store.num(t, "type")}, {"type", Store.num(t, "type")}, {"info", Store.str(t, "info", "")},
                {"rule", Store.str(t, "rule", "")}, {"target", Store.str(t, "target", "")}, {"reward", Store.str(t, "reward", "")},
                {"startTime", Store.num(t, "type") == 1 ? Store.str(t, "start_time", start(t)) : start(t)},
                {"endTime", Store.num(t, "type") == 1 ? Store.str(t, "end_time", "") : ""},
                {"joinType", Store.num(t, "join_type")}, {"pic", Store.str(t, "pic", "")}, {"infoPic", Store.str(t, "pic", "")},
                {"bannerPic", cover(t)}, {"areaStar", Store.num(area, "score")}, {"isIndex", 0},
                {"todayPunchNumber", today_}, {"isJoin", m == null ? 0 : Store.num(m, "status")},
                {"reviewStatus", m == null ? 0 : Store.num(m, "status")},
                {"joinUserId", in ? me : 0}, {"joinUserName", in ? Out.name(c.store, me) : ""},
                {"joinUserPic", in ? Out.pic(c.store, me) : ""},
                {"clockDays", in ? ClockHandlers.days(c.store, id, me).size() : 0},
                {"rank", in ? ClockHandlers.rank(c.store, t, me, false) : 0},
                {"weekRank", in ? ClockHandlers.rank(c.store, t, me, true) : 0},
                {"clockStatus", in ? dayStatus(c.store, t, m, today) : dayStatus(c.store, t, null, today) == 4 ? 4 : 2},
                {"nextClockDate", nextDay(t)}}) {
            out.add((String) kv[0], Out.json(kv[1]));
        }
        return out;
    }

    // ---- lists

    /** Open tasks; filters themeId, areaId, typeId ("" = all) and taskName. */
    private static Object list(Call c) {
        String theme = c.first("themeId");
        String area = c.first("areaId");
        String type = c.first("typeId");
        String name = c.first("taskName");
        List<JsonObject> found = Out.newest(c.store.where("tasks", t -> Store.num(t, "closed") == 0
                && (Out.any(theme) || theme.equals(Store.str(t, "theme_id"))) && (Out.any(area) || area.equals(Store.str(t, "area_id")))
                && (Out.any(type) || type.equals(Store.str(t, "type_id"))) && Out.matches(Store.str(t, "title"), name)));
        return Out.page(found, c, t -> item(c, t));
    }

    /** The tasks I created or joined (or asked to join); reviewStatus 3 = mine, else my status. */
    private static Object mine(Call c) {
        int me = c.myId();
        List<JsonObject> found = Out.newest(c.store.where("tasks", t -> member(c.store, Store.num(t, "id"), me) != null));
        return Out.page(found, c, t -> {
            int id = Store.num(t, "id");
            int owner = Store.num(t, "user_id");
            int today = 0;
            for (JsonObject m : members(c.store, id, IN)) {
                today += ClockHandlers.on(c.store, id, Store.num(m, "user_id"), Out.today()) != null ? 1 : 0;
            }
            return Out.obj("id", id, "title", Store.str(t, "title", ""), "userId", owner, "userName", Out.name(c.store, owner),
                    "userPic", Out.pic(c.store, owner), "taskPic", cover(t),
                    "reviewStatus", owner == me ? 3 : Store.num(member(c.store, id, me), "status"),
                    "isDelete", Store.num(t, "closed"), "todayPunchNumbe", today,
                    "join_number", members(c.store, id, IN).size());
        });
    }

    /** status 1 joined, 2 asked (tasks that join after review). */
    private static Echo join(Call c) {
        JsonObject t = Out.need(c, "tasks", "taskId");
        int id = Store.num(t, "id");
        if (Store.num(t, "closed") == 1) {
            throw new Echo.Fail("任务已关闭");
        }
        JsonObject m = member(c.store, id, c.myId());
        if (m == null) {
            m = Out.obj("task_id", id, "user_id", c.myId(), "status", Store.num(t, "join_type") == 1 ? ASKED : IN,
                    "remind_on", 0, "remind_time", "20:00", "create_time", Store.now());
            c.store.insert("task_members", m);
        }
        int status = Store.num(m, "status");
        return Echo.ok(Out.obj("status", status), status == IN ? "加入成功" : "已提交申请，请等待审核");
    }

    /** PunchTaskJoinUserBean of the members with the status (1 in, 2 asked), userName filters. */
    private static Object members(Call c) {
        JsonObject t = Out.need(c, "tasks", "taskId");
        int status = c.num("status", IN);
        String name = c.first("userName");
        List<JsonObject> found = c.store.where("task_members", m -> Store.num(m, "task_id") == Store.num(t, "id")
                && Store.num(m, "status") == status && Out.matches(Out.name(c.store, Store.num(m, "user_id")), name));
        return Out.page(found, c, m -> {
            int user = Store.num(m, "user_id");
            JsonObject last = ClockHandlers.last(c.store, Store.num(t, "id"), user);
            return Out.obj("id", Store.num(m, "id"), "userId", user, "taskId", Store.num(t, "id"), "status", status,
                    "userName", Out.name(c.store, user), "userPic", Out.pic(c.store, user), "taskName", Store.str(t, "title", ""),
                    "addTime", Store.str(m, "create_time", ""), "authTime", Store.str(m, "auth_time", ""),
                    "modifyTime", Store.str(m, "create_time", ""), "lastSignTime", Store.str(last, "create_time", ""),
                    "isDelete", 0, "reason", "");
        });
    }

    /** status 1 lets the asking user in, anything else turns the request down. */
    private static Echo review(Call c) {
        JsonObject t = owned(c, "taskId");
        JsonObject m = member(c.store, Store.num(t, "id"), c.num("userid", 0));
        if (m == null || Store.num(m, "status") != ASKED) {
            throw new Echo.Fail("没有该申请");
        }
        if ("1".equals(c.first("status"))) {
            m.addProperty("status", IN);
            m.addProperty("auth_time", Store.now());
            MessageHandlers.send(c.store, Store.num(m, "user_id"), 3, String.valueOf(Store.num(t, "id")),
                    "打卡消息", "你已加入打卡任务「" + Store.str(t, "title", "") + "」");
            return Echo.ok(null, "已通过");
        }
        c.store.delete("task_members", m);
        return Echo.ok(null, "已拒绝");
    }

    /**
     * Create (everything) or update (what is sent; " " empties a text). The cover is the uploaded
     * bannerPic or the stock picture picId; pic[] adds to the kept old_pic.
     */
    private static Object save(Call c, JsonObject t) {
        boolean fresh = !t.has("id");
        if (fresh && c.first("title") == null) {
            throw new Echo.Fail("请输入任务标题");
        }
        String[][] fields = {{"title", "title"}, {"info", "info"}, {"rule", "rule"}, {"reward", "reward"}, {"target", "target"},
                {"startTime", "start_time"}, {"endTime", "end_time"}};
        for (String[] f : fields) {
            String v = c.str(f[0]);
            // the date pickers send yyyy-M-d; the screens cut yyyy-MM-dd out of what is stored
            if (f[1].endsWith("_time") && normal(v) != null) {
                v = normal(v);
            }
            if (v != null && (fresh || !v.isEmpty())) {
                t.addProperty(f[1], v.trim());
            }
        }
        String[][] numbers = {{"type", "type"}, {"areaId", "area_id"}, {"themeId", "theme_id"}, {"typeId", "type_id"},
                {"joinType", "join_type"}};
        for (String[] f : numbers) {
            if (c.first(f[0]) != null || fresh) {
                t.addProperty(f[1], c.num(f[0], 0));
            }
        }
        List<String> banner = c.upload("bannerPic");
        JsonObject stock = c.store.byId("task_pictures", c.first("picId"));
        if (!banner.isEmpty()) {
            t.addProperty("banner_pic", banner.get(0));
        } else if (stock != null) {
            t.addProperty("banner_pic", Store.str(stock, "pic", ""));
        } else if (fresh) {
            throw new Echo.Fail("请选择封面");
        }
        List<String> pics = c.upload("pic");
        if (fresh || c.str("old_pic") != null || !pics.isEmpty()) {
            t.addProperty("pic", Out.keep(c.str("old_pic"), pics));
        }
        if (fresh) {
            t.addProperty("user_id", c.myId());
            t.addProperty("closed", 0);
            t.addProperty("create_time", Store.now());
            c.store.insert("tasks", t);
            c.store.insert("task_members", Out.obj("task_id", Store.num(t, "id"), "user_id", c.myId(), "status", IN,
                    "remind_on", 0, "remind_time", "20:00", "create_time", Store.now()));
        }
        return Echo.ok(Out.obj("taskId", String.valueOf(Store.num(t, "id"))), fresh ? "创建成功" : "修改成功");
    }
}
