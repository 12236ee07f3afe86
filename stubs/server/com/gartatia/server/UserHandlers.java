/*
 * Part of the replacement of the app's backend, which can't be had (see ReplacementServer).
 * Users: login and token, registration, verification codes, password reset, profile, avatar.
 */
package com.gartatia.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

final class UserHandlers {

    private static final SecureRandom RANDOM = new SecureRandom();
    /** What registering gives (rank_info: 注册奖励100分). */
    private static final int SIGN_UP_POINTS = 100;

    private UserHandlers() {
    }

    static void register(Dispatcher d) {
        d.on("app_login", UserHandlers::login);
        d.on("app_register", UserHandlers::register);
        d.on("app_sendmobile", UserHandlers::sendCode);
        d.on("app_findPassword", UserHandlers::findPassword);
        d.onUser("user_app_logout", UserHandlers::logout);
        d.onUser("user_idea", UserHandlers::feedback);
        d.onUser("user_userInfo", c -> info(c.store, c.me(), true));
        d.on("app_otherInfo", UserHandlers::otherInfo);
        d.onUser("app_newGetUserInfo", c -> info(c.store, c.me(), true));
        d.onUser("user_updateUserInfo", UserHandlers::updateInfo);
        d.onUser("user_updateUserHeading", UserHandlers::updateAvatar);
    }

    // ---- token

    /** mobile + password (Base64, as the app sends it) → a new token. */
    private static JsonObject login(Call c) {
        String mobile = c.need("mobile", "请输入手机号");
        String password = decode(c.need("password", "请输入密码"));
        JsonObject user = byPhone(c.store, mobile);
        if (user == null) {
            throw new Echo.Fail("该手机号未注册");
        }
        if (!Store.str(user, "password", "").equals(password)) {
            throw new Echo.Fail("密码错误");
        }
        JsonObject session = new JsonObject();
        session.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        session.addProperty("user_id", Store.num(user, "id"));
        session.addProperty("create_time", Store.now());
        c.store.insert("sessions", session);
        JsonObject result = new JsonObject();
        result.addProperty("token", Store.str(session, "token"));
        return result;
    }

    private static Echo logout(Call c) {
        String token = c.first("token");
        c.store.rows("sessions").removeIf(s -> token.equals(Store.str(s, "token")));
        return Echo.ok(null, "已退出登录");
    }

    // ---- registration, codes, password

    private static Echo sendCode(Call c) {
        String phone = c.need("phone", "请输入手机号");
        if (!phone.matches("1\\d{10}")) {
            throw new Echo.Fail("手机号格式不正确");
        }
        // type 20 = reset the password of a registered phone
        if ("20".equals(c.first("type")) && byPhone(c.store, phone) == null) {
            throw new Echo.Fail("该手机号未注册");
        }
        JsonObject code = new JsonObject();
        code.addProperty("phone", phone);
        code.addProperty("type", c.first("type"));
        code.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
        code.addProperty("create_time", Store.now());
        c.store.insert("codes", code);
        return Echo.ok(null, "验证码已发送");
    }

    static String codeFor(Store store, String phone) {
        List<JsonObject> codes = store.where("codes", r -> phone.equals(Store.str(r, "phone")));
        return codes.isEmpty() ? null : Store.str(codes.get(codes.size() - 1), "code");
    }

    /** The code must be the last one sent to the phone; it is used up. */
    private static void useCode(Call c, String phone) {
        String sent = c.need("mobile_verify", "请输入验证码");
        if (!sent.equals(codeFor(c.store, phone))) {
            throw new Echo.Fail("验证码错误");
        }
        c.store.rows("codes").removeIf(r -> phone.equals(Store.str(r, "phone")));
    }

    private static Echo register(Call c) {
        String mobile = c.need("mobile", "请输入手机号");
        String password = decode(c.need("password", "请输入密码"));
        if (byPhone(c.store, mobile) != null) {
            throw new Echo.Fail("该手机号已注册");
        }
        useCode(c, mobile);
        JsonObject user = new JsonObject();
        user.addProperty("phone", mobile);
        user.addProperty("password", password);
        // the account's phone, which settings and the profile show
        user.addProperty("telphone", mobile);
        user.addProperty("username", "用户" + mobile.substring(Math.max(0, mobile.length() - 4)));
        user.addProperty("rank", SIGN_UP_POINTS);
        user.addProperty("auth_status", 1);
        user.addProperty("create_time", Store.now());
        c.store.insert("users", user);
        // the sign-up reward of the points rules, and the welcome message of the system inbox
        c.store.insert("points_log", Out.obj("user_id", Store.num(user, "id"), "info", "注册奖励", "rank", SIGN_UP_POINTS,
                "starus", 1, "create_time", Store.now()));
        MessageHandlers.send(c.store, Store.num(user, "id"), 1, "1", "欢迎注册", "欢迎加入，快去看看有趣的活动吧");
        return Echo.ok(null, "注册成功");
    }

    private static Echo findPassword(Call c) {
        String mobile = c.need("mobile", "请输入手机号");
        String password = decode(c.need("password", "请输入密码"));
        JsonObject user = byPhone(c.store, mobile);
        if (user == null) {
            throw new Echo.Fail("该手机号未注册");
        }
        useCode(c, mobile);
        user.addProperty("password", password);
        return Echo.ok(null, "密码已重置");
    }

    private static Echo feedback(Call c) {
        JsonObject row = new JsonObject();
        row.addProperty("user_id", c.myId());
        row.addProperty("content", c.need("content", "请输入反馈内容"));
        row.addProperty("create_time", Store.now());
        c.store.insert("feedback", row);
        return Echo.ok(null, "感谢您的反馈");
    }

