/*
 * Plays a single video in a window sized to full width and wrapped height, centered. The source
 * comes either from a PunchMediaBean extra (url, cover and duration) or from separate "url" and
 * "pic" extras. A MediaController built over the layout root drives the VideoView, pause button,
 * cover and progress bar. onPause saves the play position, stops playback and resets the
 * controller, and onResume starts again from that position. A fullscreen button flips the
 * orientation, and onConfigurationChanged resizes the video area and cover for the new
 * orientation.
 */
package com.gartatia.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gartatia.R;
import com.gartatia.model.PunchMediaBean;
import com.gartatia.utils.Glides;
import com.gartatia.utils.Logger;
import com.gartatia.utils.Uis;
import com.gartatia.utils.Views;
import com.gartatia.widget.media.MediaController;
import com.gartatia.widget.media.VideoView;
import com.telvivo.modulebase.gartatia.util.LogUtil;
import com.telvivo.modulebase.gartatia.util.OtherUtil;

/**
 * 视频播放
 */

public class PunchVideoMediaActivity extends AppCompatActivity implements MediaController.VideoPlayCallback, View.OnClickListener {

    private String TAG = "PunchVideoMediaActivity";
    private VideoView mVideoView;
    private View mVideoPart;
    private ImageView mCover;
    private MediaController mController;


    /**
     * Position saved in onPause and replayed in onResume. It starts at 0, so the first onResume
     * after onCreate does not restart the video that loadData already began.
     */
    private int mPrePlayPos;
    private ImageView mFullScreen;

    /**
     * Set once in onCreate from the intent; it is null when the url/pic starter was used.
     */
    private PunchMediaBean mPunchMediaBean;

