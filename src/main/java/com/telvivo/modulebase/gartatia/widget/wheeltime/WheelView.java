package com.telvivo.modulebase.gartatia.widget.wheeltime;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A wheel picker column, the view that OnWheelChangedListener and OnWheelScrollListener report.
 */
public class WheelView extends View {

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
