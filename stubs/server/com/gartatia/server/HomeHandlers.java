/*
 * Part of the replacement of the app's backend, which can't be had (see ReplacementServer).
 * The home page, banners ("banners" {banner_type 1 home / 2 bases / 3 reporter / 4 punch, title,
 * path (picture), href, skip_type, type, v_type, v_series}: a banner with v_type (1 video,
 * 2 pictures, 3 audio) opens the media whose id is href in series v_series; a punch banner with
 * skip_type 1 and type 9 opens the task whose id is href; any other banner shows href as HTML),
 * the latest posts and media, the vote of the home page ("votes"), search, share texts, abuse
 * reports ("report_types", "abuse_reports") and web pages ("html" {type, url}).
 */
package com.gartatia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class HomeHandlers {

    private HomeHandlers() {
    }

    static void register(Dispatcher d) {
        d.on("app_index", HomeHandlers::index);
        d.on("app_findBannerList", c -> banners(c, c.first("banner_type")));
        d.on("app_search", HomeHandlers::search);
        d.on("app_shareInfo", HomeHandlers::share);
        d.on("app_findReportList", c -> Out.list(c.store.rows("report_types"), r -> Out.obj("id", String.valueOf(Store.num(r, "id")),
                "content", Store.str(r, "content", ""), "createTime", Store.str(r, "create_time", ""), "status", 1)));
        d.onUser("user_report", HomeHandlers::report);
        d.on("app_findHtml", c -> {
            JsonObject h = c.store.first("html", r -> String.valueOf(c.first("type")).equals(Store.str(r, "type")));
            if (h == null) {
                throw new Echo.Fail("页面不存在");
            }
            return Out.obj("id", Store.num(h, "id"), "url", Store.str(h, "url", ""));
        });
    }

    /** The banners of one place (1 home, 2 bases, 3 reporter, 4 punch). */
    static JsonArray banners(Call c, String type) {
        return Out.list(c.store.where("banners", b -> String.valueOf(type).equals(Store.str(b, "banner_type"))), b -> Out.obj(
                "id", String.valueOf(Store.num(b, "id")), "title", Store.str(b, "title", ""), "path", Store.str(b, "path", ""),
                "href", Store.str(b, "href", ""), "skip_type", Store.num(b, "skip_type"), "v_type", Store.num(b, "v_type"),
                "v_series", Store.num(b, "v_series"), "type", Store.num(b, "type"), "bannerType", Store.num(b, "banner_type"),
                "is_show", 1, "isPublish", 1, "status", 1, "wg", 0, "createTime", Store.str(b, "create_time", ""),
                "release_people", Out.name(c.store, Store.num(b, "user_id"))));
    }

    /**
     * AppIndexBean: newList (the newest posts and media, which the app opens by id: a post, or
     * with v_type the media in series v_series) is paged, the other parts come whole.
     */
    private static JsonObject index(Call c) {
        long now = System.currentTimeMillis() / 1000;
        List<JsonObject> videos = c.store.where("av_items", v -> Store.num(v, "type") == 1);
        videos.sort((a, b) -> Toggles.count(c.store, "like", AvHandlers.KIND, Store.num(b, "id"))
                - Toggles.count(c.store, "like", AvHandlers.KIND, Store.num(a, "id")));
        JsonObject hot = videos.isEmpty() ? null : videos.get(0);
        List<JsonObject> votes = Out.newest(c.store.rows("votes"));
        JsonObject vote = votes.isEmpty() ? null : votes.get(0);
        return Out.obj(
                "newList", Out.page(latest(c.store), c, r -> latest(c.store, r)),
                "hotVideo", hot == null ? null : hotVideo(c, hot),
                "recommendList", Out.list(Out.newest(c.store.where("activities", a -> Store.num(a, "is_recommend") == 1)),
                        a -> ActivityHandlers.camel(c, a)),
                "activityList", Out.list(Out.newest(c.store.where("activities", a -> Out.secs(a, "end_time") > now)),
                        a -> ActivityHandlers.camel(c, a)),
                "voteList", vote == null ? null : Out.obj("id", Store.num(vote, "id"), "title", Store.str(vote, "title", ""),
                        "rule", Store.str(vote, "rule", ""), "bannerPic", Store.str(vote, "banner_pic", ""), "type", 1,
                        "createTime", Out.secs(vote, "create_time"), "endTime", Out.secs(vote, "end_time"),
                        "status", 1, "minNumber", 1, "maxNumber", 1, "allNumber", Store.num(vote, "all_number"),
                        "isRelease", 1, "showType", 1, "isRealname", 0, "dayType", 1, "isopen", 1, "isMain", 1,
                        "index", 0, "homepage", 1, "wg", 0),
                "repoterWorkList", Out.list(Out.newest(c.store.where("works", w -> Store.num(w, "is_commend") == 1)),
                        w -> ReporterHandlers.camel(c, w)));
    }

    /** Posts and media, newest first (each row marked with the table it is from). */
    private static List<JsonObject> latest(Store store) {
        List<JsonObject> all = new ArrayList<>();
        for (String table : new String[] {"posts", "av_items"}) {
            for (JsonObject r : store.rows(table)) {
                all.add(Out.obj("table", table, "row", r, "create_time", Store.str(r, "create_time", "")));
            }
        }
        return Out.newest(all);
    }

    /** A newList entry: type 1 a post (is_show 1 = an activity show), 2 a media item. */
    private static JsonObject latest(Store store, JsonObject entry) {
        JsonObject r = entry.getAsJsonObject("row");
        boolean post = "posts".equals(Store.str(entry, "table"));
        int user = Store.num(r, "user_id");
        return Out.obj("id", Store.num(r, "id"), "title", Store.str(r, post ? "content" : "title", ""),
                "pic", post ? Out.first(Store.str(r, "pic")) : AvHandlers.cover(r), "type", post ? 1 : 2,
                "create_time", Out.secs(r, "create_time"), "username", user == 0 ? "" : Out.name(store, user),
                "realname", Store.str(Out.user(store, user), "realname", ""),
                "v_type", post ? 0 : Store.num(r, "type"), "v_series", post ? 0 : Store.num(r, "series_id"),
                "is_show", post && Store.num(r, "activity_id") > 0 ? 1 : 0);
    }

    private static JsonObject hotVideo(Call c, JsonObject v) {
        int id = Store.num(v, "id");
        return Out.obj("id", String.valueOf(id), "url", AvHandlers.media(v), "type", Store.num(v, "type"),
                "name", Store.str(v, "title", ""), "content", Store.str(v, "content", ""), "bannerPic", AvHandlers.cover(v),
                "seriesId", String.valueOf(Store.num(v, "series_id")), "userId", Store.num(v, "user_id"),
                "createTime", (int) Out.secs(v, "create_time"), "modifyTime", Out.secs(v, "create_time"),
                "vedioTime", Float.parseFloat(Store.str(v, "vedio_time", "0")),
                "likeNumber", Toggles.count(c.store, "like", AvHandlers.KIND, id),
                "collectNumber", Toggles.count(c.store, "collect", AvHandlers.KIND, id),
                "commentNumber", Comments.count(c.store, AvHandlers.KIND, id),
                "status", 1, "index", 0, "homepage", 1, "homepageTime", 0, "isRecommend", 1, "wg", 0);
    }

    /** type 1 activities, 3 subjects, 4 videos and series; name is the keyword. */
    private static Object search(Call c) {
        String name = c.first("name");
        switch (c.num("type", 0)) {
            case 1:
                return Out.page(ActivityHandlers.search(c.store, name), c, a -> ActivityHandlers.item(c, a));
            case 3:
                return Out.page(SubjectHandlers.find(c.store, null, name), c, s -> SubjectHandlers.subject(c, s));
            case 4:
                return AvHandlers.search(c, name);
            default:
                throw new Echo.Fail("未知的搜索类型");
        }
    }

    /**
     * A share text of the thing type and id name: 1 my growth path, 2 base, 3 activity, 5 video,
     * 6 post, 7 post just published (the share page after posting), 8 subject report, 9 banner,
     * 12 punch task, 13 clock-in.
     */
    private static JsonObject share(Call c) {
        String type = c.first("type");
        if ("1".equals(type)) {
            // the mine center asks without a token: then the page is nobody's in particular
            JsonObject me = c.user();
            return shareOut(c, "1", me == null ? "" : String.valueOf(Store.num(me, "id")),
                    Store.str(me, "username", "") + "的成长足迹",
                    me == null ? "" : "参加了" + MineHandlers.myActivities(c.store, Store.num(me, "id")).size() + "个活动",
                    Store.str(me, "user_pic", ""));
        }
        String[][] tables = {{"2", "bases", "title", "briefing", "icon"}, {"3", "activities", "name", "content", "icon"},
                {"5", "av_items", "title", "content", "banner_pic"}, {"6", "posts", "content", "content", "pic"},
                {"7", "posts", "content", "content", "pic"}, {"8", "subject_reports", "content", "content", "pic"},
                {"9", "banners", "title", "title", "path"}, {"12", "tasks", "title", "info", "banner_pic"},
                {"13", "clocks", "content", "content", "img"}};
        for (String[] t : tables) {
            if (t[0].equals(type)) {
                JsonObject row = Out.need(c, t[1], "id");
                String title = Store.str(row, t[2], "");
                return shareOut(c, type, String.valueOf(Store.num(row, "id")), title.length() > 30 ? title.substring(0, 30) : title,
                        Store.str(row, t[3], ""), Out.first(Store.str(row, t[4], "")));
            }
        }
        throw new Echo.Fail("不支持分享该内容");
    }

    private static JsonObject shareOut(Call c, String type, String id, String title, String content, String pic) {
        return Out.obj("title", title, "content", content.length() > 60 ? content.substring(0, 60) : content,
                "url", c.store.baseUrl + "share.do?type=" + type + "&id=" + id, "pic", pic);
    }

    /** type = what is reported (1..21), project_id = its id, type_id = the reason. */
    private static Echo report(Call c) {
        JsonObject reason = c.store.byId("report_types", c.first("type_id"));
        if (reason == null) {
            throw new Echo.Fail("请选择举报原因");
        }
        c.store.insert("abuse_reports", Out.obj("user_id", c.myId(), "reason_id", Store.num(reason, "id"),
                "type", c.first("type") == null ? "" : c.first("type"), "target", c.first("project_id"),
                "content", c.first("content") == null ? "" : c.first("content"), "create_time", Store.now()));
        return Echo.ok(null, "举报成功，我们会尽快处理");
    }
}
