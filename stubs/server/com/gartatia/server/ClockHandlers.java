/*
 * Part of the replacement of the app's backend, which can't be had (see ReplacementServer).
 * Clock-ins of punch tasks ("clocks" {task_id, user_id, content, img (CSV), vedio, vedio_pic,
 * media, create_time, and the creator's review: remark_user_id, remark_score, remark,
 * remark_time}), their likes and comments, the calendar, statistics and ranking of a task, and
 * the stars a review earns ("star_log" {user_id, task_id, clock_id, star}) with the picture books
 * they buy ("illustrations" {name, pic, info, level, star (price)}, "user_illustrations"
 * {user_id, illustration_id, state 2 = address missing / 1 = done, school_name, grade_name,
 * class_name}).
 */
package com.gartatia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

final class ClockHandlers {

    static final String KIND = "clock";

    private ClockHandlers() {
    }

    static void register(Dispatcher d) {
        d.on("getUserTaskClockList", ClockHandlers::list);
        d.on("app_getClockInfo", c -> info(c, Out.need(c, "clocks", "clock_id")));
        d.onUser("user_clockTask", ClockHandlers::clock);
        d.onUser("user_clockAgainTask", ClockHandlers::again);
        d.onUser("user_cancelClock", ClockHandlers::cancel);
        d.onUser("user_likeClock", c -> Out.toggle(c, "like", KIND, "clocks", "id", "1"));
        d.onUser("user_remark", c -> remark(c, Out.need(c, "clocks", "clock_id"), false));
        d.onUser("user_remarkAgain", c -> remark(c, Out.need(c, "clocks", "id"), true));
        d.onUser("getUserClockCountByDate", ClockHandlers::byDate);
        d.onUser("user_findClockDays", ClockHandlers::month);
        d.onUser("app_getNumber", ClockHandlers::numbers);
        d.onUser("app_findClockList", ClockHandlers::statisticsList);
        d.onUser("user_findRankList", ClockHandlers::ranking);
        d.onUser("getUserStar", c -> Out.obj("level", stars(c.store, c.myId()), "id", String.valueOf(c.myId()),
                "userId", String.valueOf(c.myId())));
        d.onUser("getUserStarPlus", c -> Out.page(Out.newest(c.store.where("star_log", s -> Store.num(s, "user_id") == c.myId())),
                c, s -> Out.obj("id", Store.num(s, "id"), "userId", c.myId(), "taskId", Store.num(s, "task_id"),
                        "taskName", Store.str(c.store.byId("tasks", Store.num(s, "task_id")), "title", ""),
                        "star", Store.num(s, "star"))));
        d.onUser("getUserIllustration", ClockHandlers::books);
        d.onUser("addUserIllustration", ClockHandlers::exchange);
        d.onUser("getIllustration", c -> {
            JsonObject b = Out.need(c, "illustrations", "illustrationId");
            return Out.obj("id", Store.num(b, "id"), "name", Store.str(b, "name", ""), "pic", Store.str(b, "pic", ""),
                    "info", Store.str(b, "info", ""), "level", Store.num(b, "level"));
        });
        d.onUser("updateIllustration", ClockHandlers::address);
        Comments.register(d, KIND, "clocks", "app_findClockCommentList", "user_commentClock", "user_replyClockComment",
                "user_deleteClockComment", "user_deleteClocktReply", "app_findClockReplyList");
    }

    // ---- figures

    static String dayOf(JsonObject clock) {
        return Out.day(Store.str(clock, "create_time"));
    }

    static JsonObject on(Store store, int task, int user, String day) {
        return store.first("clocks", k -> Store.num(k, "task_id") == task && Store.num(k, "user_id") == user && day.equals(dayOf(k)));
    }

    static List<JsonObject> of(Store store, int task, int user) {
        return store.where("clocks", k -> Store.num(k, "task_id") == task && Store.num(k, "user_id") == user);
    }

    static JsonObject last(Store store, int task, int user) {
        List<JsonObject> all = Out.newest(of(store, task, user));
        return all.isEmpty() ? null : all.get(0);
    }

    /** The distinct days a member clocked in, in order. */
    static Set<String> days(Store store, int task, int user) {
        Set<String> out = new TreeSet<>();
        for (JsonObject k : of(store, task, user)) {
            out.add(dayOf(k));
        }
        return out;
    }

