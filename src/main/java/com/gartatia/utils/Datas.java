package com.gartatia.utils;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * describe : 请求参数与 Bundle 参数的构造
 */
public final class Datas {

    private Datas() {
    }

    /**
     * Builds a request map from alternating keys and values. A null value is sent as "", because
     * Retrofit rejects null values in a FieldMap.
     */
    public static Map<String, String> paramsOf(String... keyValues) {
        Map<String, String> params = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            String value = keyValues[i + 1];
            params.put(keyValues[i], value == null ? "" : value);
        }
        return params;
    }

    /**
     * Puts alternating keys and values into target as Strings and returns target.
     */
    public static Bundle argsOf(Bundle target, String... keyValues) {
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            target.putString(keyValues[i], keyValues[i + 1]);
        }
        return target;
    }

    public static String[] paramNamesOf(String... names) {
        return names;
    }
}
