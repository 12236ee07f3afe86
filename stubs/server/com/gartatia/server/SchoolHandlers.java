/*
 * Part of the replacement of the app's backend, which can't be had (see ReplacementServer).
 * Schools, grades and classes (the tables "schools", "grades" {school_id}, "classes" {grade_id}).
 */
package com.gartatia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

final class SchoolHandlers {

    private SchoolHandlers() {
    }

    static void register(Dispatcher d) {
        d.on("app_schoolList", c -> schools(c.store.rows("schools")));
        d.on("app_newSchoolList", SchoolHandlers::search);
        d.on("app_gradeList", SchoolHandlers::grades);
    }

    /** Schools whose name holds the keyword; none found answers no list and says so. */
    private static Echo search(Call c) {
        String name = c.first("name");
        List<JsonObject> found = c.store.where("schools",
                s -> name == null || Store.str(s, "name", "").contains(name.trim()));
        return found.isEmpty() ? Echo.ok(null, "没有找到相关学校") : Echo.ok(schools(found), "操作成功");
    }

    private static JsonArray schools(List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject s : rows) {
            JsonObject school = new JsonObject();
            school.addProperty("id", Store.num(s, "id"));
            school.addProperty("name", Store.str(s, "name", ""));
            out.add(school);
        }
        return out;
    }

    /** The grades of school_id, each with its classes. */
    private static JsonArray grades(Call c) {
        int schoolId = c.num("school_id", 0);
        JsonArray out = new JsonArray();
        for (JsonObject g : c.store.where("grades", g -> Store.num(g, "school_id") == schoolId)) {
            int gradeId = Store.num(g, "id");
            JsonArray classes = new JsonArray();
            for (JsonObject k : c.store.where("classes", k -> Store.num(k, "grade_id") == gradeId)) {
                JsonObject clazz = new JsonObject();
                clazz.addProperty("id", Store.num(k, "id"));
                clazz.addProperty("name", Store.str(k, "name", ""));
                clazz.addProperty("gradeId", gradeId);
                clazz.addProperty("status", Store.num(k, "status", 1));
                classes.add(clazz);
            }
            JsonObject grade = new JsonObject();
            grade.addProperty("id", gradeId);
            grade.addProperty("name", Store.str(g, "name", ""));
            grade.addProperty("schoolId", schoolId);
            grade.addProperty("status", Store.num(g, "status", 1));
            grade.add("classList", classes);
            out.add(grade);
        }
        return out;
    }
}
