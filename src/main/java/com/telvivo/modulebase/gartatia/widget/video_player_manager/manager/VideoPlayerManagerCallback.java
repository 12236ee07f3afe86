/*
 * Lets player code report back: it records the current metadata and view, reads the current
 * PlayerMessageState, and sets a state for a given view.
 */
package com.telvivo.modulebase.gartatia.widget.video_player_manager.manager;

import com.telvivo.modulebase.gartatia.widget.video_player_manager.PlayerMessageState;
import com.telvivo.modulebase.gartatia.widget.video_player_manager.meta.MetaData;
import com.telvivo.modulebase.gartatia.widget.video_player_manager.ui.VideoPlayerView;

public interface VideoPlayerManagerCallback {

    public void setCurrentItem(MetaData metaData, VideoPlayerView newView);

    public PlayerMessageState getCurrentPlayerState();

    public void setVideoPlayerState(VideoPlayerView view, PlayerMessageState state);
}
