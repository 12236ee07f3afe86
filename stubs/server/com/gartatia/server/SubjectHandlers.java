/*
 * Part of the replacement of the app's backend, which can't be had (see ReplacementServer).
 * Subjects (课题, table "subjects" {title, require, info, consult_pic (CSV), base_id, circle_id,
 * create_time}) and the reports users publish on them ("subject_reports" {subject_id, user_id,
 * content, pic (CSV), is_publish (1 published, 2 draft), admin_score, create_time}), with their
 * likes, comments and ratings ("ratings" {kind, target, user_id, score}).
 */
package com.gartatia.server;

import com.google.gson.JsonObject;

import java.util.List;

final class SubjectHandlers {

    static final String REPORT = "report";

    private SubjectHandlers() {
    }

    static void register(Dispatcher d) {
        d.on("app_subjectList", c -> subjects(c, null));
        d.onUser("app_MessageList", c -> subjects(c, c.first("base_id")));
        d.on("app_subjectInfo", SubjectHandlers::info);
        d.onUser("user_findMySubjectList", SubjectHandlers::mine);
        d.onUser("user_subjectReport", c -> save(c, new JsonObject()));
        d.onUser("user_updateSubject", c -> {
            JsonObject r = Out.need(c, "subject_reports", "anwer_id");
            if (Store.num(r, "user_id") != c.myId()) {
                throw new Echo.Fail("只能修改自己的报告");
            }
            return save(c, r);
        });
        d.onUser("user_subjectReportInfo", SubjectHandlers::report);
        d.onUser("user_likeSubjectReport", c -> Out.toggle(c, "like", REPORT, "subject_reports", "id", "1"));
        d.onUser("user_gradeSubjectReport", c -> rate(c, REPORT, "subject_reports"));
        d.onUser("user_gradeSubject", c -> rate(c, "subject", "subjects"));
        d.onUser("user_findSubjectScoreList", SubjectHandlers::inCircle);
        Comments.register(d, REPORT, "subject_reports", "app_subjectReportCommentList", "user_commentSubjectReport",
                "user_replyReportComment", "user_deleteReportComment", "user_deleteReportReply", "app_subjectReportReplyList");
    }

    static List<JsonObject> published(Store store, int subject) {
        return store.where("subject_reports", r -> Store.num(r, "subject_id") == subject && Store.num(r, "is_publish", 1) == 1);
    }

    /** A subject of the lists; num 1 = the viewer is in its circle, 2 = not. */
    static JsonObject subject(Call c, JsonObject s) {
        int id = Store.num(s, "id");
        JsonObject circle = c.store.byId("circles", Store.num(s, "circle_id"));
        return Out.obj("id", id, "title", Store.str(s, "title", ""), "circle_name", Store.str(circle, "name", ""),
                "num", CircleHandlers.isMember(c.store, Store.num(s, "circle_id"), Out.viewer(c)) ? 1 : 2,
                "require", Store.str(s, "require", ""), "report_number", published(c.store, id).size());
    }

    static List<JsonObject> find(Store store, String baseId, String keyword) {
        return Out.newest(store.where("subjects", s -> (Out.any(baseId) || baseId.equals(Store.str(s, "base_id")))
                && Out.matches(Store.str(s, "title"), keyword)));
    }

    private static JsonObject subjects(Call c, String baseId) {
        return Out.obj("time", System.currentTimeMillis() / 1000,
                "subjectList", Out.page(find(c.store, baseId, null), c, s -> subject(c, s)));
    }

    private static JsonObject info(Call c) {
        JsonObject s = Out.need(c, "subjects", "subject_id");
        int circleId = Store.num(s, "circle_id");
        JsonObject circle = c.store.byId("circles", circleId);
        return Out.obj("title", Store.str(s, "title", ""), "require", Store.str(s, "require", ""),
                "consult_pic", Store.str(s, "consult_pic", ""),
                "num", CircleHandlers.isMember(c.store, circleId, Out.viewer(c)) ? 1 : 2,
                "circle_id", circleId, "circle_name", Store.str(circle, "name", ""),
                "circle_intro", Store.str(circle, "intro_content", ""), "circle_pic", Store.str(circle, "intro_img", ""),
                "member_number", CircleHandlers.membersOf(c.store, circleId, 0).size(),
                "post_number", CircleHandlers.postCount(c.store, circleId));
    }

    /** type 1 = my published reports, 2 = my drafts. */
    private static Object mine(Call c) {
        int me = c.myId();
        int state = c.num("type", 1);
        List<JsonObject> rows = Out.newest(c.store.where("subject_reports",
                r -> Store.num(r, "user_id") == me && Store.num(r, "is_publish", 1) == state));
        return Out.page(rows, c, r -> {
            JsonObject s = c.store.byId("subjects", Store.num(r, "subject_id"));
            return Out.obj("id", String.valueOf(Store.num(r, "id")), "subject_id", String.valueOf(Store.num(s, "id")),
                    "title", Store.str(s, "title", ""), "info", Store.str(r, "content", ""),
                    "circle_name", Store.str(c.store.byId("circles", Store.num(s, "circle_id")), "name", ""));
        });
    }