    static int daysIn(Store store, int task, int user, String from, String to) {
        int n = 0;
        for (String day : days(store, task, user)) {
            n += day.compareTo(from) >= 0 && day.compareTo(to) <= 0 ? 1 : 0;
        }
        return n;
    }

    /** The member's place among the task's members by clock days (this week's, or all). */
    static int rank(Store store, JsonObject t, int user, boolean week) {
        List<JsonObject> ranked = ranked(store, t, week ? weekStart() : "0000-00-00", Out.today());
        for (int i = 0; i < ranked.size(); i++) {
            if (Store.num(ranked.get(i), "user_id") == user) {
                return i + 1;
            }
        }
        return 0;
    }

    private static List<JsonObject> ranked(Store store, JsonObject t, String from, String to) {
        int task = Store.num(t, "id");
        List<JsonObject> members = PunchHandlers.members(store, task, PunchHandlers.IN);
        members.sort((a, b) -> daysIn(store, task, Store.num(b, "user_id"), from, to) - daysIn(store, task, Store.num(a, "user_id"), from, to));
        return members;
    }

    static String weekStart() {
        Calendar cal = PunchHandlers.calendar(Out.today());
        while (cal.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            cal.add(Calendar.DAY_OF_MONTH, -1);
        }
        return PunchHandlers.day(cal);
    }

    /** The clock's place among the member's clocks of the task (its "day N"). */
    static int nth(Store store, JsonObject k) {
        return new ArrayList<>(days(store, Store.num(k, "task_id"), Store.num(k, "user_id"))).indexOf(dayOf(k)) + 1;
    }

    static int stars(Store store, int user) {
        int earned = 0;
        for (JsonObject s : store.where("star_log", s -> Store.num(s, "user_id") == user)) {
            earned += Store.num(s, "star");
        }
        for (JsonObject u : store.where("user_illustrations", u -> Store.num(u, "user_id") == user)) {
            earned -= Store.num(store.byId("illustrations", Store.num(u, "illustration_id")), "star");
        }
        return earned;
    }

    // ---- shapes

    /** PunchUserTaskClockBean. */
    static JsonObject item(Call c, JsonObject k) {
        int id = Store.num(k, "id");
        int user = Store.num(k, "user_id");
        int reviewer = Store.num(k, "remark_user_id");
        JsonObject t = c.store.byId("tasks", Store.num(k, "task_id"));
        return Out.obj("id", id, "clockId", id, "taskId", Store.num(t, "id"), "taskName", Store.str(t, "title", ""),
                "taskPic", PunchHandlers.cover(t), "userId", user, "userName", Out.name(c.store, user), "userPic", Out.pic(c.store, user),
                "clockContent", Store.str(k, "content", ""), "clockImg", Store.str(k, "img", ""),
                "clockVedio", Store.str(k, "vedio", ""), "vedio_pic", Store.str(k, "vedio_pic", ""), "vedioTime", "",
                "clockMedia", Store.str(k, "media", ""), "mediaTime", "",
                "addTime", Store.str(k, "create_time", ""), "clockTime", Store.str(k, "create_time", ""),
                "modifyTime", Store.str(k, "modify_time", Store.str(k, "create_time", "")), "authTime", "", "lastSignTime", "",
                "clockDays", String.valueOf(nth(c.store, k)), "status", 1, "isDelete", 0, "reason", "",
                "likeNumber", Toggles.count(c.store, "like", KIND, id), "commentNumber", Comments.count(c.store, KIND, id),
                // reviewUserId is the task's owner, who reviews its clock-ins (the lists open the
                // clock-in's detail with it as the task's user); reviewId tells whether it is reviewed
                "reviewId", reviewer == 0 ? 0 : id, "reviewUserId", Store.num(t, "user_id"),
                "reviewUserName", reviewer == 0 ? "" : Out.name(c.store, reviewer),
                "reviewUserPic", reviewer == 0 ? "" : Out.pic(c.store, reviewer),
                "reviewStar", Float.parseFloat(Store.str(k, "remark_score", "0")), "reviewComment", Store.str(k, "remark", ""));
    }

