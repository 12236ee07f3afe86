/*
 * Part of the replacement of the app's backend, which can't be had (see ReplacementServer).
 * Audio/video (视听): "av_series" {title, icon, type; episode = its item count} and "av_items"
 * {series_id (0 = a user's upload), user_id, type (1 video, 2 pictures, 3 audio), title, content,
 * url (the media), banner_pic (cover), pics (CSV, pictures), vedio_time (seconds), create_time},
 * with likes, collections and comments.
 */
package com.gartatia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class AvHandlers {

    static final String KIND = "video";

    private AvHandlers() {
    }

    static void register(Dispatcher d) {
        d.on("video_index", AvHandlers::index);
        d.on("video_series", AvHandlers::series);
        d.on("app_findVedioInfo", AvHandlers::seriesDetail);
        d.on("app_findVedioInfo_foreground", c -> detail(c, Out.need(c, "av_items", "id")));
        d.onUser("user_likeVedio", c -> Out.toggle(c, "like", KIND, "av_items", "id", "1"));
        d.onUser("user_collectVedio", c -> Out.toggle(c, "collect", KIND, "av_items", "id", "1"));
        d.onUser("user_addVedio", AvHandlers::add);
        Comments.register(d, KIND, "av_items", "app_findVedioCommentList", "user_commentVedio", "user_replyCommentVedio",
                "user_deleteVedioComment", "user_deleteVedioReply", "app_findVedioReplyList");
    }

    /** The picture to show for an item: its cover, else its first picture. */
    static String cover(JsonObject v) {
        return Store.str(v, "banner_pic", Out.first(Store.str(v, "pics")));
    }

    /** The media (videos, audio) or the first picture (picture items). */
    static String media(JsonObject v) {
        return Store.str(v, "url", Out.first(Store.str(v, "pics")));
    }

    /** An item of the video lists (is_like 1 = liked, 2 = not). */
    static JsonObject item(Call c, JsonObject v) {
        int id = Store.num(v, "id");
        int user = Store.num(v, "user_id");
        return Out.obj("id", id, "user_id", user, "title", Store.str(v, "title", ""), "content", Store.str(v, "content", ""),
                "username", user == 0 ? "" : Out.name(c.store, user), "user_pic", user == 0 ? "" : Out.pic(c.store, user),
                "banner_pic", cover(v), "vedio_url", media(v), "vedio_time", Float.parseFloat(Store.str(v, "vedio_time", "0")),
                "type", Store.num(v, "type"), "series_id", Store.num(v, "series_id"),
                "create_time", Store.str(v, "create_time", ""), "is_like", Out.mark(c, "like", KIND, id, 1, 2),
                "like_number", Toggles.count(c.store, "like", KIND, id), "comment_number", Comments.count(c.store, KIND, id),
                "like_list", Out.likeList(c.store, "like", KIND, id));
    }

    static JsonObject seriesOut(JsonObject s) {
        return Out.obj("id", Store.num(s, "id"), "title", Store.str(s, "title", ""), "icon", Store.str(s, "icon", ""));
    }

    static List<JsonObject> episodes(Store store, int series) {
        List<JsonObject> out = store.where("av_items", v -> series != 0 && Store.num(v, "series_id") == series);
        out.sort((a, b) -> Store.num(a, "id") - Store.num(b, "id"));
        return out;
    }

    /** The items of a content type, newest first, and on page 1 also its series. */
    private static JsonObject index(Call c) {
        String type = c.first("type");
        List<JsonObject> items = Out.newest(c.store.where("av_items", v -> Out.any(type) || type.equals(Store.str(v, "type"))));
        List<JsonObject> series = c.store.where("av_series", s -> Out.any(type) || type.equals(Store.str(s, "type")));
        return Out.obj("video", Out.page(items, c, v -> item(c, v)),
                "seriesList", c.page() == 1 ? Out.list(series, AvHandlers::seriesOut) : new JsonArray());
    }

    /**
     * With id: the episodes of that series (or of the item's series) as {seriList:[{id, title,
     * icon}]}. With name: the series whose title holds it, in the collection-list shape.
     */
    private static JsonObject series(Call c) {
        if (c.first("id") == null) {
            String name = c.first("name");
            List<JsonObject> found = c.store.where("av_series", s -> Out.matches(Store.str(s, "title"), name));
            return Out.obj("seriList", Out.page(found, c, s -> Out.obj("id", String.valueOf(Store.num(s, "id")),
                    "name", Store.str(s, "title", ""), "banner_pic", Store.str(s, "icon", ""), "type", Store.num(s, "type"),
                    "series_id", String.valueOf(Store.num(s, "id")))));
        }
        JsonObject s = c.store.byId("av_series", c.first("id"));
        if (s == null) {
            s = c.store.byId("av_series", Store.num(Out.need(c, "av_items", "id"), "series_id"));
        }
        int series = Store.num(s, "id");
        return Out.obj("seriList", Out.page(episodes(c.store, series), c, v -> Out.obj("id", String.valueOf(Store.num(v, "id")),
                "title", Store.str(v, "title", ""), "icon", cover(v))));
    }

    /** A series episode by id, or the first episode of series_id. */
    private static JsonObject seriesDetail(Call c) {
        JsonObject v = c.store.byId("av_items", c.first("id"));
        if (v == null) {
            JsonObject s = c.store.byId("av_series", c.first("series_id"));
            List<JsonObject> all = episodes(c.store, Store.num(s, "id"));
            if (all.isEmpty()) {
                throw new Echo.Fail("内容不存在或已删除");
            }
            v = all.get(0);
        }
        return detail(c, v);
    }

    /** AvModule.Detail (like_status, is_collect 1 = yes). */
    static JsonObject detail(Call c, JsonObject v) {
        int id = Store.num(v, "id");
        int user = Store.num(v, "user_id");
        JsonObject series = c.store.byId("av_series", Store.num(v, "series_id"));
        List<JsonObject> episodes = episodes(c.store, Store.num(series, "id"));
        JsonArray list = new JsonArray();
        for (JsonObject e : episodes) {
            list.add(item(c, e));
        }
        return Out.obj("id", String.valueOf(id), "name", Store.str(v, "title", Store.str(series, "title", "")),
                "username", user == 0 ? "" : Out.name(c.store, user), "user_pic", user == 0 ? "" : Out.pic(c.store, user),
                "content", Store.str(v, "content", ""), "url", media(v),
                "episode", series == null ? "" : String.valueOf(episodes.size()),
                "vedio_time", Float.parseFloat(Store.str(v, "vedio_time", "0")), "type", Store.num(v, "type"),
                "is_collect", Out.mark(c, "collect", KIND, id, 1, 0), "like_status", Out.mark(c, "like", KIND, id, 1, 0),
                "series_id", Store.num(v, "series_id"), "banner_pic", cover(v),
                "like_number", String.valueOf(Toggles.count(c.store, "like", KIND, id)),
                "comment_number", Comments.count(c.store, KIND, id), "create_time", Store.str(v, "create_time", ""),
                "episodeList", list, "finePersonList", Out.likeList(c.store, "like", KIND, id),
                "info", Out.imgs(Store.str(v, "pics", "")));
    }

    /** A user's upload: url (the media) and banner_pic (cover), or banner_pic[] (pictures). */
    private static Echo add(Call c) {
        int type = c.num("type", 1);
        List<String> media = c.upload("url");
        List<String> pics = c.upload("banner_pic");
        if (media.isEmpty() && pics.isEmpty()) {
            throw new Echo.Fail("请选择要上传的文件");
        }
        String content = c.first("content") == null ? "" : c.first("content");
        JsonObject v = Out.obj("series_id", 0, "user_id", c.myId(), "type", type,
                "title", content.length() > 20 ? content.substring(0, 20) : content, "content", content,
                "url", media.isEmpty() ? "" : media.get(0), "banner_pic", pics.isEmpty() ? "" : pics.get(0),
                "pics", media.isEmpty() ? String.join(",", pics) : "", "vedio_time", 0, "create_time", Store.now());
        c.store.insert("av_items", v);
        return Echo.ok(null, "发布成功");
    }

    /** The uploads of a user ({vedioList}). */
    static JsonObject publishList(Call c, int user) {
        List<JsonObject> items = Out.newest(c.store.where("av_items", v -> Store.num(v, "user_id") == user));
        return Out.obj("vedioList", Out.page(items, c, v -> item(c, v)));
    }

    /** app_search type 4: items and series whose title holds the name. */
    static JsonObject search(Call c, String name) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject v : Out.newest(c.store.rows("av_items"))) {
            if (Out.matches(Store.str(v, "title"), name) || Out.matches(Store.str(v, "content"), name)) {
                items.add(v);
            }
        }
        JsonArray page = Out.page(items, c, v -> item(c, v));
        JsonArray series = Out.list(c.store.where("av_series", s -> Out.matches(Store.str(s, "title"), name)),
                s -> Out.obj("id", Store.num(s, "id"), "title", Store.str(s, "title", ""), "pic", Store.str(s, "icon", ""),
                        "type", Store.num(s, "type"), "episode", String.valueOf(episodes(c.store, Store.num(s, "id")).size()),
                        "status", 1, "createTime", Store.str(s, "create_time", ""), "modifyTime", Store.str(s, "create_time", "")));
        return Out.obj("vedioBean", page.size() == 0 ? null : page.get(0), "vedioList", page,
                "seriesList", c.page() == 1 ? series : new JsonArray());
    }
}
