/*
 * Plays one video at a time through a MediaPlayer that renders onto this view's surface, and sizes
 * the view to the video's aspect ratio. play releases any earlier player, builds a new one and
 * prepares it asynchronously. onPrepared then seeks, starts and notifies the MediaController,
 * while completion and errors release the player and notify the controller. The surface and the
 * player can appear in either order, and whichever arrives second attaches the display. mPrepared
 * gates pause, start and position queries, and is cleared whenever the player is released.
 */
package com.telvivo.modulebase.gartatia.widget.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Video surface that owns the MediaPlayer. The MediaController drives it (play, pause, resume)
 * and is told when playback starts, completes or fails. com.gartatia.widget.media.VideoView is
 * the same view under the app's package.
 */
public class VideoView extends SurfaceView implements SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener {

    public enum ScaleType {
        // The whole video fits inside the view, keeping its aspect ratio
        FIT_CENTER
    }

    private MediaPlayer mPlayer;
    private MediaController mMediaController;
    private ScaleType mScaleType = ScaleType.FIT_CENTER;
    private SurfaceHolder mSurfaceHolder;
    /**
     * True only between onPrepared and the next release; the player calls below are skipped until
     * then.
     */
    private boolean mPrepared;
    /**
     * Start offset in milliseconds for the current play call; only values above zero cause a seek.
     */
    private int mSeekWhenPrepared;
    private int mVideoWidth;
    private int mVideoHeight;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Without this registration surfaceCreated and surfaceDestroyed never fire, and the player
        // never gets a display.
        getHolder().addCallback(this);
    }

    public void setMediaController(MediaController controller) {
        mMediaController = controller;
    }

    public MediaController getMediaController() {
        return mMediaController;
    }

    public void setScaleType(ScaleType scaleType) {
        mScaleType = scaleType;
        requestLayout();
    }

    /**
     * Replaces any current playback with path, started at positionMs once prepared.
     */
    void play(String path, int positionMs) {
        // Releasing first keeps a single player alive and clears mPrepared, so the controls stay
        // inert until the new source is ready.
        stopPlayBack();
        mSeekWhenPrepared = positionMs;
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
        mPlayer.setOnVideoSizeChangedListener(this);
        try {
            mPlayer.setDataSource(getContext(), Uri.parse(path));
            // Without a surface yet the player starts headless; surfaceCreated attaches it later
            if (mSurfaceHolder != null) mPlayer.setDisplay(mSurfaceHolder);
            mPlayer.setScreenOnWhilePlaying(true);
            mPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
            // Setup failures take the same path as playback errors: the half-built player is
            // released and the controller gets onPlayError.
            onError(mPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public boolean isPlaying() {
        return mPlayer != null && mPrepared && mPlayer.isPlaying();
    }

    /**
     * Prepared and not released: playing, paused or completed.
     */
    boolean isInPlaybackState() {
        return mPlayer != null && mPrepared;
    }

    void pause() {
        if (isPlaying()) mPlayer.pause();
    }

    void start() {
        if (isInPlaybackState()) mPlayer.start();
    }

    int getCurrentPosition() {
        return isInPlaybackState() ? mPlayer.getCurrentPosition() : 0;
    }

    public void stopPlayBack() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mPrepared = false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mPrepared = true;
        // The seek happens before start, so positionMs 15000 resumes at 15 s, while 0 starts from
        // the beginning.
        if (mSeekWhenPrepared > 0) mp.seekTo(mSeekWhenPrepared);
        mp.start();
        if (mMediaController != null) mMediaController.onPlayStarted();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        stopPlayBack();
        if (mMediaController != null) mMediaController.onPlayCompleted();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        stopPlayBack();
        if (mMediaController != null) mMediaController.onPlayError();
        // Returning true marks the error handled, so MediaPlayer does not follow it with
        // onCompletion.
        return true;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize takes the video size only when the spec is UNSPECIFIED; otherwise the
        // parent's size becomes the box to fit into.
        int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
        if (mScaleType == ScaleType.FIT_CENTER && mVideoWidth > 0 && mVideoHeight > 0) {
            // Compares aspect ratios by cross-multiplying, with no floating point. A 1920x1080
            // video in a 1080x1080 box gives 1920*1080 > 1080*1080, so height shrinks to
            // 1080*1080/1920 = 607 (integer division) and width stays 1080.
            if (mVideoWidth * height > width * mVideoHeight) {
                height = width * mVideoHeight / mVideoWidth;
            } else if (mVideoWidth * height < width * mVideoHeight) {
                width = height * mVideoWidth / mVideoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        if (mPlayer != null) mPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceHolder = null;
        // Detaches the surface that is going away; the player is kept, and surfaceCreated
        // reattaches the next surface.
        if (mPlayer != null) mPlayer.setDisplay(null);
    }
}
