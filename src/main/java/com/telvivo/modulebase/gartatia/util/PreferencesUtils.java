/*
 * Reads and writes strings and booleans in one private preferences file. Every key, such as the
 * token and the saved user, shares that one store, so clear wipes all of them together.
 */
package com.telvivo.modulebase.gartatia.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The module's key-value store, one preferences file for every key.
 */
public class PreferencesUtils {

    public static final String KEY_TOKEN = "token";
    public static final String KEY_USER_INFO = "user_info";

    private static final String PREFERENCE_NAME = "modulebase";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // apply writes to disk in the background, but a read right after it already sees the new
        // value in memory.
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        // A missing key gives null, which callers such as the token lookup must allow for.
        return prefs(context).getString(key, null);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static void clear(Context context) {
        prefs(context).edit().clear().apply();
    }
}
