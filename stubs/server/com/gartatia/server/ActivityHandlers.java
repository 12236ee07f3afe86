/*
 * Part of the replacement of the app's backend, which can't be had (see ReplacementServer).
 * Activities (活动): "activities" {base_id, name, label, icon, address, district_id, type_id,
 * age_group, money, limit_number, open_time, end_time, content, remark, link_phone, lng, lat, rank,
 * perceive, sociality, stamina, patriotic, outlook, is_recommend}, the sign-ups ("orders"
 * {order_id, activity_id, user_id, name, phone, school, grade, remake, paytype, money, state:
 * joined | unpaid | cancelled | refunded, create_time}), the evaluations ("marks" {activity_id,
 * user_id, score1..3, info, pics}), "activity_types", "districts" and the score items
 * ("score_items" {name}).
 */
package com.gartatia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class ActivityHandlers {

    static final String KIND = "activity";

    private ActivityHandlers() {
    }

    static void register(Dispatcher d) {
        d.on("app_activityList", ActivityHandlers::list);
        d.on("app_findActivityListForBase", c -> Out.obj("activityList", Out.page(Out.newest(c.store.where("activities",
                a -> Store.num(a, "base_id") == c.num("id", -1))), c, a -> item(c, a))));
        d.on("app_findActivityTypeList", c -> Out.list(c.store.rows("activity_types"),
                t -> Out.obj("id", Store.num(t, "id"), "name", Store.str(t, "name", ""), "selected", false)));
        d.on("app_findDistrictList", c -> Out.list(c.store.rows("districts"), t -> Out.obj("id", Store.num(t, "id"),
                "name", Store.str(t, "name", ""), "provinceId", Store.num(t, "province_id"), "code", Store.str(t, "code", ""),
                "status", 1, "selected", false)));
        d.on("app_activity_time", ActivityHandlers::calendar);
        d.on("app_activity_info", c -> Out.obj("activityInfo", info(c, Out.need(c, "activities", "id"))));
        d.on("app_activity_scoreList", ActivityHandlers::scores);
        d.onUser("user_collectActivity", c -> Out.toggle(c, "collect", KIND, "activities", "id", "1"));
        d.onUser("yyy", c -> Out.toggle(c, "like", KIND, "activities", "id", "1"));
        d.onUser("user_new_jion_activity", ActivityHandlers::join);
        d.onUser("getOrderInfoByOrderActId", ActivityHandlers::pay);
        d.onUser("user_findMyActivityList", ActivityHandlers::mine);
        d.onUser("user_refundActivity", c -> end(c, "refunded"));
        d.onUser("user_deleteReservationActivity", c -> end(c, "cancelled"));
        d.onUser("user_addActivityMark", ActivityHandlers::mark);
        Comments.register(d, KIND, "activities", "app_findActivityCommentList", "user_commentActivity",
                "user_addActivityReply", "user_deleteActivityComment", "user_deleteActivityReply", "app_findActivityReplyList");
    }

    // ---- shared figures

    /** The sign-ups that hold a place (joined, or waiting for payment). */
    static List<JsonObject> signUps(Store store, int activity) {
        return store.where("orders", o -> Store.num(o, "activity_id") == activity
                && ("joined".equals(Store.str(o, "state")) || "unpaid".equals(Store.str(o, "state"))));
    }

    static List<JsonObject> marks(Store store, int activity) {
        return store.where("marks", m -> Store.num(m, "activity_id") == activity);
    }

    /** [{title, score, project_id}] of the score items averaged over the marks. */
    static JsonArray scoreItems(Store store, List<JsonObject> marks, String nameKey) {
        JsonArray out = new JsonArray();
        int i = 0;
        for (JsonObject item : store.rows("score_items")) {
            i++;
            float sum = 0;
            for (JsonObject m : marks) {
                sum += Float.parseFloat(Store.str(m, "score" + i, "0"));
            }
            out.add(Out.obj(nameKey, Store.str(item, "name", ""), "score", marks.isEmpty() ? 0 : round(sum / marks.size()),
                    "project_id", Store.num(item, "id")));
        }
        return out;
    }

    /** The average of all score items of all marks. */
    static float average(Store store, List<JsonObject> marks) {
        if (marks.isEmpty()) {
            return 0;
        }
        float sum = 0;
        int n = 0;
        for (JsonObject m : marks) {
            for (int i = 1; i <= store.rows("score_items").size(); i++) {
                sum += Float.parseFloat(Store.str(m, "score" + i, "0"));
                n++;
            }
        }
        return n == 0 ? 0 : round(sum / n);
    }

    static float round(float f) {
        return Math.round(f * 10) / 10f;
    }

    static float money(JsonObject a) {
        return Float.parseFloat(Store.str(a, "money", "0"));
    }

    // ---- shapes

    /** AppActivityListBean.ActivityListBean. */
    static JsonObject item(Call c, JsonObject a) {
        JsonObject district = c.store.byId("districts", Store.num(a, "district_id"));
        JsonObject type = c.store.byId("activity_types", Store.num(a, "type_id"));
        return Out.obj("id", Store.num(a, "id"), "name", Store.str(a, "name", ""), "label", Store.str(a, "label", ""),
                "district", Store.str(a, "address", ""), "district_name", Store.str(district, "name", ""),
                "banner_pic", Store.str(a, "icon", ""), "type", Store.num(a, "type_id"), "type_name", Store.str(type, "name", ""),
                "open_time", Out.secs(a, "open_time"), "age_group", Store.num(a, "age_group"),
                "apply_number", signUps(c.store, Store.num(a, "id")).size(), "limit_number", Store.num(a, "limit_number"));
    }

    /** The camel-case activity of the home page (activityList and recommendList). */
    static JsonObject camel(Call c, JsonObject a) {
        int id = Store.num(a, "id");
        float money = money(a);
        return Out.obj("id", id, "name", Store.str(a, "name", ""), "label", Store.str(a, "label", ""),
                "address", Store.str(a, "address", ""), "bannerPic", Store.str(a, "icon", ""),
                "type", Store.num(a, "type_id"), "ageGroup", Store.num(a, "age_group"),
                "applyNumber", signUps(c.store, id).size(), "peopleNumer", signUps(c.store, id).size(),
                "limitNumber", Store.num(a, "limit_number"), "averageCollect", (int) average(c.store, marks(c.store, id)),
                "money", money, "childMoney", money, "teamMoney", money, "baseId", Store.num(a, "base_id"),
                "districtId", Store.num(a, "district_id"), "claId", Store.num(a, "type_id"),
                "longitude", Store.str(a, "lng", ""), "latitude", Store.str(a, "lat", ""),
                "openTime", Out.secs(a, "open_time"), "endTime", Out.secs(a, "end_time"),
                "createTime", Out.secs(a, "create_time"), "modifyTime", Out.secs(a, "create_time"),
                "rank", Store.num(a, "rank"), "remark", Store.str(a, "remark", ""),
                "perceive", Store.num(a, "perceive"), "sociality", Store.num(a, "sociality"),
                "stamina", Store.num(a, "stamina"), "patriotic", Store.num(a, "patriotic"), "outlook", Store.num(a, "outlook"),
                "likeNumber", Toggles.count(c.store, "like", KIND, id), "collectNumber", Toggles.count(c.store, "collect", KIND, id),
                "commentNumber", Comments.count(c.store, KIND, id), "isRecommend", Store.num(a, "is_recommend"),
                "isopen", 1, "status", 1, "homepage", 1, "index", 0, "wg", 0);
    }

    /** AppActivityInfoBean.activityInfo; banner_pic, base_name and the counts are the base's. */
    private static JsonObject info(Call c, JsonObject a) {
        int id = Store.num(a, "id");
        JsonObject base = c.store.byId("bases", Store.num(a, "base_id"));
        List<JsonObject> marks = marks(c.store, id);
        return Out.obj("id", id, "title", Store.str(a, "name", ""), "label", Store.str(a, "label", ""),
                "icon", Store.str(a, "icon", ""), "content", Store.str(a, "content", ""), "info", Store.str(a, "content", ""),
                "remark", Store.str(a, "remark", ""), "address", Store.str(a, "address", ""),
                "lng", Store.str(a, "lng", ""), "lat", Store.str(a, "lat", ""), "money", money(a),
                "link_phone", Store.str(a, "link_phone", ""), "strTime", Out.secs(a, "open_time"),
                "age", Store.num(a, "age_group"), "rank", Store.num(a, "rank"),
                "jionNum", signUps(c.store, id).size(), "limitNumber", Store.num(a, "limit_number"),
                "perceive", Store.num(a, "perceive"), "sociality", Store.num(a, "sociality"),
                "stamina", Store.num(a, "stamina"), "patriotic", Store.num(a, "patriotic"), "outlook", Store.num(a, "outlook"),
                "eva_num", marks.size(), "average_collect", String.valueOf(average(c.store, marks)),
                "soreList", scoreItems(c.store, marks, "title"),
                "is_collect", Out.mark(c, "collect", KIND, id, 1, 0), "comment_number", Comments.count(c.store, KIND, id),
                "base_id", Store.num(base, "id"), "base_name", Store.str(base, "title", ""),
                "banner_pic", Store.str(base, "icon", ""),
                "activity_number", base == null ? 0 : BaseHandlers.activitiesOf(c.store, Store.num(base, "id")).size(),
                "personNum", base == null ? 0 : BaseHandlers.people(c.store, Store.num(base, "id")));
    }

    // ---- lists

    /**
     * curTime (yyyy-MM-dd) picks one day; otherwise the filters (0 or "" = all): activity_cla_id,
     * activity_age, activity_address (district), activity_money (1 free, 2 paid), activity_time
     * (1 a week, 2 two weeks, 3 a month from now); sortType 1 = soonest first, 2 = most signed up,
     * else newest.
     */
    private static JsonObject list(Call c) {
        String day = c.first("curTime");
        String type = c.first("activity_cla_id");
        String age = c.first("activity_age");
        String district = c.first("activity_address");
        int money = c.num("activity_money", 0);
        int time = c.num("activity_time", 0);
        long now = System.currentTimeMillis() / 1000;
        long until = time == 1 ? now + 7 * 86400 : time == 2 ? now + 14 * 86400 : time == 3 ? now + 31 * 86400 : 0;
        List<JsonObject> found = Out.newest(c.store.where("activities", a -> (day == null || day.equals(Out.day(Store.str(a, "open_time"))))
                && (Out.any(type) || type.equals(Store.str(a, "type_id")))
                && (Out.any(age) || age.equals(Store.str(a, "age_group")))
                && (Out.any(district) || district.equals(Store.str(a, "district_id")))
                && (money != 1 || money(a) == 0) && (money != 2 || money(a) > 0)
                && (until == 0 || (Out.secs(a, "open_time") >= now - 86400 && Out.secs(a, "open_time") <= until))));
        String sort = c.first("sortType");
        if ("1".equals(sort)) {
            found.sort((x, y) -> Long.compare(Out.secs(x, "open_time"), Out.secs(y, "open_time")));
        } else if ("2".equals(sort)) {
            found.sort((x, y) -> signUps(c.store, Store.num(y, "id")).size() - signUps(c.store, Store.num(x, "id")).size());
        }
        return Out.obj("activityList", Out.page(found, c, a -> item(c, a)));
    }

    /** The days of the month timeStr (yyyy-MM) that have activities, with their counts. */
    private static JsonObject calendar(Call c) {
        String month = c.first("timeStr");
        Map<String, Integer> days = new TreeMap<>();
        for (JsonObject a : c.store.rows("activities")) {
            String day = Out.day(Store.str(a, "open_time"));
            if (month == null || day.startsWith(month.length() > 7 ? month.substring(0, 7) : month)) {
                days.merge(day, 1, Integer::sum);
            }
        }
        JsonArray out = new JsonArray();
        days.forEach((day, n) -> out.add(Out.obj("day", day, "activityNum", n)));
        return Out.obj("dateList", out);
    }

    private static JsonObject scores(Call c) {
        JsonObject a = Out.need(c, "activities", "id");
        List<JsonObject> marks = Out.newest(marks(c.store, Store.num(a, "id")));
        JsonArray page = Out.page(marks, c, m -> markOut(c.store, m));
        JsonArray items = scoreItems(c.store, marks, "name");
        return Out.obj("eva_num", marks.size(), "score", average(c.store, marks), "scoreList", items,
                "commList", page, "commBean", page.size() == 0 ? null : page.get(0));
    }

    private static JsonObject markOut(Store store, JsonObject m) {
        int user = Store.num(m, "user_id");
        JsonArray scores = new JsonArray();
        int i = 0;
        for (JsonObject item : store.rows("score_items")) {
            scores.add(Out.obj("name", Store.str(item, "name", ""), "score", Float.parseFloat(Store.str(m, "score" + ++i, "0"))));
        }
        return Out.obj("name", Out.name(store, user), "headimg", Out.pic(store, user), "pics", Store.str(m, "pics", ""),
                "info", Store.str(m, "info", ""), "strTime", Out.secs(m, "create_time"), "user_id", user,
                "actId", Store.num(m, "activity_id"), "scoreList", scores);
    }

    // ---- sign-up, payment, refund

    static JsonObject myOrder(Store store, int activity, int user, String state) {
        return store.first("orders", o -> Store.num(o, "activity_id") == activity && Store.num(o, "user_id") == user
                && (state == null ? !"cancelled".equals(Store.str(o, "state")) && !"refunded".equals(Store.str(o, "state"))
                : state.equals(Store.str(o, "state"))));
    }

    /**
     * Signs up with the form's name, phone, school, grade and remark (kept on the user for the next
     * form). A user without a school in the profile gets key 5 (complete the profile first). A free
     * activity is joined at once; a paid one waits for payment and answers the pay parameters.
     */
    private static Echo join(Call c) {
        JsonObject a = Out.need(c, "activities", "activity_id");
        int id = Store.num(a, "id");
        JsonObject me = c.me();
        int myId = Store.num(me, "id");
        if (Store.num(me, "class_id") == 0 && Store.num(me, "grade_id") == 0 && Store.num(me, "school_id") == 0) {
            throw new Echo.Fail(5, "请先完善个人资料");
        }
        JsonObject order = myOrder(c.store, id, myId, null);
        if (order != null && "joined".equals(Store.str(order, "state"))) {
            throw new Echo.Fail("你已报名该活动");
        }
        if (order == null) {
            int limit = Store.num(a, "limit_number");
            if (limit > 0 && signUps(c.store, id).size() >= limit) {
                throw new Echo.Fail("报名人数已满");
            }
            if (Out.secs(a, "open_time") * 1000 < System.currentTimeMillis()) {
                throw new Echo.Fail("活动已开始，不能报名");
            }
            order = Out.obj("order_id", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id + myId,
                    "activity_id", id, "user_id", myId, "money", money(a),
                    "state", money(a) > 0 ? "unpaid" : "joined", "create_time", Store.now());
            c.store.insert("orders", order);
        }
        for (String field : new String[] {"name", "phone", "school", "grade", "remake", "paytype"}) {
            if (c.first(field) != null) {
                order.addProperty(field, c.first(field));
            }
        }
        for (String field : new String[] {"name", "school", "grade"}) {
            if (c.first(field) != null) {
                me.addProperty(field, c.first(field));
            }
        }
        if (c.first("remake") != null) {
            me.addProperty("remark", c.first("remake"));
        }
        boolean paid = "unpaid".equals(Store.str(order, "state"));
        return Echo.ok(payParams(c, a, order), paid ? "报名信息已提交，请完成支付" : "报名成功");
    }

    /** Pays the caller's waiting sign-up of activity id again (type = pay channel). */
    private static JsonObject pay(Call c) {
        JsonObject a = Out.need(c, "activities", "id");
        JsonObject order = myOrder(c.store, Store.num(a, "id"), c.myId(), "unpaid");
        if (order == null) {
            throw new Echo.Fail("没有待支付的订单");
        }
        if (c.first("type") != null) {
            order.addProperty("paytype", c.first("type"));
        }
        if (c.first("remake") != null) {
            order.addProperty("remake", c.first("remake"));
        }
        return payParams(c, a, order);
    }

    /** The order as the pay channels take it (Alipay order string, WeChat PayReq values). */
    private static JsonObject payParams(Call c, JsonObject a, JsonObject order) {
        String orderId = Store.str(order, "order_id");
        String stamp = String.valueOf(System.currentTimeMillis() / 1000);
        // Unlike a backend that really charges, this stub signs nothing: appid, partnerid and sign
        // stay empty, prepayid is only the local order id, and the alipay string holds just the
        // trade number, amount and subject, with no app id or signature. Both pay channels' app
        // SDKs take a server-signed order (WeChat's PayReq needs appId, partnerId, a prepayId from
        // the pay service and sign), so these values only mirror the shape of that order.
        return Out.obj("order_id", orderId,
                "alipay", "out_trade_no=" + orderId + "&total_amount=" + money(a) + "&subject=" + Store.str(a, "name", ""),
                "appid", "", "partnerid", "", "prepayid", orderId, "noncestr", Integer.toHexString(orderId.hashCode()),
                "timestamp", stamp, "package", "Sign=WXPay", "sign", "");
    }

    /** refund (paid, not started) or cancel (free or unpaid) the caller's order_id. */
    private static Echo end(Call c, String state) {
        JsonObject order = c.store.first("orders", o -> String.valueOf(c.first("order_id")).equals(Store.str(o, "order_id")));
        if (order == null || Store.num(order, "user_id") != c.myId()) {
            throw new Echo.Fail("订单不存在");
        }
        JsonObject a = c.store.byId("activities", Store.num(order, "activity_id"));
        if (Out.secs(a, "open_time") * 1000 < System.currentTimeMillis()) {
            throw new Echo.Fail("活动已开始，不能取消");
        }
        String now = Store.str(order, "state");
        if ("refunded".equals(state) && !("joined".equals(now) && Float.parseFloat(Store.str(order, "money", "0")) > 0)) {
            throw new Echo.Fail("该订单不能退款");
        }
        if ("cancelled".equals(state) && !("unpaid".equals(now) || ("joined".equals(now) && Float.parseFloat(Store.str(order, "money", "0")) == 0))) {
            throw new Echo.Fail("该订单不能取消");
        }
        order.addProperty("state", state);
        if (c.first("remark") != null) {
            order.addProperty("refund_remark", c.first("remark"));
            order.addProperty("refund_type", c.first("type"));
        }
        return Echo.ok(null, "refunded".equals(state) ? "退款申请已提交" : "已取消报名");
    }

    /** 0 cancelled, 1 refunded, 2 pay, 3 running, 4 cancel, 5 refund, 6 evaluate, 7 evaluated, 8 evaluated, may show. */
    static int status(Store store, JsonObject order, JsonObject a) {
        String state = Store.str(order, "state");
        long now = System.currentTimeMillis() / 1000;
        int user = Store.num(order, "user_id");
        int id = Store.num(a, "id");
        if ("cancelled".equals(state)) {
            return 0;
        } else if ("refunded".equals(state)) {
            return 1;
        } else if ("unpaid".equals(state)) {
            return 2;
        } else if (now < Out.secs(a, "open_time")) {
            return Float.parseFloat(Store.str(order, "money", "0")) > 0 ? 5 : 4;
        } else if (now < Out.secs(a, "end_time")) {
            return 3;
        } else if (store.first("marks", m -> Store.num(m, "activity_id") == id && Store.num(m, "user_id") == user) == null) {
            return 6;
        }
        boolean shown = store.first("posts", p -> Store.num(p, "activity_id") == id && Store.num(p, "user_id") == user) != null;
        return shown ? 7 : 8;
    }

    private static JsonObject mine(Call c) {
        int me = c.myId();
        List<JsonObject> orders = Out.newest(c.store.where("orders", o -> Store.num(o, "user_id") == me));
        return Out.obj("activityList", Out.page(orders, c, o -> {
            JsonObject a = c.store.byId("activities", Store.num(o, "activity_id"));
            int status = status(c.store, o, a);
            return Out.obj("id", Store.num(a, "id"), "name", Store.str(a, "name", ""), "user_id", me,
                    "actStatus", status, "isopen", 1, "banner_pic", Store.str(a, "icon", ""),
                    "money", money(a), "open_time", Out.secs(a, "open_time"),
                    "className", Store.str(c.store.byId("activity_types", Store.num(a, "type_id")), "name", ""),
                    "isComment", status >= 7 ? 1 : 0, "order_id", Store.str(o, "order_id", ""),
                    "appointment_ok", status >= 3 ? 1 : 0);
        }));
    }

    /** One evaluation per sign-up, after the activity ended; text under info (multipart) or content. */
    private static Echo mark(Call c) {
        JsonObject a = Out.need(c, "activities", "actId");
        int id = Store.num(a, "id");
        int me = c.myId();
        JsonObject order = myOrder(c.store, id, me, "joined");
        if (order == null) {
            throw new Echo.Fail("你没有参加该活动");
        }
        if (status(c.store, order, a) != 6) {
            throw new Echo.Fail(Out.secs(a, "end_time") * 1000 > System.currentTimeMillis() ? "活动结束后才能评价" : "你已评价过该活动");
        }
        JsonObject m = Out.obj("activity_id", id, "user_id", me, "info", c.first("info", "content"),
                "pics", String.join(",", c.upload("pics")), "create_time", Store.now());
        for (int i = 1; i <= 3; i++) {
            m.addProperty("score" + i, c.first("score" + i) == null ? "0" : c.first("score" + i));
        }
        c.store.insert("marks", m);
        return Echo.ok(null, "评价成功");
    }

    static List<JsonObject> search(Store store, String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : Out.newest(store.rows("activities"))) {
            if (Out.matches(Store.str(a, "name"), name) || Out.matches(Store.str(a, "label"), name)) {
                out.add(a);
            }
        }
        return out;
    }
}
