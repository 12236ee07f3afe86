/*
 * Part of the replacement of the app's backend, which can't be had (see ReplacementServer).
 * On/off marks of a user on a target (like, collect, join...), kept in the "reactions" table as
 * rows {verb, kind, target, user_id, create_time}.
 */
package com.gartatia.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class Toggles {

    private Toggles() {
    }

    /** Marks or unmarks; answers whether anything changed. */
    static boolean set(Store store, String verb, String kind, int target, int user, boolean on) {
        JsonObject row = find(store, verb, kind, target, user);
        if (on && row == null) {
            row = new JsonObject();
            row.addProperty("verb", verb);
            row.addProperty("kind", kind);
            row.addProperty("target", target);
            row.addProperty("user_id", user);
            row.addProperty("create_time", Store.now());
            store.insert("reactions", row);
            return true;
        } else if (!on && row != null) {
            return store.delete("reactions", row);
        }
        return false;
    }

    static boolean has(Store store, String verb, String kind, int target, int user) {
        return find(store, verb, kind, target, user) != null;
    }

    static int count(Store store, String verb, String kind, int target) {
        return of(store, verb, kind, target).size();
    }

    /** The marks on a target, newest first (e.g. the like_list avatars). */
    static List<JsonObject> of(Store store, String verb, String kind, int target) {
        List<JsonObject> rows = store.where("reactions", r -> matches(r, verb, kind) && Store.num(r, "target") == target);
        Collections.reverse(rows);
        return rows;
    }

    /** The targets a user has marked, newest first (e.g. my collection). */
    static List<Integer> targets(Store store, String verb, String kind, int user) {
        List<Integer> ids = new ArrayList<>();
        for (JsonObject r : store.where("reactions", r -> matches(r, verb, kind) && Store.num(r, "user_id") == user)) {
            ids.add(0, Store.num(r, "target"));
        }
        return ids;
    }

    private static JsonObject find(Store store, String verb, String kind, int target, int user) {
        return store.first("reactions", r -> matches(r, verb, kind)
                && Store.num(r, "target") == target && Store.num(r, "user_id") == user);
    }

    private static boolean matches(JsonObject r, String verb, String kind) {
        return verb.equals(Store.str(r, "verb")) && kind.equals(Store.str(r, "kind"));
    }
}
