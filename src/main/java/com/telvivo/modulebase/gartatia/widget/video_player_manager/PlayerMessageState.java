package com.telvivo.modulebase.gartatia.widget.video_player_manager;

/**
 * State of the player behind a VideoPlayerView, as VideoPlayerManagerCallback reports and sets it.
 */
public enum PlayerMessageState {
    IDLE,
    PREPARING,
    PREPARED,
    STARTED,
    PAUSED,
    STOPPED,
    RELEASED,
    ERROR
}
