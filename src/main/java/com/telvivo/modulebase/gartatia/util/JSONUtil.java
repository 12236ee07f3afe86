/*
 * Converts objects to and from JSON with one shared Gson instance.
 */
package com.telvivo.modulebase.gartatia.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Gson helpers; both fromJson variants give null for empty or unreadable text.
 */
public class JSONUtil {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * For generic targets such as a list of beans, whose element type a Class cannot carry.
     */
    public static <T> T fromJson(String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static String toJson(Object o) {
        return GSON.toJson(o);
    }
}
