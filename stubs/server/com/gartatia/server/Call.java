/*
 * Part of the replacement of the app's backend, which can't be had (see ReplacementServer).
 * One request to POST <base>mobile: its fields, its file parts, and the caller its token names.
 */
package com.gartatia.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Call {

    /** A file part of a multipart request. */
    static final class Upload {
        final String fileName;
        final String contentType;
        final byte[] bytes;

        Upload(String fileName, String contentType, byte[] bytes) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    final Store store;
    private final Map<String, String> fields;
    private final Map<String, List<Upload>> uploads;

    Call(Store store, Map<String, String> fields, Map<String, List<Upload>> uploads) {
        this.store = store;
        this.fields = fields;
        this.uploads = uploads;
    }

    /** The field's text; null when absent or sent as the text "null" (the app's "" + null). */
    String str(String name) {
        String v = fields.get(name);
        return v == null || v.equals("null") ? null : v;
    }

    /** The first of these fields that has a non-empty value, or null. */
    String first(String... names) {
        for (String name : names) {
            String v = str(name);
            if (v != null && !v.isEmpty()) {
                return v;
            }
        }
        return null;
    }

    boolean has(String name) {
        return first(name) != null;
    }

    int num(String name, int fallback) {
        String v = first(name);
        try {
            return v == null ? fallback : (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** A field the call can't do without. */
    String need(String name, String message) {
        String v = first(name);
        if (v == null) {
            throw new Echo.Fail(message);
        }
        return v;
    }

    /** 1-based page; 0 or absent means 1. */
    int page() {
        return Math.max(1, num("page", 1));
    }

    /** 0 or absent means 10. */
    int pageSize() {
        int size = num("pageSize", 10);
        return size <= 0 ? 10 : size;
    }

    /** The user the token names, or null. */
    JsonObject user() {
        String token = first("token");
        if (token == null) {
            return null;
        }
        JsonObject session = store.first("sessions", s -> token.equals(Store.str(s, "token")));
        return session == null ? null : store.byId("users", Store.num(session, "user_id"));
    }

    /** The logged-in user; without one the call answers 1024. */
    JsonObject me() {
        JsonObject user = user();
        if (user == null) {
            throw new Echo.Fail(Echo.NOT_LOGGED_IN, "未登录，请先登录");
        }
        return user;
    }

    int myId() {
        return Store.num(me(), "id");
    }

    /**
     * Keeps every file sent under this part name (or name[]) and answers their URLs in order.
     */
    List<String> upload(String part) {
        List<String> urls = new ArrayList<>();
        for (String name : new String[] {part, part + "[]"}) {
            List<Upload> files = uploads.get(name);
            if (files != null) {
                for (Upload u : files) {
                    urls.add(store.putFile(u.fileName, u.contentType, u.bytes));
                }
            }
        }
        return urls;
    }
}
