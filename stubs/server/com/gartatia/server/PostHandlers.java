/*
 * Part of the replacement of the app's backend, which can't be had (see ReplacementServer).
 * Posts (table "posts" {user_id, circle_id, activity_id (an activity show when set), content,
 * pic (CSV of URLs), is_essence, is_commend, create_time}), their likes and comments, the
 * community index and the publish lists of a user.
 */
package com.gartatia.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class PostHandlers {

    static final String KIND = "post";

    private PostHandlers() {
    }

    static void register(Dispatcher d) {
        d.on("app_findPostList", PostHandlers::list);
        d.on("app_postInfo", PostHandlers::detail);
        d.on("app_communityIndex", PostHandlers::community);
        d.onUser("user_releasePost", PostHandlers::release);
        d.onUser("user_deletePost", PostHandlers::delete);
        d.onUser("user_essencePost", c -> flag(c, "is_essence"));
        d.onUser("user_commendPost", c -> flag(c, "is_commend"));
        d.onUser("user_likePost", c -> Out.toggle(c, "like", KIND, "posts", "id", "1"));
        d.onUser("user_findMyPublishList", c -> published(c, c.myId()));
        d.on("app_otherPublishList", c -> published(c, Store.num(Out.need(c, "users", "user_id"), "id")));
        Comments.register(d, KIND, "posts", "app_findPostCommentList", "user_commentPost", "user_replyCommentPost",
                "user_deletePostComment", "user_deletePostReply", "app_findPostReplyList");
    }

    static int likes(Store store, int post) {
        return Toggles.count(store, "like", KIND, post);
    }

    static String circleName(Store store, JsonObject post) {
        return Store.str(store.byId("circles", Store.num(post, "circle_id")), "name", "");
    }

    /** A post of the post lists (is_like 1 = liked). */
    static JsonObject item(Call c, JsonObject p, int position) {
        int id = Store.num(p, "id");
        int user = Store.num(p, "user_id");
        return Out.obj("id", id, "user_id", user, "username", Out.name(c.store, user), "user_pic", Out.pic(c.store, user),
                "content", Store.str(p, "content", ""), "pic", Store.str(p, "pic", ""),
                "create_time", Store.str(p, "create_time", ""), "is_like", Out.mark(c, "like", KIND, id, 1, 0),
                "like_number", likes(c.store, id), "comment_number", Comments.count(c.store, KIND, id),
                "circle_name", circleName(c.store, p), "is_show", Store.num(p, "activity_id") > 0 ? 1 : 0,
                "local_position", position, "is_commend", Store.num(p, "is_commend"),
                "is_essence", Store.num(p, "is_essence"), "like_list", Out.likeList(c.store, "like", KIND, id));
    }

    private static List<JsonObject> items(Call c, List<JsonObject> posts) {
        List<JsonObject> out = new ArrayList<>();
        int position = (c.page() - 1) * c.pageSize();
        for (JsonObject p : Paging.slice(posts, c)) {
            out.add(item(c, p, position++));
        }
        return out;
    }

    /** type 2 = the hottest first; circle_id and name (a keyword) filter. */
    private static JsonObject list(Call c) {
        String circle = c.first("circle_id");
        String name = c.first("name");
        List<JsonObject> posts = Out.newest(c.store.where("posts", p -> (Out.any(circle)
                || circle.equals(Store.str(p, "circle_id"))) && Out.matches(Store.str(p, "content"), name)));
        if ("2".equals(c.first("type"))) {
            posts.sort((a, b) -> likes(c.store, Store.num(b, "id")) + Comments.count(c.store, KIND, Store.num(b, "id"))
                    - likes(c.store, Store.num(a, "id")) - Comments.count(c.store, KIND, Store.num(a, "id")));
        }
        return Out.obj("postList", Out.list(items(c, posts), p -> p), "time", System.currentTimeMillis() / 1000);
    }

    /** PostDetail: is_like 2 = liked, 1 = not; user_type = the viewer's role in the post's circle. */
    private static JsonObject detail(Call c) {
        JsonObject p = Out.need(c, "posts", "id");
        int id = Store.num(p, "id");
        int user = Store.num(p, "user_id");
        int me = Out.viewer(c);
        JsonObject activity = c.store.byId("activities", Store.num(p, "activity_id"));
        // an activity show carries its activity: picture, name and (as type) the kind of activity
        return Out.obj("id", String.valueOf(id), "user_pic", Out.pic(c.store, user),
                "type", Store.str(c.store.byId("activity_types", Store.num(activity, "type_id")), "name", ""),
                "username", Out.name(c.store, user), "content", Store.str(p, "content", ""),
                "banner_pic", Store.str(activity, "icon", ""), "pic", Store.str(p, "pic", ""),
                "is_like", Out.mark(c, "like", KIND, id, 2, 1), "like_number", String.valueOf(likes(c.store, id)),
                "comment_number", Comments.count(c.store, KIND, id),
                "activity_id", Store.num(p, "activity_id"), "activity_name", Store.str(activity, "name", ""),
                "is_me", me != 0 && me == user ? 1 : 0,
                "user_type", CircleHandlers.role(c.store, Store.num(p, "circle_id"), me),
                "create_time", Store.str(p, "create_time", ""), "circle_id", Store.num(p, "circle_id"),
                "circle_name", circleName(c.store, p), "is_commend", Store.num(p, "is_commend"),
                "is_show", activity != null ? 1 : 0, "is_essence", Store.num(p, "is_essence"),
                "like_list", Out.likeList(c.store, "like", KIND, id));
    }

    private static JsonObject release(Call c) {
        int circle = c.num("circle_id", 0);
        if (circle != 0 && !CircleHandlers.isMember(c.store, circle, c.myId())) {
            throw new Echo.Fail("请先加入圈子");
        }
        List<String> pics = c.upload("imgs");
        if (pics.isEmpty() && c.first("content") == null) {
            throw new Echo.Fail("请输入内容");
        }
        JsonObject p = c.store.insert("posts", Out.obj("user_id", c.myId(), "circle_id", circle,
                "activity_id", c.num("activity_id", 0), "content", c.first("content") == null ? "" : c.first("content"),
                "pic", String.join(",", pics), "is_essence", 0, "is_commend", 0, "create_time", Store.now()));
        return Out.obj("id", Store.num(p, "id"));
    }

    private static Echo delete(Call c) {
        JsonObject p = Out.need(c, "posts", "id");
        int me = c.myId();
        int role = CircleHandlers.role(c.store, Store.num(p, "circle_id"), me);
        if (Store.num(p, "user_id") != me && role != 2 && role != 3) {
            throw new Echo.Fail("没有权限删除该帖子");
        }
        c.store.delete("posts", p);
        c.store.rows("comments").removeIf(r -> KIND.equals(Store.str(r, "kind")) && Store.num(r, "target") == Store.num(p, "id"));
        return Echo.ok(null, "删除成功");
    }

    /** type 1 sets, 2 clears; circle owners and admins only. */
    private static Object flag(Call c, String field) {
        JsonObject p = Out.need(c, "posts", "id");
        int role = CircleHandlers.role(c.store, Store.num(p, "circle_id"), c.myId());
        if (role != 2 && role != 3) {
            throw new Echo.Fail("只有圈主或管理员可以操作");
        }
        p.addProperty(field, "1".equals(c.first("type")) ? 1 : 0);
        return null;
    }

    /** type 1: the user's posts ({publishList}); type 2: the user's videos ({vedioList}). */
    private static JsonObject published(Call c, int user) {
        if ("2".equals(c.first("type"))) {
            return AvHandlers.publishList(c, user);
        }
        List<JsonObject> posts = Out.newest(c.store.where("posts", p -> Store.num(p, "user_id") == user));
        return Out.obj("publishList", Out.list(items(c, posts), p -> p), "time", System.currentTimeMillis() / 1000);
    }

    /**
     * The community home: recommended circles, hot posts with pictures, activity shows (ishowList)
     * and the newest posts and subject reports (newList: type 1 post, 2 subject report), paged.
     */
    private static JsonObject community(Call c) {
        List<JsonObject> posts = Out.newest(c.store.rows("posts"));
        List<JsonObject> hot = new ArrayList<>();
        List<JsonObject> shows = new ArrayList<>();
        for (JsonObject p : posts) {
            if (!Store.str(p, "pic", "").isEmpty() && Store.num(p, "activity_id") == 0) {
                hot.add(p);
            }
            if (Store.num(p, "activity_id") > 0) {
                shows.add(p);
            }
        }
        hot.sort((a, b) -> Comments.count(c.store, KIND, Store.num(b, "id")) - Comments.count(c.store, KIND, Store.num(a, "id")));
        List<JsonObject> news = new ArrayList<>();
        for (JsonObject p : posts) {
            if (Store.num(p, "activity_id") == 0) {
                news.add(Out.obj("type", 1, "row", p));
            }
        }
        for (JsonObject r : c.store.where("subject_reports", r -> Store.num(r, "is_publish", 1) == 1)) {
            news.add(Out.obj("type", 2, "row", r));
        }
        news.sort((a, b) -> Store.str(b.getAsJsonObject("row"), "create_time", "")
                .compareTo(Store.str(a.getAsJsonObject("row"), "create_time", "")));
        int[] position = {(c.page() - 1) * c.pageSize()};
        return Out.obj(
                "circleList", Out.list(c.store.where("circles", r -> Store.num(r, "is_commend") == 1
                        && Store.num(r, "status", CircleHandlers.OPEN) == CircleHandlers.OPEN), r -> CircleHandlers.row(c, r)),
                "hotList", Out.list(hot.subList(0, Math.min(5, hot.size())), p -> Out.obj(
                        "id", Store.num(p, "id"), "banner_pic", Out.first(Store.str(p, "pic")))),
                "ishowList", Out.list(shows.subList(0, Math.min(10, shows.size())), p -> show(c, p)),
                "newList", Out.page(news, c, n -> news(c, n.get("type").getAsInt(), n.getAsJsonObject("row"), position[0]++)));
    }

    private static JsonObject show(Call c, JsonObject p) {
        int id = Store.num(p, "id");
        int user = Store.num(p, "user_id");
        JsonObject activity = c.store.byId("activities", Store.num(p, "activity_id"));
        return Out.obj("id", id, "title", Store.str(activity, "name", Store.str(p, "content", "")),
                "pic", Out.first(Store.str(p, "pic")), "user_pic", Out.pic(c.store, user), "username", Out.name(c.store, user),
                "like_number", likes(c.store, id), "local_position", 0, "is_like", Out.mark(c, "like", KIND, id, 1, 0));
    }

    private static JsonObject news(Call c, int type, JsonObject r, int position) {
        int id = Store.num(r, "id");
        int user = Store.num(r, "user_id");
        String kind = type == 1 ? KIND : SubjectHandlers.REPORT;
        int comments = Comments.count(c.store, kind, id);
        String name = type == 1 ? circleName(c.store, r)
                : Store.str(c.store.byId("subjects", Store.num(r, "subject_id")), "title", "");
        return Out.obj("id", id, "type", type, "content", Store.str(r, "content", ""), "pic", Store.str(r, "pic", ""),
                "is_essence", Store.num(r, "is_essence"), "is_commend", Store.num(r, "is_commend"),
                "is_like", Out.mark(c, "like", kind, id, 1, 0), "username", Out.name(c.store, user),
                "user_pic", Out.pic(c.store, user), "create_time", Store.str(r, "create_time", ""),
                "like_list", Out.likeList(c.store, "like", kind, id), "like_number", Toggles.count(c.store, "like", kind, id),
                "comment_number", comments, "comemnt_number", comments, "is_show", 0,
                "local_position", position, "name", name);
    }
}
