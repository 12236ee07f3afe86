/*
 * Wraps a SimpleDateFormat that starts with an empty pattern, so applyPattern has to be called
 * before toDate; get() returns a new instance each time, never a shared one.
 */
package com.gartatia.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * describe : 日期解析，每次 get() 取一个新的实例
 */
public final class Dates {

    private final SimpleDateFormat mFormat = new SimpleDateFormat("", Locale.getDefault());

    private Dates() {
    }

    public static Dates get() {
        return new Dates();
    }

    public Dates applyPattern(String pattern) {
        mFormat.applyPattern(pattern);
        return this;
    }

    public Date toDate(String text) throws ParseException {
        return mFormat.parse(text);
    }
}
