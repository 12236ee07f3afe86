package com.telvivo.modulebase.gartatia.widget.video_player_manager.manager;

import com.telvivo.modulebase.gartatia.widget.video_player_manager.meta.MetaData;
import com.telvivo.modulebase.gartatia.widget.video_player_manager.ui.VideoPlayerView;

/**
 * Contract between a list entry and the shared VideoPlayerManager. The item starts and stops video
 * only through the manager it is handed, so that one manager controls what is playing.
 */
public interface VideoItem {

    /**
     * Called by library when it's time to stop playback.
     * vpManager.stopAnyPlayback() should be called here.
     *
     * @param manager instance of VideoPlayerManager that manages currently playing object.
     */
    public void stopPlayback(VideoPlayerManager manager);

    /**
     * Called by library when it's time to start playback.
     * view.setVideoURI(..) should be called here.
     *
     * @param metaData what video to play
     * @param view     what view is currently selected as playback for this item
     * @param manager  object in charger of playback. Recommend to store VideoPlayerManager in instance variable in your
     *                 implementation of VideoItem interface. This way you can call stopPlayback(manager) directly.
     */
    public void playNewVideo(MetaData metaData, VideoPlayerView view, VideoPlayerManager<MetaData> manager);
}
