/*
 * Both constructors end in init, so a field built in code and one inflated from layout XML get the
 * same single-line, search-action setup.
 */
package com.github.evderel.alphaslidebar;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;

/**
 * A one-line search box for the toolbar: its keyboard action is "search".
 */
public class SimpleSearchView extends AppCompatEditText {

    public SimpleSearchView(Context context) {
        super(context);
        init();
    }

    public SimpleSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Single-line mode keeps Enter from inserting a newline, so the keyboard can show its
        // action key instead.
        setSingleLine(true);
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    }
}