    /**
     * Only "url" and "pic" go into the intent; loadData reads them when no PunchMediaBean extra
     * exists.
     */
    public static void beginActivity(Context context, int type, String url, String pic) {
        Intent intent = new Intent(context, PunchVideoMediaActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("pic", pic);
        context.startActivity(intent);
    }

    /**
     * This is the entry that feeds the "PunchMediaBean" extra read in onCreate.
     */
    public static void beginActivity(Context context, PunchMediaBean punchMediaBean) {
        Intent intent = new Intent(context, PunchVideoMediaActivity.class);
        intent.putExtra("PunchMediaBean", punchMediaBean);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is sized after super.onCreate and before setContentView: full width, height
        // wrapped to the content, and centered.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(R.layout.activity_punch_video_media);
        // The bean is read before loadData, which plays the "url" and "pic" extras when it is absent.
        mPunchMediaBean = (PunchMediaBean) getIntent().getSerializableExtra("PunchMediaBean");
        // initView must run before loadData, because loadData uses mController and mCover, which
        // initView assigns.
        initView();
        loadData();
    }

    /**
     * Example: if started with a bean whose time is 95, the duration label gets
     * OtherUtil.getVideoTime("95"), since the empty-string concatenation turns the number into
     * text. If started with url/pic, the duration label keeps its layout value. Both branches then
     * start playback at position 0.
     */
    private void loadData() {
        if (mPunchMediaBean == null) {
            mController.setVideoPath(getIntent().getStringExtra("url"));
            Glides.loadFormUrl(getIntent().getStringExtra("pic"), mCover);
        } else {
            mController.setVideoPath(mPunchMediaBean.url);
            Glides.loadFormUrl(mPunchMediaBean.picCover, mCover);
            ((TextView) Views.find(this, R.id.tv_time_total)).setText(OtherUtil.getVideoTime("" + mPunchMediaBean.time));
        }
        mController.reallyPlayNewVideo(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.e(TAG, "onResume==>" + mController.getPath() + ">>>>" + mPrePlayPos);
        // Replays only when a path was set and a position above 0 was saved. On the first resume
        // mPrePlayPos is 0, so loadData's start is not repeated.
        if (!TextUtils.isEmpty(mController.getPath())) {
            if (mPrePlayPos > 0) {
                Logger.e(TAG, "resume play");
                mController.playNewVideo(mPrePlayPos);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position is read first, while the controller still holds the current playback, and
        // only then is the view stopped and the controller reset.
        mPrePlayPos = mController.getCurrentPlayPosition();
        mVideoView.stopPlayBack();
        mController.reset();
    }


    /**
     * Creates the controller over the root container and links it both ways with the VideoView:
     * setMediaController on the view and setControl on the controller. It then hands the
     * controller the pause button, cover layout and progress bar. The fullscreen button is hidden
     * here but keeps its click listener.
     */
    public void initView() {
        View root = Views.find(this, R.id.fl_root_video);
        mController = new MediaController(null, root);
        mVideoView = Views.find(root, R.id.videoView);
        mVideoView.setMediaController(mController);
        mVideoView.setScaleType(VideoView.ScaleType.FIT_CENTER);
        mController.setControl(mVideoView);
        mController.setVideoPlayCallback(this);
        mController.setPauseView(Views.<ImageButton>find(root, R.id.media_pause_start));
        mController.setCoverLayout(Views.<ViewGroup>find(root, R.id.layout_cover));
        mController.setProgressBar(Views.<ProgressBar>find(root, R.id.progress));
        mCover = Views.find(root, R.id.iv_cover);
        mFullScreen = Views.find(root, R.id.fullScreen);
        mFullScreen.setVisibility(View.GONE);
        mFullScreen.setOnClickListener(this);

        mVideoPart = Views.find(root, R.id.layout_video);

    }

    /**
     * Chooses by the current orientation. Portrait requests landscape and shows the
     * quit-fullscreen icon; any other value requests portrait and shows the enter-fullscreen icon.
     * System UI is toggled first in both cases.
     */
    private void toggleScreen() {
        Uis.toggleSystemUi(this);

        int currOrientation = getResources().getConfiguration().orientation;
        if (currOrientation == Configuration.ORIENTATION_PORTRAIT) {

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mFullScreen.setImageResource(R.mipmap.ic_quit_full_screen);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mFullScreen.setImageResource(R.mipmap.ic_full_screen);
        }
    }

    /**
     * Receives the new configuration when the activity handles orientation changes itself rather
     * than being recreated. Landscape makes the video area and cover fill the parent height.
     * Portrait sets both to R.dimen.video_height pixels. Any other orientation changes nothing,
     * and the scale type stays FIT_CENTER in both handled cases.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.LogE(TAG, "onConfigurationChanged");
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                LogUtil.LogE(TAG, "ORIENTATION_LANDSCAPE");

                ViewGroup.LayoutParams mVideoParams = mVideoPart.getLayoutParams();
                mVideoParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                mVideoPart.setLayoutParams(mVideoParams);

                mVideoView.setScaleType(VideoView.ScaleType.FIT_CENTER);

                ViewGroup.LayoutParams coverParams = mCover.getLayoutParams();
                coverParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                mCover.setLayoutParams(coverParams);
                mCover.requestLayout();
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                LogUtil.LogE(TAG, "ORIENTATION_PORTRAIT");

                ViewGroup.LayoutParams mvParams = mVideoPart.getLayoutParams();
                mvParams.height = getResources().getDimensionPixelSize(R.dimen.video_height);

                mVideoPart.setLayoutParams(mvParams);
                mVideoView.setScaleType(VideoView.ScaleType.FIT_CENTER);

                ViewGroup.LayoutParams param = mCover.getLayoutParams();
                param.height = getResources().getDimensionPixelSize(R.dimen.video_height);
                mCover.setLayoutParams(param);
                mCover.requestLayout();
                break;
        }
    }

    /**
     * 横屏时退出全屏
     *
     * @return false代表拦截了当前的行为
     */
    public boolean onPreFinish() {
        // In landscape it requests portrait, toggles system UI and returns false. In portrait it
        // changes nothing and returns true.
        boolean willInterceptThisAction = false;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //退出全屏
            willInterceptThisAction = true;
        }

        if (willInterceptThisAction) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Uis.toggleSystemUi(this);
        }

        return !willInterceptThisAction;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Returns true for every controller without checking anything.
     */
    @Override
    public boolean playBefore(MediaController mediaController) {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Only the fullscreen button is handled; clicks from any other view fall through the
        // switch.
        switch (v.getId()) {
            case R.id.fullScreen:
                toggleScreen();
                break;

        }
    }
}