    // ---- profile

    private static JsonObject otherInfo(Call c) {
        JsonObject other = c.store.byId("users", c.first("other_uid"));
        if (other == null) {
            throw new Echo.Fail("用户不存在");
        }
        JsonObject viewer = c.user();
        return info(c.store, other, viewer != null && Store.num(viewer, "id") == Store.num(other, "id"));
    }

    /** The UserInfo shape; school, grade and class names come from the user's class (or ids). */
    static JsonObject info(Store store, JsonObject user, boolean self) {
        JsonObject clazz = store.byId("classes", Store.num(user, "class_id"));
        JsonObject grade = store.byId("grades", clazz != null ? Store.num(clazz, "grade_id") : Store.num(user, "grade_id"));
        JsonObject school = store.byId("schools", grade != null ? Store.num(grade, "school_id") : Store.num(user, "school_id"));
        JsonObject media = store.byId("media", Store.num(user, "media_id"));
        int auth = Store.num(user, "auth_status");
        String realname = Store.str(user, "realname", "");

        JsonObject out = new JsonObject();
        out.addProperty("id", Store.num(user, "id"));
        out.addProperty("realname", realname);
        out.addProperty("username", Store.str(user, "username", ""));
        out.addProperty("user_pic", Store.str(user, "user_pic", ""));
        out.addProperty("remark", Store.str(user, "remark", ""));
        out.addProperty("telphone", Store.str(user, "telphone", ""));
        out.addProperty("phone", self ? Store.str(user, "phone", "") : "");
        out.addProperty("schoolId", Store.str(school, "id"));
        out.addProperty("schoolName", Store.str(school, "name", ""));
        out.addProperty("gradeId", Store.str(grade, "id"));
        out.addProperty("gradeName", Store.str(grade, "name", ""));
        out.addProperty("classId", Store.str(clazz, "id"));
        out.addProperty("className", Store.str(clazz, "name", ""));
        // free text the user gave (e.g. on a join form) before the names of the ids
        out.addProperty("grade", Store.str(user, "grade", Store.str(grade, "name", "")));
        out.addProperty("gender", Store.str(user, "gender", ""));
        out.addProperty("hobby", Store.str(user, "hobby", ""));
        out.addProperty("school", Store.str(user, "school", Store.str(school, "name", "")));
        out.addProperty("media_name", Store.str(media, "name", ""));
        out.addProperty("rank", String.valueOf(Store.num(user, "rank")));
        out.addProperty("name", Store.str(user, "name", realname));
        out.addProperty("auth_status", auth);
        out.addProperty("is_reporter_auth", auth == 3 ? 1 : 0);
        return out;
    }

    /** Sets what the call sends; a school, grade or class also sets the levels above it. */
    private static Echo updateInfo(Call c) {
        JsonObject user = c.me();
        for (String field : new String[] {"username", "realname", "hobby", "telphone", "gender"}) {
            if (c.str(field) != null) {
                user.addProperty(field, c.str(field));
            }
        }
        String schoolId = c.first("school_id", "school");
        if (schoolId != null) {
            JsonObject school = c.store.byId("schools", schoolId);
            if (school == null) {
                throw new Echo.Fail("学校不存在");
            }
            if (Store.num(school, "id") != Store.num(user, "school_id")) {
                user.remove("grade_id");
                user.remove("class_id");
            }
            user.addProperty("school_id", Store.num(school, "id"));
        }
        // a grade or class outside the school sent is not taken: the screen keeps the old grade's
        // id when another school is picked
        String gradeId = c.first("grade_id", "grade");
        if (gradeId != null) {
            JsonObject grade = c.store.byId("grades", gradeId);
            if (grade == null) {
                throw new Echo.Fail("年级不存在");
            }
            if (schoolId == null || Store.num(grade, "school_id") == Store.num(user, "school_id")) {
                if (Store.num(grade, "id") != Store.num(user, "grade_id")) {
                    user.remove("class_id");
                }
                user.addProperty("grade_id", Store.num(grade, "id"));
                user.addProperty("school_id", Store.num(grade, "school_id"));
            }
        }
        String classId = c.str("class_id");
        if (classId != null && classId.isEmpty()) {
            user.remove("class_id");
        } else if (classId != null) {
            JsonObject clazz = c.store.byId("classes", classId);
            if (clazz == null) {
                throw new Echo.Fail("班级不存在");
            }
            JsonObject grade = c.store.byId("grades", Store.num(clazz, "grade_id"));
            if (schoolId == null || Store.num(grade, "school_id") == Store.num(user, "school_id")) {
                user.addProperty("class_id", Store.num(clazz, "id"));
                user.addProperty("grade_id", Store.num(grade, "id"));
                user.addProperty("school_id", Store.num(grade, "school_id"));
            }
        }
        return Echo.ok(null, "保存成功");
    }

    private static Echo updateAvatar(Call c) {
        JsonObject user = c.me();
        List<String> urls = c.upload("head_img");
        if (urls.isEmpty()) {
            throw new Echo.Fail("请选择头像");
        }
        user.addProperty("user_pic", urls.get(0));
        return Echo.ok(null, "头像已更新");
    }

    // ---- helpers

    static JsonObject byPhone(Store store, String phone) {
        return store.first("users", u -> phone.equals(Store.str(u, "phone")));
    }

    /** The app sends Base64 (Android DEFAULT: line breaks, trailing newline). */
    private static String decode(String sent) {
        try {
            return new String(Base64.getMimeDecoder().decode(sent.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new Echo.Fail("密码格式不正确");
        }
    }
}
