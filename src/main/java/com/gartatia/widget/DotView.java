/*
 * A text view drawn as a filled red oval with small, centred white text, used to show a count that
 * the caller passes as a string through setTxt.
 */
package com.gartatia.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.gartatia.R;

/**
 * Red round badge with an unread count.
 */
public class DotView extends AppCompatTextView {

    public DotView(Context context) {
        this(context, null);
    }

    public DotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The oval fills the view's bounds, so it looks round only when the layout gives the view
        // equal width and height.
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(getResources().getColor(R.color.widgets_dot_red));
        setBackground(bg);
        setTextColor(getResources().getColor(R.color.white));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        // Without font padding the digits sit in the vertical centre of a small dot.
        setIncludeFontPadding(false);
    }

    public void setTxt(String count) {
        setText(count);
    }
}
