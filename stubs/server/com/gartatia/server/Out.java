/*
 * Part of the replacement of the app's backend, which can't be had (see ReplacementServer).
 * Shared pieces of the replies: JSON building, times, users, like lists, the viewer's marks.
 */
package com.gartatia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;

final class Out {

    private Out() {
    }

    /** An object from name/value pairs; values are texts, numbers, booleans, JSON or null. */
    static JsonObject obj(Object... pairs) {
        JsonObject out = new JsonObject();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            out.add((String) pairs[i], json(pairs[i + 1]));
        }
        return out;
    }

    static JsonElement json(Object v) {
        if (v == null) {
            return JsonNull.INSTANCE;
        } else if (v instanceof JsonElement) {
            return (JsonElement) v;
        } else if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        } else if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        }
        return new JsonPrimitive(v.toString());
    }

    /** Each row through the shape, in order. */
    static JsonArray list(Collection<JsonObject> rows, Function<JsonObject, JsonElement> shape) {
        JsonArray out = new JsonArray();
        for (JsonObject r : rows) {
            out.add(shape.apply(r));
        }
        return out;
    }

    /** The page of the rows the call asks for, through the shape. */
    static JsonArray page(List<JsonObject> rows, Call c, Function<JsonObject, JsonElement> shape) {
        return list(Paging.slice(rows, c), shape);
    }

    /** Newest first by the text time "create_time" (then by id). */
    static List<JsonObject> newest(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>(rows);
        out.sort(Comparator.comparing((JsonObject r) -> Store.str(r, "create_time", ""))
                .thenComparing(r -> Store.num(r, "id")));
        Collections.reverse(out);
        return out;
    }

    // ---- times: stored as "yyyy-MM-dd HH:mm:ss" text, some replies want epoch seconds

    static long secs(String text) {
        if (text == null || text.isEmpty()) {
            return 0;
        }
        if (text.matches("\\d+")) {
            return Long.parseLong(text);
        }
        for (String pattern : new String[] {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(pattern).parse(text).getTime() / 1000;
            } catch (ParseException e) {
                // next pattern
            }
        }
        return 0;
    }

    static long secs(JsonObject row, String key) {
        return secs(Store.str(row, key));
    }

    /** The day part (yyyy-MM-dd) of a stored time. */
    static String day(String text) {
        return text == null || text.length() < 10 ? "" : text.substring(0, 10);
    }

    static String today() {
        return Store.now().substring(0, 10);
    }

    // ---- users

    static JsonObject user(Store store, int id) {
        return store.byId("users", id);
    }

    static String name(Store store, int userId) {
        JsonObject u = user(store, userId);
        return Store.str(u, "username", Store.str(u, "realname", ""));
    }

    static String pic(Store store, int userId) {
        return Store.str(user(store, userId), "user_pic", "");
    }

    /** The viewer's id, 0 when the call has no known token. */
    static int viewer(Call c) {
        JsonObject u = c.user();
        return u == null ? 0 : Store.num(u, "id");
    }

    // ---- marks (like, collect, favour) through Toggles

    /** [{id, headImg}] of the users who marked the target, newest first. */
    static JsonArray likeList(Store store, String verb, String kind, int target) {
        JsonArray out = new JsonArray();
        for (JsonObject r : Toggles.of(store, verb, kind, target)) {
            int user = Store.num(r, "user_id");
            out.add(obj("id", String.valueOf(user), "headImg", pic(store, user)));
        }
        return out;
    }

    /** 1 when the viewer marked it, else 0 (or the given pair, e.g. 2/1). */
    static int mark(Call c, String verb, String kind, int target, int yes, int no) {
        int me = viewer(c);
        return me != 0 && Toggles.has(c.store, verb, kind, target, me) ? yes : no;
    }

    /** A like/collect toggle: on when the type says so. */
    static Object toggle(Call c, String verb, String kind, String table, String idField, String onType) {
        JsonObject row = c.store.byId(table, c.first(idField));
        if (row == null) {
            throw new Echo.Fail("内容不存在或已删除");
        }
        boolean on = onType.equals(c.first("type"));
        Toggles.set(c.store, verb, kind, Store.num(row, "id"), c.myId(), on);
        return null;
    }

    // ---- uploads and picture lists

    /** old (CSV of kept URLs) followed by the new uploads, as CSV. */
    static String keep(String old, List<String> uploads) {
        List<String> all = new ArrayList<>();
        if (old != null) {
            for (String url : old.split(",")) {
                if (!url.trim().isEmpty()) {
                    all.add(url.trim());
                }
            }
        }
        all.addAll(uploads);
        return String.join(",", all);
    }

    /** The first URL of a CSV of URLs. */
    static String first(String csv) {
        if (csv == null || csv.isEmpty()) {
            return "";
        }
        int comma = csv.indexOf(',');
        return comma < 0 ? csv : csv.substring(0, comma);
    }

    /** [{id, headImg, description}] of a CSV of URLs (the Img list). */
    static JsonArray imgs(String csv) {
        JsonArray out = new JsonArray();
        if (csv != null && !csv.isEmpty()) {
            int i = 0;
            for (String url : csv.split(",")) {
                out.add(obj("id", String.valueOf(++i), "headImg", url, "description", ""));
            }
        }
        return out;
    }

    /** Rows of the table whose id is in the list, in the list's order. */
    static List<JsonObject> byIds(Store store, String table, List<Integer> ids) {
        List<JsonObject> out = new ArrayList<>();
        for (int id : ids) {
            JsonObject r = store.byId(table, id);
            if (r != null) {
                out.add(r);
            }
        }
        return out;
    }

    /** The row of the table the field names, or a failure. */
    static JsonObject need(Call c, String table, String... fields) {
        JsonObject row = c.store.byId(table, c.first(fields));
        if (row == null) {
            throw new Echo.Fail("内容不存在或已删除");
        }
        return row;
    }

    /** The text contains the keyword (no keyword matches all). */
    static boolean matches(String text, String keyword) {
        return keyword == null || keyword.trim().isEmpty() || (text != null && text.contains(keyword.trim()));
    }

    /** "" and "0" mean no filter. */
    static boolean any(String filter) {
        return filter == null || filter.isEmpty() || filter.equals("0");
    }
}
