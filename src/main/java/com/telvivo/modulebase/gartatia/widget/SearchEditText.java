/*
 * Makes the search box a single-line input whose keyboard action is search; both constructors set
 * this, so boxes made in code and from layouts behave alike.
 */
package com.telvivo.modulebase.gartatia.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;

/**
 * The toolbar's search box: one line, with "search" as its keyboard action.
 */
public class SearchEditText extends AppCompatEditText {

    public SearchEditText(Context context) {
        super(context);
        init();
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setSingleLine(true);
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    }
}
