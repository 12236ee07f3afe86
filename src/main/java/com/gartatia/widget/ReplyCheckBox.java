package com.gartatia.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

/**
 * Like/star/collect box that does not toggle itself on click: a click only reports to the click
 * listener, which reads the state shown before the click, and the code sets the new state with
 * setChecked once the server answers.
 */
public class ReplyCheckBox extends AppCompatCheckBox {

    public ReplyCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void toggle() {
        // The state changes only through setChecked.
    }
}