    /** PunchClockInfoBean (is_favour 1 = liked; info = the member's clock days so far). */
    private static JsonObject info(Call c, JsonObject k) {
        int id = Store.num(k, "id");
        int user = Store.num(k, "user_id");
        int reviewer = Store.num(k, "remark_user_id");
        return Out.obj("id", id, "userId", user, "userName", Out.name(c.store, user), "userPic", Out.pic(c.store, user),
                "content", Store.str(k, "content", ""), "clockContent", Store.str(k, "content", ""),
                "clockImg", Store.str(k, "img", ""), "image_url", Store.str(k, "img", ""),
                "clockVedio", Store.str(k, "vedio", ""), "vedio_pic", Store.str(k, "vedio_pic", ""), "vedio_time", "",
                "clockMedia", Store.str(k, "media", ""), "media_time", "",
                // the detail's header shows add_time and tells today's clock-in by its "yyyy.MM.dd" start
                "add_time", Store.str(k, "create_time", "").replace('-', '.'), "clockTime", Store.str(k, "create_time", ""),
                "clockDays", nth(c.store, k), "info", nth(c.store, k),
                "favourNum", Toggles.count(c.store, "like", KIND, id), "commentNumber", Comments.count(c.store, KIND, id),
                "is_favour", Out.mark(c, "like", KIND, id, 1, 0), "commentList", new JsonArray(),
                "is_remark", reviewer == 0 ? 0 : 1, "remark_id", reviewer == 0 ? 0 : id,
                "createUserName", reviewer == 0 ? "" : Out.name(c.store, reviewer),
                "createUserPic", reviewer == 0 ? "" : Out.pic(c.store, reviewer),
                "score", Store.num(k, "remark_score"), "remark", Store.str(k, "remark", ""),
                "remark_time", Store.str(k, "remark_time", ""));
    }

    // ---- clocks

    /** taskId: a task's clock-ins; without it the caller's own. */
    private static Object list(Call c) {
        String task = c.first("taskId");
        List<JsonObject> found;
        if (task != null) {
            found = c.store.where("clocks", k -> task.equals(Store.str(k, "task_id")));
        } else {
            int me = c.myId();
            found = c.store.where("clocks", k -> Store.num(k, "user_id") == me);
        }
        return Out.page(Out.newest(found), c, k -> item(c, k));
    }

    /** Today, in a task the caller is in, on a clock day, once. */
    private static Echo clock(Call c) {
        JsonObject t = Out.need(c, "tasks", "task_id");
        int me = c.myId();
        JsonObject m = PunchHandlers.member(c.store, Store.num(t, "id"), me);
        if (m == null || Store.num(m, "status") != PunchHandlers.IN) {
            throw new Echo.Fail("你还没有加入该任务");
        }
        switch (PunchHandlers.dayStatus(c.store, t, m, Out.today())) {
            case 1:
                throw new Echo.Fail("今日已打卡");
            case 3:
                throw new Echo.Fail("今天不在打卡规则日期");
            case 4:
                throw new Echo.Fail("打卡已结束");
            default:
                break;
        }
        List<String> imgs = c.upload("img_url");
        List<String> vedio = c.upload("vedio_url");
        List<String> cover = c.upload("vedio_pic");
        List<String> media = c.upload("media_url");
        String content = c.first("content");
        if (content == null && imgs.isEmpty() && vedio.isEmpty() && media.isEmpty()) {
            throw new Echo.Fail("请输入打卡内容");
        }
        c.store.insert("clocks", Out.obj("task_id", Store.num(t, "id"), "user_id", me, "content", content == null ? "" : content,
                "img", String.join(",", imgs), "vedio", vedio.isEmpty() ? "" : vedio.get(0),
                "vedio_pic", cover.isEmpty() ? "" : cover.get(0), "media", media.isEmpty() ? "" : media.get(0),
                "create_time", Store.now()));
        return Echo.ok(null, "打卡成功");
    }

    private static JsonObject mine(Call c, String field) {
        JsonObject k = Out.need(c, "clocks", field);
        if (Store.num(k, "user_id") != c.myId()) {
            throw new Echo.Fail("只能修改自己的打卡");
        }
        return k;
    }

