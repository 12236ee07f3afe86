/*
 * Part of the replacement of the app's backend, which can't be had (see ReplacementServer).
 * The mine center: points ("points_log" {user_id, info, rank, starus 1 = gained / 0 = spent,
 * create_time}; the total is the user's rank), the points texts ("rank_info"), the growth path
 * (what the activities the user took part in trained) and the collections.
 */
package com.gartatia.server;

import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class MineHandlers {

    private MineHandlers() {
    }

    static void register(Dispatcher d) {
        d.onUser("user_findRankLogList", c -> {
            JsonObject me = c.me();
            List<JsonObject> log = Out.newest(c.store.where("points_log", p -> Store.num(p, "user_id") == Store.num(me, "id")));
            return Out.obj("user_rank", Store.num(me, "rank"), "rankList", Out.page(log, c, p -> Out.obj("id", Store.num(p, "id"),
                    "userId", Store.num(me, "id"), "info", Store.str(p, "info", ""), "rank", String.valueOf(Store.num(p, "rank")),
                    "starus", Store.num(p, "starus"), "addTime", Store.str(p, "create_time", ""))));
        });
        d.on("app_rankInfo", c -> {
            List<JsonObject> rows = c.store.rows("rank_info");
            JsonObject r = rows.isEmpty() ? null : rows.get(0);
            return Out.obj("rankInfo", Store.str(r, "info", ""), "rankRule", Store.str(r, "rule", ""),
                    "rankGrade", Store.str(r, "grade", ""));
        });
        d.onUser("user_footPrint", MineHandlers::footprint);
        d.onUser("user_myCollect", MineHandlers::collections);
    }

    /** The activities a user took part in: joined sign-ups of ended activities. */
    static List<JsonObject> myActivities(Store store, int user) {
        long now = System.currentTimeMillis() / 1000;
        return store.where("activities", a -> Out.secs(a, "end_time") < now
                && ActivityHandlers.myOrder(store, Store.num(a, "id"), user, "joined") != null);
    }

    /** The abilities the activities trained, their bases, and the share (0..1) of users with fewer activities (lead_number). */
    private static JsonObject footprint(Call c) {
        int me = c.myId();
        List<JsonObject> mine = myActivities(c.store, me);
        int[] sums = new int[5];
        String[] abilities = {"sociality", "stamina", "outlook", "perceive", "patriotic"};
        Set<Integer> bases = new HashSet<>();
        for (JsonObject a : mine) {
            for (int i = 0; i < abilities.length; i++) {
                sums[i] += Store.num(a, abilities[i]);
            }
            bases.add(Store.num(a, "base_id"));
        }
        List<JsonObject> users = c.store.rows("users");
        int behind = 0;
        for (JsonObject u : users) {
            behind += myActivities(c.store, Store.num(u, "id")).size() < mine.size() ? 1 : 0;
        }
        JsonObject out = Out.obj("activity_number", mine.size(), "base_number", bases.size(),
                "lead_number", users.size() <= 1 ? 0f : Math.round(behind * 100f / (users.size() - 1)) / 100f);
        for (int i = 0; i < abilities.length; i++) {
            out.addProperty(abilities[i], sums[i]);
        }
        return out;
    }

    /** type 1 activities, 2 bases, 3 videos the caller collected, newest first. */
    private static JsonObject collections(Call c) {
        int me = c.myId();
        int type = c.num("type", 1);
        String kind = type == 1 ? ActivityHandlers.KIND : type == 2 ? BaseHandlers.KIND : AvHandlers.KIND;
        String table = type == 1 ? "activities" : type == 2 ? "bases" : "av_items";
        List<JsonObject> rows = Out.byIds(c.store, table, Toggles.targets(c.store, "collect", kind, me));
        return Out.obj("List", Out.page(rows, c, r -> {
            int id = Store.num(r, "id");
            if (type == 1) {
                return Out.obj("id", String.valueOf(id), "type", 1, "name", Store.str(r, "name", ""),
                        "banner_pic", Store.str(r, "icon", ""), "label", Store.str(r, "label", ""),
                        "open_time", String.valueOf(Out.secs(r, "open_time")));
            } else if (type == 2) {
                JsonObject b = BaseHandlers.item(c, r);
                return Out.obj("id", String.valueOf(id), "type", 2, "name", Store.str(r, "title", ""),
                        "banner_pic", Store.str(r, "icon", ""), "label", Store.str(r, "label", ""),
                        "base_type", Store.num(r, "base_type"), "base_avgScore", b.get("average_collect"),
                        "is_like", b.get("is_like"), "like_number", b.get("like_number"), "distance", b.get("distance"));
            }
            return Out.obj("id", String.valueOf(id), "type", Store.num(r, "type"), "name", Store.str(r, "title", ""),
                    "banner_pic", AvHandlers.cover(r), "series_id", String.valueOf(Store.num(r, "series_id")));
        }));
    }
}
