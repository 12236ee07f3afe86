package com.gartatia.widget.media;

import android.content.Context;
import android.view.View;

/**
 * The module's MediaController under the app's package, asking a VideoPlayCallback before each
 * playNewVideo.
 */
public class MediaController extends com.telvivo.modulebase.gartatia.widget.media.MediaController {

    public interface VideoPlayCallback {
        /**
         * @return false to refuse the playback
         */
        boolean playBefore(MediaController controller);
    }

    private VideoPlayCallback mVideoPlayCallback;

    public MediaController(Context context, View root) {
        super(context, root);
    }

    public void setVideoPlayCallback(VideoPlayCallback callback) {
        mVideoPlayCallback = callback;
    }

    @Override
    protected boolean canPlay() {
        return mVideoPlayCallback == null || mVideoPlayCallback.playBefore(this);
    }
}
