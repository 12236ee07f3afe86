package com.telvivo.modulebase.gartatia.widget.video_player_manager.ui;

import android.media.MediaPlayer;

/**
 * Base of the wrappers around the MediaPlayer that a VideoPlayerView plays through.
 */
public abstract class MediaPlayerWrapper {

    protected final MediaPlayer mMediaPlayer;

    protected MediaPlayerWrapper(MediaPlayer mediaPlayer) {
        mMediaPlayer = mediaPlayer;
    }
}
