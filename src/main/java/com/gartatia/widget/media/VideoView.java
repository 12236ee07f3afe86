package com.gartatia.widget.media;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The module's VideoView under the app's package (layouts and screens of the app name this one).
 */
public class VideoView extends com.telvivo.modulebase.gartatia.widget.media.VideoView {

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
