/*
 * Offers one null-safe emptiness check for collections; the private constructor prevents
 * instances.
 */
package com.gartatia.utils;

import java.util.Collection;

/**
 * describe : 判空
 */
public final class Preconditions {

    private Preconditions() {
    }

    public static boolean isNullOrEmpty(Collection<?> c) {
        // A null collection counts as empty, so callers skip a separate null check.
        return c == null || c.isEmpty();
    }
}
