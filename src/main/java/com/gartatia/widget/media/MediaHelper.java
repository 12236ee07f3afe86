package com.gartatia.widget.media;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.gartatia.R;
import com.gartatia.utils.Views;

/**
 * Video helpers for list items; the module's MediaHelper does the same for whole lists.
 */
public class MediaHelper {

    /**
     * Wires a controller to the video part of itemView (videoView, media_pause_start, layout_cover,
     * progress). Nothing plays until the cover or the play button is tapped.
     */
    public static void setupVideoView(View itemView, String url, MediaController.VideoPlayCallback callback) {
        VideoView videoView = Views.find(itemView, R.id.videoView);
        MediaController controller = new MediaController(null, itemView);
        videoView.setMediaController(controller);
        videoView.setScaleType(VideoView.ScaleType.FIT_CENTER);
        controller.setControl(videoView);
        controller.setVideoPlayCallback(callback);
        controller.setPauseView(Views.<ImageButton>find(itemView, R.id.media_pause_start));
        controller.setCoverLayout(Views.<ViewGroup>find(itemView, R.id.layout_cover));
        controller.setProgressBar(Views.<ProgressBar>find(itemView, R.id.progress));
        controller.setVideoPath(url);
    }

    /**
     * Stops videoView and resets its controller; a null view (an item without video) is skipped.
     */
    public static void stopPlayingVideo(VideoView videoView) {
        if (videoView == null) return;
        videoView.stopPlayBack();
        com.telvivo.modulebase.gartatia.widget.media.MediaController controller = videoView.getMediaController();
        if (controller != null) controller.reset();
    }
}
