/*
 * Part of the replacement of the app's backend, which can't be had (see ReplacementServer).
 * Bases (基地): "bases" {title, icon, label, briefing, info, address, lng, lat, district_id,
 * first_cls, second_cls (ids of "base_classes" {name, parent_id}), base_type, is_fine (2 =
 * featured), rank (its points, 积分, which the ranking orders by), open_time (text), marks [{name,
 * icon}]}. Scores come from the evaluations of the base's activities; likes (favour) and
 * collections are per user.
 */
package com.gartatia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class BaseHandlers {

    static final String KIND = "base";

    private BaseHandlers() {
    }

    static void register(Dispatcher d) {
        d.on("app_baseList", BaseHandlers::list);
        d.on("app_baseInfo", c -> info(c, Out.need(c, "bases", "id")));
        // the map's pins: the bases with an activity still open for sign-up
        d.on("app_findBaseList", c -> Out.list(c.store.where("bases", b -> hasOpenActivity(c.store, b)), b -> Out.obj("id", Store.num(b, "id"),
                "lat", Store.str(b, "lat", ""), "lng", Store.str(b, "lng", ""), "address", Store.str(b, "address", ""),
                "distance", Math.round(distance(c, b) * 1000))));
        d.on("app_base_type", BaseHandlers::classes);
        d.onUser("user_collectBase", c -> Out.toggle(c, "collect", KIND, "bases", "id", "0"));
        d.onUser("user_favour", c -> Out.toggle(c, "favour", KIND, "bases", "base_id", "0"));
        d.onUser("xxx", c -> Out.toggle(c, "favour", KIND, "bases", "id", "1"));
        Comments.register(d, KIND, "bases", "app_findBaseCommentList", "user_addBaseComment", "user_replyCommentBase",
                "user_deleteBaseComment", "user_deleteBaseReply", "app_findBaseReplyList");
    }

    // ---- figures

    static List<JsonObject> activitiesOf(Store store, int base) {
        return store.where("activities", a -> Store.num(a, "base_id") == base);
    }

    static boolean hasOpenActivity(Store store, JsonObject b) {
        long now = System.currentTimeMillis() / 1000;
        for (JsonObject a : activitiesOf(store, Store.num(b, "id"))) {
            if (Out.secs(a, "open_time") > now) {
                return true;
            }
        }
        return false;
    }

    /** Everyone signed up to the base's activities. */
    static int people(Store store, int base) {
        Set<Integer> users = new HashSet<>();
        for (JsonObject a : activitiesOf(store, base)) {
            for (JsonObject o : ActivityHandlers.signUps(store, Store.num(a, "id"))) {
                users.add(Store.num(o, "user_id"));
            }
        }
        return users.size();
    }

    static List<JsonObject> marks(Store store, int base) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : activitiesOf(store, base)) {
            out.addAll(ActivityHandlers.marks(store, Store.num(a, "id")));
        }
        return out;
    }

    static float score(Store store, JsonObject b) {
        return ActivityHandlers.average(store, marks(store, Store.num(b, "id")));
    }

    /** Kilometres from the caller's lng/lat (some screens send them swapped; a latitude above 90 can't be). */
    static double distance(Call c, JsonObject b) {
        double lat = parse(c.first("lat"));
        double lng = parse(c.first("lng"));
        if (Math.abs(lat) > 90) {
            double t = lat;
            lat = lng;
            lng = t;
        }
        double bLat = parse(Store.str(b, "lat"));
        double bLng = parse(Store.str(b, "lng"));
        if ((lat == 0 && lng == 0) || (bLat == 0 && bLng == 0)) {
            return 0;
        }
        double p1 = Math.toRadians(lat);
        double p2 = Math.toRadians(bLat);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(bLng - lng) / 2), 2);
        return Math.round(6371 * 2 * Math.asin(Math.sqrt(a)) * 10) / 10.0;
    }

    private static double parse(String s) {
        try {
            return s == null ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A base's price: the lowest fee of its activities (0 without any). */
    static int price(Store store, JsonObject b) {
        int low = Integer.MAX_VALUE;
        for (JsonObject a : activitiesOf(store, Store.num(b, "id"))) {
            low = Math.min(low, Store.num(a, "money"));
        }
        return low == Integer.MAX_VALUE ? 0 : low;
    }

    /** All bases best first: most points, then best scored. */
    static List<JsonObject> ranking(Store store) {
        List<JsonObject> all = new ArrayList<>(store.rows("bases"));
        all.sort((x, y) -> {
            int p = Store.num(y, "rank") - Store.num(x, "rank");
            return p != 0 ? p : Float.compare(score(store, y), score(store, x));
        });
        return all;
    }

    // ---- shapes

    /** AppBaseListBean (is_like 1 = liked, rank = points); also the base entry of my collections. */
    static JsonObject item(Call c, JsonObject b) {
        int id = Store.num(b, "id");
        return Out.obj("id", id, "title", Store.str(b, "title", ""), "icon", Store.str(b, "icon", ""),
                "average_collect", score(c.store, b), "distance", distance(c, b) + "km",
                "rank", Store.num(b, "rank"), "info", Store.str(b, "label", ""),
                "is_like", Out.mark(c, "favour", KIND, id, 1, 0), "like_number", Toggles.count(c.store, "favour", KIND, id),
                "is_fine", Store.num(b, "is_fine"));
    }

    /** AppBaseInfoBean. */
    private static JsonObject info(Call c, JsonObject b) {
        JsonObject out = detail(c, b);
        JsonArray marks = new JsonArray();
        for (JsonElement m : tags(b)) {
            marks.add(Out.obj("name", Store.str(m.getAsJsonObject(), "name", ""), "icon", Store.str(m.getAsJsonObject(), "icon", "")));
        }
        out.add("markList", marks);
        out.add("soreList", ActivityHandlers.scoreItems(c.store, marks(c.store, Store.num(b, "id")), "title"));
        return out;
    }

    private static JsonArray tags(JsonObject b) {
        return b.has("marks") && b.get("marks").isJsonArray() ? b.getAsJsonArray("marks") : new JsonArray();
    }

    /** AppBaseInfoBean's fields. */
    private static JsonObject detail(Call c, JsonObject b) {
        int id = Store.num(b, "id");
        long now = System.currentTimeMillis() / 1000;
        int current = 0;
        for (JsonObject a : activitiesOf(c.store, id)) {
            current += Out.secs(a, "end_time") > now ? 1 : 0;
        }
        float score = score(c.store, b);
        return Out.obj("id", id, "title", Store.str(b, "title", ""), "icon", Store.str(b, "icon", ""),
                "info", Store.str(b, "info", ""), "label", Store.str(b, "label", ""), "briefing", Store.str(b, "briefing", ""),
                "address", Store.str(b, "address", ""), "lng", Store.str(b, "lng", ""), "lat", Store.str(b, "lat", ""),
                "distance", distance(c, b), "allScore", score, "starLevel", score, "open_time", Store.str(b, "open_time", ""),
                "is_collection", Out.mark(c, "collect", KIND, id, 1, 0), "is_favour", Out.mark(c, "favour", KIND, id, 1, 0),
                "favourNum", Toggles.count(c.store, "favour", KIND, id), "personNum", people(c.store, id),
                "commentNum", Comments.count(c.store, KIND, id), "activityNum", activitiesOf(c.store, id).size(),
                "curActivityNum", current,
                "curTopicNum", c.store.where("subjects", s -> Store.num(s, "base_id") == id).size(),
                "is_fine", Store.num(b, "is_fine"));
    }

    /**
     * Filters (0 or "" = all): name (keyword), baseType, areaId (district), baseCla ("first" or
     * "first,second" class names); sortType (the list's sort tab) 0 = as stored, 1 = cheapest,
     * 2 = best scored, 3 = nearest; 4 = the ranking.
     */
    private static JsonArray list(Call c) {
        String name = c.first("name");
        String type = c.first("baseType");
        String area = c.first("areaId");
        String cla = c.first("baseCla");
        String[] names = cla == null ? new String[0] : cla.split(",");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject b : c.store.rows("bases")) {
            String first = Store.str(c.store.byId("base_classes", Store.num(b, "first_cls")), "name", "");
            String second = Store.str(c.store.byId("base_classes", Store.num(b, "second_cls")), "name", "");
            if (Out.matches(Store.str(b, "title"), name) && (Out.any(type) || type.equals(Store.str(b, "base_type")))
                    && (Out.any(area) || area.equals(Store.str(b, "district_id")))
                    && (names.length < 1 || names[0].isEmpty() || names[0].equals(first))
                    && (names.length < 2 || names[1].isEmpty() || names[1].equals(second))) {
                found.add(b);
            }
        }
        String sort = c.first("sortType");
        if ("4".equals(sort)) {
            List<JsonObject> ranked = ranking(c.store);
            found.sort((x, y) -> ranked.indexOf(x) - ranked.indexOf(y));
        } else if ("1".equals(sort)) {
            found.sort((x, y) -> Integer.compare(price(c.store, x), price(c.store, y)));
        } else if ("2".equals(sort)) {
            found.sort((x, y) -> Float.compare(score(c.store, y), score(c.store, x)));
        } else if ("3".equals(sort)) {
            found.sort((x, y) -> Double.compare(distance(c, x), distance(c, y)));
        }
        return Out.page(found, c, b -> item(c, b));
    }

    private static JsonObject classes(Call c) {
        JsonArray first = new JsonArray();
        for (JsonObject f : c.store.where("base_classes", r -> Store.num(r, "parent_id") == 0)) {
            int id = Store.num(f, "id");
            first.add(Out.obj("id", id, "name", Store.str(f, "name", ""), "secondCls", Out.list(
                    c.store.where("base_classes", r -> Store.num(r, "parent_id") == id),
                    s -> Out.obj("id", Store.num(s, "id"), "name", Store.str(s, "name", "")))));
        }
        return Out.obj("firstCls", first);
    }
}