    /** Publishing needs the subject's circle; pic[] adds to the kept old_pic. */
    private static Echo save(Call c, JsonObject r) {
        boolean fresh = !r.has("id");
        if (fresh) {
            JsonObject s = Out.need(c, "subjects", "subject_id");
            if (!CircleHandlers.isMember(c.store, Store.num(s, "circle_id"), c.myId())) {
                throw new Echo.Fail("你还未加入圈子");
            }
            r.addProperty("subject_id", Store.num(s, "id"));
            r.addProperty("user_id", c.myId());
            r.addProperty("admin_score", "0");
        }
        r.addProperty("content", c.need("content", "请输入报告内容"));
        r.addProperty("pic", Out.keep(fresh ? null : c.first("old_pic"), c.upload("pic")));
        int publish = c.num("is_publish", 1) == 2 ? 2 : 1;
        r.addProperty("is_publish", publish);
        r.addProperty("create_time", Store.now());
        if (fresh) {
            c.store.insert("subject_reports", r);
        }
        return Echo.ok(null, publish == 1 ? "发布成功" : "已保存草稿");
    }

    /** TopicReportDetail: is_like 2 = liked, 1 = not; is_score 2 may rate, 1 rated, 3 no rating. */
    private static JsonObject report(Call c) {
        JsonObject r = Out.need(c, "subject_reports", "report_id");
        int id = Store.num(r, "id");
        int user = Store.num(r, "user_id");
        int me = c.myId();
        if (Store.num(r, "is_publish", 1) != 1 && user != me) {
            throw new Echo.Fail("内容不存在或已删除");
        }
        JsonObject s = c.store.byId("subjects", Store.num(r, "subject_id"));
        int circleId = Store.num(s, "circle_id");
        JsonObject circle = c.store.byId("circles", circleId);
        List<JsonObject> ratings = ratings(c.store, REPORT, id);
        boolean rated = false;
        for (JsonObject g : ratings) {
            rated |= Store.num(g, "user_id") == me;
        }
        int isScore = Store.num(r, "is_publish", 1) != 1 ? 3 : rated ? 1 : 2;
        return Out.obj("subject_name", Store.str(s, "title", ""), "circle_id", circleId,
                "circle_name", Store.str(circle, "name", ""), "circle_intro", Store.str(circle, "intro_content", ""),
                "circle_pic", Store.str(circle, "intro_img", ""),
                "member_number", CircleHandlers.membersOf(c.store, circleId, 0).size(),
                "post_number", CircleHandlers.postCount(c.store, circleId),
                "content", Store.str(r, "content", ""), "pic", Store.str(r, "pic", ""),
                "add_time", Store.str(r, "create_time", ""), "user_id", String.valueOf(user),
                "username", Out.name(c.store, user), "user_pic", Out.pic(c.store, user),
                "like_number", String.valueOf(Toggles.count(c.store, "like", REPORT, id)),
                "is_like", Out.mark(c, "like", REPORT, id, 2, 1), "like_list", Out.likeList(c.store, "like", REPORT, id),
                "comment_number", Comments.count(c.store, REPORT, id), "is_score", isScore,
                "admin_score", Store.str(r, "admin_score", "0"), "admin_grade", ratings.isEmpty() ? 0 : 1,
                "assessment_score", String.valueOf(average(ratings)), "assessment_grade", ratings.size());
    }

    static List<JsonObject> ratings(Store store, String kind, int target) {
        return store.where("ratings", g -> kind.equals(Store.str(g, "kind")) && Store.num(g, "target") == target);
    }

    static float average(List<JsonObject> ratings) {
        float sum = 0;
        for (JsonObject g : ratings) {
            sum += Float.parseFloat(Store.str(g, "score", "0"));
        }
        return ratings.isEmpty() ? 0 : Math.round(sum / ratings.size() * 10) / 10f;
    }

    /** One score per user; not on one's own report. */
    private static Echo rate(Call c, String kind, String table) {
        JsonObject row = Out.need(c, table, "id");
        int me = c.myId();
        if (Store.num(row, "user_id") == me && REPORT.equals(kind)) {
            throw new Echo.Fail("不能给自己评分");
        }
        int target = Store.num(row, "id");
        if (c.store.first("ratings", g -> kind.equals(Store.str(g, "kind")) && Store.num(g, "target") == target
                && Store.num(g, "user_id") == me) != null) {
            throw new Echo.Fail("已评分");
        }
        c.store.insert("ratings", Out.obj("kind", kind, "target", target, "user_id", me,
                "score", c.need("score", "请评分"), "create_time", Store.now()));
        return Echo.ok(null, "评分成功");
    }

    /** The published reports on the subjects of a circle. */
    private static Object inCircle(Call c) {
        int circle = c.num("circle_id", -1);
        List<JsonObject> rows = Out.newest(c.store.where("subject_reports", r -> Store.num(r, "is_publish", 1) == 1
                && Store.num(c.store.byId("subjects", Store.num(r, "subject_id")), "circle_id") == circle));
        return Out.page(rows, c, r -> Out.obj("id", Store.num(r, "id"), "username", Out.name(c.store, Store.num(r, "user_id")),
                "title", Store.str(c.store.byId("subjects", Store.num(r, "subject_id")), "title", ""),
                "add_time", Store.str(r, "create_time", "")));
    }
}