    /** Resubmits: the kept old_img/old_vedio/old_media plus what is uploaded. */
    private static Echo again(Call c) {
        JsonObject k = mine(c, "clock_id");
        if (Store.num(k, "remark_user_id") != 0) {
            throw new Echo.Fail("已点评的打卡不能修改");
        }
        List<String> vedio = c.upload("vedio_url");
        List<String> cover = c.upload("vedio_pic");
        List<String> media = c.upload("media_url");
        if (c.str("content") != null) {
            k.addProperty("content", c.str("content"));
        }
        k.addProperty("img", Out.keep(c.str("old_img"), c.upload("img_url")));
        String keptVedio = c.first("old_vedio");
        k.addProperty("vedio", !vedio.isEmpty() ? vedio.get(0) : keptVedio == null ? "" : keptVedio);
        k.addProperty("vedio_pic", !cover.isEmpty() ? cover.get(0) : keptVedio == null ? "" : Store.str(k, "vedio_pic", ""));
        String keptMedia = c.first("old_media");
        k.addProperty("media", !media.isEmpty() ? media.get(0) : keptMedia == null ? "" : keptMedia);
        k.addProperty("modify_time", Store.now());
        return Echo.ok(null, "修改成功");
    }

    /** Undoes today's clock-in (with its likes, comments and stars). */
    private static Echo cancel(Call c) {
        JsonObject k = mine(c, "clock_id");
        if (!Out.today().equals(dayOf(k))) {
            throw new Echo.Fail("只能撤销今天的打卡");
        }
        int id = Store.num(k, "id");
        c.store.delete("clocks", k);
        c.store.rows("comments").removeIf(r -> KIND.equals(Store.str(r, "kind")) && Store.num(r, "target") == id);
        c.store.rows("reactions").removeIf(r -> KIND.equals(Store.str(r, "kind")) && Store.num(r, "target") == id);
        c.store.rows("star_log").removeIf(s -> Store.num(s, "clock_id") == id);
        return Echo.ok(null, "已撤销打卡");
    }

    /** The task's creator reviews a clock-in; the score is the stars its member earns. */
    private static Echo remark(Call c, JsonObject k, boolean again) {
        JsonObject t = c.store.byId("tasks", Store.num(k, "task_id"));
        if (Store.num(t, "user_id") != c.myId()) {
            throw new Echo.Fail("只有任务发布者可以点评");
        }
        if (!again && Store.num(k, "remark_user_id") != 0) {
            throw new Echo.Fail("已点评过");
        }
        int score = Math.max(0, Math.min(5, c.num("score", 0)));
        k.addProperty("remark_user_id", c.myId());
        k.addProperty("remark_score", score);
        k.addProperty("remark", c.first("content") == null ? "" : c.first("content"));
        k.addProperty("remark_time", Store.now());
        int id = Store.num(k, "id");
        JsonObject log = c.store.first("star_log", s -> Store.num(s, "clock_id") == id);
        if (log == null) {
            log = c.store.insert("star_log", Out.obj("user_id", Store.num(k, "user_id"), "task_id", Store.num(t, "id"),
                    "clock_id", id, "create_time", Store.now()));
        }
        log.addProperty("star", score);
        return Echo.ok(null, "点评成功");
    }

    // ---- calendar

