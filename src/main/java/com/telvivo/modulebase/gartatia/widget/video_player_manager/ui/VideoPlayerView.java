/*
 * A plain TextureView subclass with the two standard constructors; drawing, sizing and surface
 * handling are all TextureView's own.
 */
package com.telvivo.modulebase.gartatia.widget.video_player_manager.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * The view a VideoPlayerManager plays into.
 */
public class VideoPlayerView extends TextureView {

    public VideoPlayerView(Context context) {
        super(context);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
