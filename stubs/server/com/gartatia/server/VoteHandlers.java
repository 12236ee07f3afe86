/*
 * Part of the replacement of the app's backend, which can't be had (see ReplacementServer).
 * The vote module (投票): "votes" {title, rule, banner_pic, all_number, create_time, end_time},
 * their choices "vote_options" {vote_id, name, pic, info} and the ballots "vote_ballots"
 * {vote_id, option_id, user_id, create_time}; one ballot per user, vote and day.
 */
package com.gartatia.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class VoteHandlers {

    private VoteHandlers() {
    }

    static void register(Dispatcher d) {
        d.on("app_voteList", c -> Out.page(Out.newest(c.store.where("votes",
                v -> Out.matches(Store.str(v, "title", ""), c.first("title")))), c, v -> vote(v)));
        d.on("app_voteInfo", VoteHandlers::info);
        d.onUser("user_vote", VoteHandlers::ballot);
        d.on("app_voteRank", c -> Out.page(ranked(c.store, Store.num(Out.need(c, "votes", "vote_id"), "id")), c,
                o -> option(c.store, o)));
    }

    /** VoteVO (camel case, times in seconds), the names of the home page's vote. */
    private static JsonObject vote(JsonObject v) {
        return Out.obj("id", Store.num(v, "id"), "title", Store.str(v, "title", ""), "rule", Store.str(v, "rule", ""),
                "bannerPic", Store.str(v, "banner_pic", ""), "endTime", Out.secs(v, "end_time"),
                "allNumber", Store.num(v, "all_number"), "maxNumber", 1);
    }

    private static JsonObject option(Store store, JsonObject o) {
        return Out.obj("id", Store.num(o, "id"), "name", Store.str(o, "name", ""), "pic", Store.str(o, "pic", ""),
                "info", Store.str(o, "info", ""), "number", ballots(store, Store.num(o, "id")));
    }

    private static JsonObject info(Call c) {
        JsonObject v = Out.need(c, "votes", "vote_id");
        JsonObject out = vote(v);
        out.add("options", Out.list(options(c.store, Store.num(v, "id")), o -> option(c.store, o)));
        return out;
    }

    private static Object ballot(Call c) {
        JsonObject v = Out.need(c, "votes", "vote_id");
        int vote = Store.num(v, "id");
        JsonObject o = c.store.byId("vote_options", c.first("option_id"));
        if (o == null || Store.num(o, "vote_id") != vote) {
            throw new Echo.Fail("投票选项不存在");
        }
        if (Out.secs(v, "end_time") < System.currentTimeMillis() / 1000) {
            throw new Echo.Fail("投票已结束");
        }
        int me = c.myId();
        String today = Out.today();
        if (c.store.first("vote_ballots", b -> Store.num(b, "vote_id") == vote && Store.num(b, "user_id") == me
                && Out.day(Store.str(b, "create_time")).equals(today)) != null) {
            throw new Echo.Fail("今天已经投过票了");
        }
        c.store.insert("vote_ballots", Out.obj("vote_id", vote, "option_id", Store.num(o, "id"), "user_id", me,
                "create_time", Store.now()));
        v.addProperty("all_number", Store.num(v, "all_number") + 1);
        return Echo.ok(null, "投票成功");
    }

    private static List<JsonObject> options(Store store, int vote) {
        return store.where("vote_options", o -> Store.num(o, "vote_id") == vote);
    }

    /** The options, most ballots first. */
    private static List<JsonObject> ranked(Store store, int vote) {
        List<JsonObject> out = new ArrayList<>(options(store, vote));
        out.sort((a, b) -> ballots(store, Store.num(b, "id")) - ballots(store, Store.num(a, "id")));
        return out;
    }

    private static int ballots(Store store, int option) {
        return store.where("vote_ballots", b -> Store.num(b, "option_id") == option).size();
    }
}