    /** appUserId (or the caller) on a date: the day's state and the member's figures. */
    private static JsonObject byDate(Call c) {
        JsonObject t = Out.need(c, "tasks", "taskId");
        int task = Store.num(t, "id");
        int user = c.has("appUserId") ? c.num("appUserId", 0) : c.myId();
        String day = PunchHandlers.normal(c.first("date"));
        if (day == null) {
            day = Out.today();
        }
        JsonObject m = PunchHandlers.member(c.store, task, user);
        if (m == null) {
            throw new Echo.Fail("该用户没有参加该任务");
        }
        JsonObject k = on(c.store, task, user, day);
        String joinedOn = Out.day(Store.str(m, "create_time"));
        int missed = 0;
        int missedBefore = 0;
        Calendar cal = PunchHandlers.calendar(joinedOn.compareTo(PunchHandlers.start(t)) > 0 ? joinedOn : PunchHandlers.start(t));
        String end = PunchHandlers.end(t);
        for (String d = PunchHandlers.day(cal); d.compareTo(Out.today()) <= 0 && (end == null || d.compareTo(end) <= 0);
             cal.add(Calendar.DAY_OF_MONTH, 1), d = PunchHandlers.day(cal)) {
            if (PunchHandlers.ruleDay(t, d) && on(c.store, task, user, d) == null) {
                missed++;
                missedBefore += d.equals(Out.today()) ? 0 : 1;
            }
        }
        int streak = 0;
        int best = 0;
        String previous = null;
        for (String d : days(c.store, task, user)) {
            Calendar next = previous == null ? null : PunchHandlers.calendar(previous);
            if (next != null) {
                next.add(Calendar.DAY_OF_MONTH, 1);
            }
            streak = next != null && PunchHandlers.day(next).equals(d) ? streak + 1 : 1;
            best = Math.max(best, streak);
            previous = d;
        }
        int reviewer = Store.num(k, "remark_user_id");
        return Out.obj("userId", user, "userName", Out.name(c.store, user), "userPic", Out.pic(c.store, user), "taskId", task,
                "clockStatus", PunchHandlers.dayStatus(c.store, t, m, day), "clockId", Store.num(k, "id"),
                "clockTime", Store.str(k, "create_time", ""), "clockDays", days(c.store, task, user).size(),
                "noClockDays", missed, "failDays", missedBefore, "historySuccessiveDays", best,
                "nextClockDate", PunchHandlers.nextDay(t), "addTaskTime", Store.str(m, "create_time", ""),
                "reviewStar", Store.num(k, "remark_score"), "reviewId", reviewer == 0 ? 0 : Store.num(k, "id"));
    }

    /** The days of month (yyyy-MM) that userid (or the caller) clocked in. */
    private static JsonObject month(Call c) {
        JsonObject t = Out.need(c, "tasks", "id");
        int user = c.has("userid") ? c.num("userid", 0) : c.myId();
        String month = c.first("month") == null ? Out.today().substring(0, 7) : c.first("month");
        JsonArray out = new JsonArray();
        for (String day : days(c.store, Store.num(t, "id"), user)) {
            if (day.startsWith(month)) {
                out.add(Out.obj("time", day));
            }
        }
        return Out.obj("dateList", out);
    }

    // ---- statistics

    /** The period of type (0 today, 1 yesterday, 2 this week, 3 last week, 4 this month, 5 last month, 6 all), else startTime..endTime. */
    private static String[] period(Call c, JsonObject t) {
        String today = Out.today();
        Calendar cal = PunchHandlers.calendar(today);
        switch (c.first("type") == null ? -1 : c.num("type", -1)) {
            case 0:
                return new String[] {today, today};
            case 1:
                cal.add(Calendar.DAY_OF_MONTH, -1);
                return new String[] {PunchHandlers.day(cal), PunchHandlers.day(cal)};
            case 2:
                return new String[] {weekStart(), today};
            case 3: {
                Calendar from = PunchHandlers.calendar(weekStart());
                from.add(Calendar.DAY_OF_MONTH, -7);
                Calendar to = PunchHandlers.calendar(weekStart());
                to.add(Calendar.DAY_OF_MONTH, -1);
                return new String[] {PunchHandlers.day(from), PunchHandlers.day(to)};
            }
            case 4:
                return new String[] {today.substring(0, 8) + "01", today};
            case 5: {
                cal.set(Calendar.DAY_OF_MONTH, 1);
                cal.add(Calendar.DAY_OF_MONTH, -1);
                String to = PunchHandlers.day(cal);
                return new String[] {to.substring(0, 8) + "01", to};
            }
            case 6:
                return new String[] {PunchHandlers.start(t), today};
            default:
                String from = PunchHandlers.normal(c.first("startTime"));
                String to = PunchHandlers.normal(c.first("endTime"));
                return new String[] {from == null ? PunchHandlers.start(t) : from, to == null ? today : to};
        }
    }

    /** One day: the ok / not-ok head counts; a longer period answers "-" for both. */
    private static JsonObject numbers(Call c) {
        JsonObject t = PunchHandlers.owned(c, "task_id");
        String[] p = period(c, t);
        List<JsonObject> members = PunchHandlers.members(c.store, Store.num(t, "id"), PunchHandlers.IN);
        int real = 0;
        for (JsonObject m : members) {
            real += daysIn(c.store, Store.num(t, "id"), Store.num(m, "user_id"), p[0], p[1]) > 0 ? 1 : 0;
        }
        boolean oneDay = p[0].equals(p[1]);
        return Out.obj("need_clock_num", members.size(), "real_clock_num", real,
                "ok_num", oneDay ? String.valueOf(real) : "-", "not_ok_num", oneDay ? String.valueOf(members.size() - real) : "-");
    }

