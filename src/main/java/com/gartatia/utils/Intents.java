/*
 * Reads a Serializable extra from a Bundle or an Intent and casts it to the caller's type,
 * returning null for a null source.
 */
package com.gartatia.utils;

import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;

/**
 * describe : 读取序列化参数
 */
public final class Intents {

    private Intents() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T getSerialData(Bundle b, String key) {
        // The cast is unchecked, so a wrong T fails only where the value is used.
        return b == null ? null : (T) b.getSerializable(key);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T getSerialData(Intent i, String key) {
        return i == null ? null : (T) i.getSerializableExtra(key);
    }
}
