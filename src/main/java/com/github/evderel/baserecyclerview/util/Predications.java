/*
 * Each overload tests for null before reading the size, so an absent value and an empty one both
 * return true, and no call throws on null.
 */
package com.github.evderel.baserecyclerview.util;

import java.util.Collection;

/**
 * Null-or-empty checks for text, collections and arrays.
 */
public final class Predications {

    private Predications() {
    }

    public static boolean isNullOrEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNullOrEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isNullOrEmpty(Object[] a) {
        return a == null || a.length == 0;
    }
}
