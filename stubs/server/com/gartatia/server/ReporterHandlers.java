/*
 * Part of the replacement of the app's backend, which can't be had (see ReplacementServer).
 * Young reporters (小记者): "works" {user_id, type (1 report, 2 photo, 3 painting), title,
 * content, img (CSV), theme_id, is_commend, create_time}, "themes" {title, pic, create_time},
 * "topics" {title, info, info_pic, banner_pic, endtime} with yes/no votes ("topic_votes" {topic_id,
 * user_id, answer 1 yes / 2 no}), "media" (outlets), and reporter certification on the user
 * (auth_status 1 not asked, 2 asked, 3 certified, 4 refused; media_id, reporter_no, description, life_pic).
 */
package com.gartatia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class ReporterHandlers {

    static final String KIND = "works";
    static final String TOPIC = "topic";

    private ReporterHandlers() {
    }

    static void register(Dispatcher d) {
        d.on("app_reporterIndex", ReporterHandlers::home);
        d.on("app_reporters", c -> Out.page(reporters(c.store), c, u -> reporter(c.store, u)));
        d.on("app_findMoreList", ReporterHandlers::more);
        // 优秀作品: the featured works, whose "more" lists ask for is_commend 1
        d.on("app_worksIndex", c -> works(c, c.store.where("works", w -> Store.num(w, "is_commend") == 1), true));
        d.on("app_worksInfo", ReporterHandlers::detail);
        d.onUser("user_findMyWorkList", c -> works(c, byUser(c.store, c.myId()), false));
        d.on("app_otherWorks", c -> works(c, byUser(c.store, Store.num(Out.need(c, "users", "other_uid", "user_id"), "id")), false));
        d.on("app_findWorksByTheme", c -> works(c, c.store.where("works",
                w -> Store.num(w, "theme_id") == Store.num(Out.need(c, "themes", "theme_id"), "id")), false));
        d.onUser("user_likeWorks", c -> Out.toggle(c, "like", KIND, "works", "id", "1"));
        d.onUser("user_publishWorks", ReporterHandlers::publish);
        d.onUser("user_authReporter", ReporterHandlers::auth);
        d.on("app_findMediaList", c -> Out.list(c.store.rows("media"), m -> Out.obj("id", String.valueOf(Store.num(m, "id")),
                "name", Store.str(m, "name", ""), "status", 1, "createTime", Store.str(m, "create_time", ""),
                "modifyTime", Store.str(m, "create_time", ""))));
        d.on("app_topicInfo", ReporterHandlers::topic);
        d.onUser("user_likeTopic", c -> Out.toggle(c, "like", TOPIC, "topics", "topicId", "1"));
        d.onUser("user_topicAnswer", ReporterHandlers::vote);
        d.on("app_topicAnswerResult", c -> result(c.store, Store.num(Out.need(c, "topics", "topic_id"), "id")));
        // the works detail has no list call of its own: its comments come with app_worksInfo
        Comments.register(d, KIND, "works", null, "user_commentWorks", "user_replyWorksComment",
                "user_deleteWorksComment", "user_deleteWorksReply", "app_worksReplyList");
        Comments.register(d, TOPIC, "topics", "app_topicCommentList", "user_commentTopic", "user_replyTopicComment",
                "user_deleteTopicComment", "user_deleteTopicReply", "app_topicReplyList");
    }

    static List<JsonObject> byUser(Store store, int user) {
        return store.where("works", w -> Store.num(w, "user_id") == user);
    }

    static List<JsonObject> reporters(Store store) {
        return store.where("users", u -> Store.num(u, "auth_status") == 3);
    }

    static JsonObject reporter(Store store, JsonObject u) {
        return Out.obj("id", String.valueOf(Store.num(u, "id")), "name", Store.str(u, "realname", Store.str(u, "username", "")),
                "info", Store.str(u, "description", ""), "life_pic", Out.first(Store.str(u, "life_pic")),
                "media_name", Store.str(store.byId("media", Store.num(u, "media_id")), "name", ""));
    }

    /** ReportItem / PhotoItem / PaintingItem (is_like 2 = liked, 1 = not). */
    static JsonObject item(Call c, JsonObject w) {
        int id = Store.num(w, "id");
        return Out.obj("id", String.valueOf(id), "title", Store.str(w, "title", ""), "banner_pic", Out.first(Store.str(w, "img")),
                "username", Out.name(c.store, Store.num(w, "user_id")), "create_time", Store.str(w, "create_time", ""),
                "is_like", Out.mark(c, "like", KIND, id, 2, 1), "like_number", Toggles.count(c.store, "like", KIND, id));
    }

    /** The camel-case works of the home page (repoterWorkList). */
    static JsonObject camel(Call c, JsonObject w) {
        int id = Store.num(w, "id");
        return Out.obj("id", id, "img", Store.str(w, "img", ""), "bannerPic", Out.first(Store.str(w, "img")),
                "themeId", String.valueOf(Store.num(w, "theme_id")), "title", Store.str(w, "title", ""),
                "description", Store.str(w, "content", ""), "type", Store.num(w, "type"),
                "createTime", Store.str(w, "create_time", ""), "modifyTime", Store.str(w, "create_time", ""),
                "commendTime", Store.str(w, "create_time", ""), "isCommend", Store.num(w, "is_commend"),
                "commentNumber", Comments.count(c.store, KIND, id), "likeNumber", Toggles.count(c.store, "like", KIND, id),
                "collectNumber", 0, "userId", Store.num(w, "user_id"), "status", 1, "index", 0, "homepage", 1);
    }

    private static List<JsonObject> ofType(List<JsonObject> works, int type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject w : Out.newest(works)) {
            if (Store.num(w, "type") == type) {
                out.add(w);
            }
        }
        return out;
    }

    /** ReporterWorksDetail of work_id (is_like 2 = liked), with all its comments. */
    private static JsonObject detail(Call c) {
        JsonObject w = Out.need(c, "works", "work_id");
        int id = Store.num(w, "id");
        JsonObject author = c.store.byId("users", Store.num(w, "user_id"));
        return Out.obj("id", String.valueOf(id), "user_pic", Store.str(author, "user_pic", ""),
                "username", Store.str(author, "username", ""),
                "school_name", author == null ? "" : Store.str(UserHandlers.info(c.store, author, false), "schoolName", ""),
                "title", Store.str(w, "title", ""), "description", Store.str(w, "content", ""),
                "create_time", Store.str(w, "create_time", ""), "img", Store.str(w, "img", ""),
                "comment_number", String.valueOf(Comments.count(c.store, KIND, id)),
                "like_number", String.valueOf(Toggles.count(c.store, "like", KIND, id)),
                "is_like", Out.mark(c, "like", KIND, id, 2, 1), "like_list", Out.likeList(c.store, "like", KIND, id),
                "commentList", Comments.all(c.store, KIND, id));
    }

    /** ReporterUserWorks: all of the given works by type (the app trims them and sets more*), themes on the index. */
    private static JsonObject works(Call c, List<JsonObject> works, boolean withThemes) {
        List<JsonObject> reports = ofType(works, 1);
        List<JsonObject> photos = ofType(works, 2);
        List<JsonObject> paintings = ofType(works, 3);
        return Out.obj("reportList", Out.list(reports, w -> item(c, w)), "photoList", Out.list(photos, w -> item(c, w)),
                "pictureList", Out.list(paintings, w -> item(c, w)),
                "themeList", withThemes ? Out.list(c.store.rows("themes"), t -> Out.obj("id", String.valueOf(Store.num(t, "id")),
                        "title", Store.str(t, "title", ""), "pic", Store.str(t, "pic", ""),
                        "createtime", Store.str(t, "create_time", ""), "wq", "", "status", 1, "isshow", 1)) : new JsonArray(),
                "moreReport", false, "morePhoto", false, "morePainting", false);
    }

    /** type 1/2/3 works, filtered by user_id, is_commend ("1" = featured only) and title. */
    private static JsonArray more(Call c) {
        int type = c.num("type", 1);
        String user = c.first("user_id");
        boolean featured = "1".equals(c.first("is_commend"));
        String title = c.first("title");
        List<JsonObject> found = Out.newest(c.store.where("works", w -> Store.num(w, "type") == type
                && (Out.any(user) || user.equals(Store.str(w, "user_id"))) && (!featured || Store.num(w, "is_commend") == 1)
                && Out.matches(Store.str(w, "title"), title)));
        return Out.page(found, c, w -> item(c, w));
    }

    /**
     * ReporterHome: the reports (paged), and the topics, featured works (worksItems) and certified
     * reporters (selfList) on every page.
     */
    private static JsonObject home(Call c) {
        List<JsonObject> featured = Out.newest(c.store.where("works", w -> Store.num(w, "is_commend") == 1));
        return Out.obj("reportList", Out.page(ofType(c.store.rows("works"), 1), c, w -> item(c, w)),
                "topicList", Out.list(Out.newest(c.store.rows("topics")), t -> Out.obj("id", String.valueOf(Store.num(t, "id")),
                        "bannerPic", Store.str(t, "banner_pic", Store.str(t, "info_pic", "")), "title", Store.str(t, "title", ""))),
                "worksItems", Out.list(featured, w -> Out.obj("id", String.valueOf(Store.num(w, "id")),
                        "bannerPic", Out.first(Store.str(w, "img")), "title", Store.str(w, "title", ""), "type", Store.num(w, "type"))),
                "selfList", Out.list(reporters(c.store), u -> reporter(c.store, u)));
    }

    /** img[] with type 1 report, 2 photo, 3 painting. */
    private static Echo publish(Call c) {
        int type = c.num("type", 0);
        if (type < 1 || type > 3) {
            throw new Echo.Fail("请选择作品类型");
        }
        List<String> imgs = c.upload("img");
        if (imgs.isEmpty()) {
            throw new Echo.Fail("请选择图片");
        }
        c.store.insert("works", Out.obj("user_id", c.myId(), "type", type, "title", c.need("title", "请输入标题"),
                "content", c.first("content") == null ? "" : c.first("content"), "img", String.join(",", imgs),
                "theme_id", 0, "is_commend", 0, "create_time", Store.now()));
        return Echo.ok(null, "发布成功");
    }

    /** The request waits for review: auth_status 2. */
    private static Echo auth(Call c) {
        JsonObject me = c.me();
        if (Store.num(me, "auth_status") == 3) {
            throw new Echo.Fail("你已是认证记者");
        }
        JsonObject media = c.store.byId("media", c.first("media_id"));
        if (media == null) {
            throw new Echo.Fail("请选择所属媒体");
        }
        List<String> pics = c.upload("life_pic");
        if (pics.isEmpty()) {
            throw new Echo.Fail("请上传生活照");
        }
        me.addProperty("realname", c.need("realname", "请输入真实姓名"));
        me.addProperty("media_id", Store.num(media, "id"));
        me.addProperty("reporter_no", c.first("reporter_no") == null ? "" : c.first("reporter_no"));
        me.addProperty("description", c.first("description") == null ? "" : c.first("description"));
        me.addProperty("life_pic", String.join(",", pics));
        me.addProperty("auth_status", 2);
        return Echo.ok(null, "申请已提交，请等待审核");
    }

    /** ReporterTopicDetail: is_like 2 = liked, is_join 2 = voted; endtime as yyyy.MM.dd HH:mm:ss. */
    private static JsonObject topic(Call c) {
        JsonObject t = Out.need(c, "topics", "id");
        int id = Store.num(t, "id");
        int me = Out.viewer(c);
        boolean voted = c.store.first("topic_votes", v -> Store.num(v, "topic_id") == id && Store.num(v, "user_id") == me) != null;
        return Out.obj("id", String.valueOf(id), "title", Store.str(t, "title", ""), "info", Store.str(t, "info", ""),
                "info_pic", Store.str(t, "info_pic", ""), "endtime", Store.str(t, "endtime", "").replace('-', '.'),
                "join_number", String.valueOf(votes(c.store, id).size()),
                "comment_number", String.valueOf(Comments.count(c.store, TOPIC, id)),
                "like_number", String.valueOf(Toggles.count(c.store, "like", TOPIC, id)),
                "is_like", Out.mark(c, "like", TOPIC, id, 2, 1), "is_join", voted ? 2 : 1,
                "result", voted ? result(c.store, id) : null, "like_list", Out.likeList(c.store, "like", TOPIC, id));
    }

    static List<JsonObject> votes(Store store, int topic) {
        return store.where("topic_votes", v -> Store.num(v, "topic_id") == topic);
    }

    private static Echo vote(Call c) {
        JsonObject t = Out.need(c, "topics", "id");
        int id = Store.num(t, "id");
        int me = c.myId();
        if (Out.secs(t, "endtime") * 1000 < System.currentTimeMillis()) {
            throw new Echo.Fail("投票已截止");
        }
        if (c.store.first("topic_votes", v -> Store.num(v, "topic_id") == id && Store.num(v, "user_id") == me) != null) {
            throw new Echo.Fail("你已投过票");
        }
        c.store.insert("topic_votes", Out.obj("topic_id", id, "user_id", me, "answer", "1".equals(c.first("answer")) ? 1 : 2,
                "create_time", Store.now()));
        return Echo.ok(null, "投票成功");
    }

    /** VoteResult: the yes and no shares (0..1). */
    static JsonObject result(Store store, int topic) {
        List<JsonObject> all = votes(store, topic);
        int yes = 0;
        for (JsonObject v : all) {
            yes += Store.num(v, "answer") == 1 ? 1 : 0;
        }
        float n = all.size();
        return Out.obj("yes_number", n == 0 ? 0 : yes / n, "no_number", n == 0 ? 0 : (n - yes) / n);
    }
}