    /** clock_type 0: who clocked in the period, most days first; 1: who didn't. */
    private static JsonObject statisticsList(Call c) {
        JsonObject t = PunchHandlers.owned(c, "task_id");
        int task = Store.num(t, "id");
        String[] p = period(c, t);
        boolean oneDay = p[0].equals(p[1]);
        boolean clocked = c.num("clock_type", 0) == 0;
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : ranked(c.store, t, p[0], p[1])) {
            if ((daysIn(c.store, task, Store.num(m, "user_id"), p[0], p[1]) > 0) == clocked) {
                found.add(m);
            }
        }
        return Out.obj("list", Out.page(found, c, m -> {
            int user = Store.num(m, "user_id");
            JsonObject k = oneDay ? on(c.store, task, user, p[0]) : null;
            return Out.obj("user_pic", Out.pic(c.store, user), "username", Out.name(c.store, user),
                    "count", clocked && !oneDay ? daysIn(c.store, task, user, p[0], p[1]) + "天" : "",
                    "addTime", k != null ? Store.str(k, "create_time", "").substring(11) : Store.str(m, "create_time", ""));
        }));
    }

    /** type 2: this week's clock days; otherwise all of them. */
    private static Object ranking(Call c) {
        JsonObject t = Out.need(c, "tasks", "task_id");
        int task = Store.num(t, "id");
        boolean week = "2".equals(c.first("type"));
        String from = week ? weekStart() : "0000-00-00";
        List<JsonObject> ranked = ranked(c.store, t, from, Out.today());
        int[] place = {(c.page() - 1) * c.pageSize()};
        return Out.page(ranked, c, m -> {
            int user = Store.num(m, "user_id");
            return Out.obj("id", user, "userName", Out.name(c.store, user), "userPic", Out.pic(c.store, user),
                    "info", "已打卡" + daysIn(c.store, task, user, from, Out.today()) + "天", "new_rank", ++place[0]);
        });
    }

    // ---- picture books

    private static JsonObject owned(Store store, int user, int book) {
        return store.first("user_illustrations", u -> Store.num(u, "user_id") == user && Store.num(u, "illustration_id") == book);
    }

    /** The catalogue with isExchange 0 not bought, 2 bought but no address, 1 done. */
    private static Object books(Call c) {
        int me = c.myId();
        return Out.page(c.store.rows("illustrations"), c, b -> {
            JsonObject u = owned(c.store, me, Store.num(b, "id"));
            return Out.obj("userId", me, "illustrationId", Store.num(b, "id"), "illustrationName", Store.str(b, "name", ""),
                    "star", Store.num(b, "star"), "pic", Store.str(b, "pic", ""), "isExchange", u == null ? 0 : Store.num(u, "state"));
        });
    }

    private static Echo exchange(Call c) {
        JsonObject b = Out.need(c, "illustrations", "illustrationId");
        int me = c.myId();
        if (owned(c.store, me, Store.num(b, "id")) != null) {
            throw new Echo.Fail("已兑换过该绘本");
        }
        if (stars(c.store, me) < Store.num(b, "star")) {
            throw new Echo.Fail("星星不足");
        }
        c.store.insert("user_illustrations", Out.obj("user_id", me, "illustration_id", Store.num(b, "id"), "state", 2,
                "create_time", Store.now()));
        return Echo.ok(null, "兑换成功，请填写收货信息");
    }

    private static Echo address(Call c) {
        JsonObject b = Out.need(c, "illustrations", "illustrationId");
        JsonObject u = owned(c.store, c.myId(), Store.num(b, "id"));
        if (u == null) {
            throw new Echo.Fail("还未兑换该绘本");
        }
        u.addProperty("school_name", c.need("school_name", "请输入学校"));
        u.addProperty("grade_name", c.need("grade_name", "请输入年级"));
        u.addProperty("class_name", c.need("class_name", "请输入班级"));
        u.addProperty("state", 1);
        return Echo.ok(null, "提交成功");
    }
}
