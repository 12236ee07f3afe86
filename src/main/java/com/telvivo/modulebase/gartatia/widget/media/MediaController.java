package com.telvivo.modulebase.gartatia.widget.media;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

/**
 * Controls of a VideoView: the cover shown while nothing plays (a tap on it plays), the
 * play/pause button and the loading indicator. com.gartatia.widget.media.MediaController is the
 * same controller under the app's package, with the callback that may veto a playback.
 */
public class MediaController {

    private final Context mContext;
    private VideoView mVideoView;
    private ImageButton mPauseView;
    private ViewGroup mCoverLayout;
    private ProgressBar mProgressBar;
    private String mPath;

    /**
     * Callers pass a null context and the root of the video part; the root's context is used then.
     */
    public MediaController(Context context, View root) {
        mContext = context != null ? context : root.getContext();
    }

    public void setControl(VideoView videoView) {
        mVideoView = videoView;
    }

    public void setPauseView(ImageButton pauseView) {
        mPauseView = pauseView;
        mPauseView.setImageResource(android.R.drawable.ic_media_play);
        mPauseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePause();
            }
        });
    }

    public void setCoverLayout(ViewGroup coverLayout) {
        mCoverLayout = coverLayout;
        mCoverLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playNewVideo(0);
            }
        });
    }

    public void setProgressBar(ProgressBar progressBar) {
        mProgressBar = progressBar;
        mProgressBar.setVisibility(View.GONE);
    }

    public void setVideoPath(String path) {
        mPath = path;
    }

    public String getPath() {
        return mPath;
    }

    /**
     * Plays from positionMs if canPlay() agrees.
     */
    public void playNewVideo(int positionMs) {
        if (canPlay()) reallyPlayNewVideo(positionMs);
    }

    /**
     * Hook asked before each playNewVideo; the app's controller asks its VideoPlayCallback.
     */
    protected boolean canPlay() {
        return true;
    }

    public void reallyPlayNewVideo(int positionMs) {
        if (mVideoView == null || TextUtils.isEmpty(mPath)) return;
        if (mCoverLayout != null) mCoverLayout.setVisibility(View.GONE);
        if (mProgressBar != null) mProgressBar.setVisibility(View.VISIBLE);
        mVideoView.play(mPath, positionMs);
    }

    public int getCurrentPlayPosition() {
        return mVideoView == null ? 0 : mVideoView.getCurrentPosition();
    }

    /**
     * Back to the idle look: cover shown, no loading, play icon.
     */
    public void reset() {
        if (mCoverLayout != null) mCoverLayout.setVisibility(View.VISIBLE);
        if (mProgressBar != null) mProgressBar.setVisibility(View.GONE);
        if (mPauseView != null) mPauseView.setImageResource(android.R.drawable.ic_media_play);
    }

    private void togglePause() {
        if (mVideoView == null) return;
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            mPauseView.setImageResource(android.R.drawable.ic_media_play);
        } else if (mVideoView.isInPlaybackState()) {
            mVideoView.start();
            mPauseView.setImageResource(android.R.drawable.ic_media_pause);
        } else {
            playNewVideo(0);
        }
    }

    void onPlayStarted() {
        if (mCoverLayout != null) mCoverLayout.setVisibility(View.GONE);
        if (mProgressBar != null) mProgressBar.setVisibility(View.GONE);
        if (mPauseView != null) mPauseView.setImageResource(android.R.drawable.ic_media_pause);
    }

    void onPlayCompleted() {
        reset();
    }

    void onPlayError() {
        reset();
        Toast.makeText(mContext, "视频加载失败", Toast.LENGTH_SHORT).show();
    }
}
