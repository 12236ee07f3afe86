package com.telvivo.modulebase.gartatia.widget.video_player_manager.manager;

import android.content.res.AssetFileDescriptor;

import com.telvivo.modulebase.gartatia.widget.video_player_manager.meta.MetaData;
import com.telvivo.modulebase.gartatia.widget.video_player_manager.ui.VideoPlayerView;

/**
 * Generic over the metadata type, so callers pass their own MetaData implementation and get it
 * back typed. The two playNewVideo overloads differ only in the source, a URL or an asset
 * descriptor. Both take the view being replaced. resetMediaPlayer also releases resources, while
 * stopAnyPlayback only stops playback.
 */
public interface VideoPlayerManager<T extends MetaData> {

    /**
     * Initialize new playback with provided url.
     * MediaPlayerWrapper will be created in case it was released and then new playback will be started.
     * Optional callback will be triggered when playback started.
     *
     * @param currentItemMetaData this is the meta data of the currently playing item
     * @param playerView          this is the view getting detached
     * @param videoUrl            web link
     */
    public abstract void playNewVideo(T currentItemMetaData, VideoPlayerView playerView, String videoUrl);

    /**
     * Initialize new playback with provided AssetFileDescription.
     * MediaPlayerWrapper will be created in case it was released and then new playback will be started.
     * Optional callback will be triggered when playback started.
     *
     * @param currentItemMetaData this is the meta data of the currently playing item
     * @param playerView          this is the view getting detached
     * @param assetFileDescriptor this is the assets location of the video
     */
    public abstract void playNewVideo(T currentItemMetaData, VideoPlayerView playerView, AssetFileDescriptor assetFileDescriptor);

    /**
     * Stop any playbacks.
     */
    public abstract void stopAnyPlayback();

    /**
     * Stop any playbacks and release corresponding resources.
     */
    public abstract void resetMediaPlayer();


}
