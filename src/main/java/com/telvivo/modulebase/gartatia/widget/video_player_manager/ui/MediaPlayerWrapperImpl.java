/*
 * Default MediaPlayerWrapper that gives its superclass a new android.media.MediaPlayer on every
 * construction.
 */
package com.telvivo.modulebase.gartatia.widget.video_player_manager.ui;

import android.media.MediaPlayer;

/**
 * Simple implementation of MediaPlayerWrapper
 *
 */
public class MediaPlayerWrapperImpl extends MediaPlayerWrapper {

    public MediaPlayerWrapperImpl() {
        super(new MediaPlayer());
    }
}
