/*
 * Plays an AV video and shows its info: title, latest episode, like and favourite boxes, and a
 * tabbed pager below. onCreate fills mArgs with module, report type and detail_report_type, and
 * onFirstShow asks the presenter to loadDetail. showDetail stores the detail id, binds the views,
 * starts playback from 0 and then requests share info. Episode picks arrive as local
 * "com.gartatia.av" broadcasts, received only between onResume and onPause, and open a new detail
 * through Apps. Comment add and delete events from EventBus adjust a count cached as the tab
 * group's tag. The full-screen button flips orientation, and onConfigurationChanged resizes the
 * video and cover and hides the info part and toolbar in landscape.
 */
package com.gartatia.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gartatia.R;
import com.gartatia.activity.AvVideoDetailActivity;
import com.gartatia.adapter.AvVideoDetailPagerAdapter;
import com.gartatia.aop.RequireLogin;
import com.gartatia.base.AppEcho;
import com.gartatia.base.AppFragment;
import com.gartatia.base.BaseActivity;
import com.gartatia.eventbus.EventAvDetailFragment;
import com.gartatia.fragment.contract.AvContract;
import com.gartatia.model.AvModule;
import com.gartatia.receiver.AppReceiver;
import com.gartatia.utils.Apps;
import com.gartatia.utils.CompatSycnVote2Data;
import com.gartatia.utils.Constants;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Glides;
import com.gartatia.utils.Logger;
import com.gartatia.utils.Msgs;
import com.gartatia.utils.Uis;
import com.gartatia.utils.Views;
import com.gartatia.widget.media.MediaController;
import com.gartatia.widget.media.VideoView;
import com.telvivo.modulebase.gartatia.model.ShareInfoVO;
import com.telvivo.modulebase.gartatia.util.LogUtil;
import com.telvivo.modulebase.gartatia.util.OtherUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频详情
 */

public class AvVideoDetailFragment extends AppFragment<AvContract.IDetailPresenter>
        implements AvContract.IDetailView, MediaController.VideoPlayCallback, AppReceiver.OnBroadcastListener {

    private static final String TAG = AvVideoDetailFragment.class.getSimpleName();

    /**
     * Argument bundle handed to the pager adapter and every presenter call; it is written in place
     * (id, choice, content, episode fields), so later calls see earlier writes.
     */
    private Bundle mArgs;
    private TextView mCurrSeries, mUpdatedSeries;
    private CheckBox mLike, mStar;
    private ViewPager mDetailVp;
    private TabLayout mTabGroup;
    private MediaController mController;
    private View mInfoPart, mVideoPart;
    private VideoView mVideoView;
    private AppReceiver mPlayReceiver;
    /**
     * Playback position saved in onPause and used by onResume to restart there; 0 means playback
     * is not resumed.
     */
    private int mPrePlayPos;
    private ImageView mCover, mFullScreen;
    private IntentFilter mAvIntentFilter;
    private ShareInfoVO shareInfoVO;


    @RequireLogin
    private void postStar() {
        // choice is "2" when the star box reads checked and "1" otherwise; the box is flipped
        // again in onStarEcho only if the request succeeds.
        boolean hasStared = mStar.isChecked();
        Datas.argsOf(mArgs, "choice", hasStared ? "2" : "1");
        presenter.star(mArgs);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mArgs = ensureArgs();
        mArgs.putSerializable("module", Constants.Module.AV);
        mArgs.putSerializable("reportType", Constants.Report.ACT_COMMENT);
        Datas.argsOf(mArgs, "detail_report_type", "5");
        // Created once here but registered with LocalBroadcastManager only while resumed.
        mPlayReceiver = new AppReceiver(this);
        mAvIntentFilter = new IntentFilter("com.gartatia.av");
        // Unregistered in onDestroyView.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onGenerateView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_av_video_detail, container, false);
    }

    @Override
    public void onInitView(View root) {
        mInfoPart = Views.find(root, R.id.infoPart);
        mDetailVp = Views.find(root, R.id.vp);
        AvVideoDetailPagerAdapter pagerAdapter = new AvVideoDetailPagerAdapter(getChildFragmentManager(), mArgs);
        mDetailVp.setAdapter(pagerAdapter);
        // The limit is the page count minus one, so every page stays alive: with three pages, two
        // off-screen pages are kept and none is rebuilt when switching tabs.
        mDetailVp.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
        mTabGroup = Views.find(root, R.id.tabGroup);
        // Tabs are created from the adapter's pages; bindDetailData and onReceiveEvent later
        // rewrite the title of tab 2.
        mTabGroup.setupWithViewPager(mDetailVp, true);
        mStar = Views.find(root, R.id.star);
        mStar.setOnClickListener(this);
        mLike = Views.find(root, R.id.likeBox);
        mCurrSeries = Views.find(root, R.id.currSeries);
        mUpdatedSeries = Views.find(root, R.id.updatedSeries);
        Views.find(root, R.id.back).setOnClickListener(this);
        Views.find(root, R.id.share).setOnClickListener(this);
        initVideoView(root);
    }

    void initVideoView(View root) {
        // The controller and the video view are bound both ways, and the controller gets the pause
        // button, cover layout and progress bar from this layout, with this fragment as its play
        // callback.
        mController = new MediaController(null, root);
        mVideoView = Views.find(root, R.id.videoView);
        mVideoView.setMediaController(mController);
        mVideoView.setScaleType(VideoView.ScaleType.FIT_CENTER);
        mController.setControl(mVideoView);
        mController.setVideoPlayCallback(this);
        mController.setPauseView((ImageButton) Views.find(root, R.id.media_pause_start));
        mController.setCoverLayout((ViewGroup) Views.find(root, R.id.layout_cover));
        mController.setProgressBar((ProgressBar) Views.find(root, R.id.progress));
        mCover = Views.find(root, R.id.iv_cover);
        mFullScreen = Views.find(root, R.id.fullScreen);
        mFullScreen.setOnClickListener(this);
        mVideoPart = Views.find(root, R.id.layout_video);
    }

    @Override
    public boolean playBefore(MediaController mediaController) {
        return true;
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first for every view, then the ids below are dispatched.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.star:
                postStar();
                break;
            case R.id.back:
                getAssociateActivity().finish();
                break;
            case R.id.share:
                showShareDialog();
                break;
            case R.id.fullScreen:
                toggleScreen();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onFirstShow() {
        presenter.loadDetail(mArgs);
    }

    @Override
    public void showDetail(AvModule.Detail detail) {
        // Stored before getShareInfo so that both the share request and the share dialog use the
        // loaded detail's id.
        mArgs.putString("id", detail.id);
        bindDetailData(detail);
        presenter.getShareInfo(mArgs);
    }

    @SuppressLint("SetTextI18n")
    private void bindDetailData(AvModule.Detail detail) {
        // A null detail leaves every view untouched and starts no playback.
        if (detail != null) {
            // info part
            mCurrSeries.setText(detail.name);
            mUpdatedSeries.setText("更新至第 " + detail.episode + " 集");
            mStar.setChecked(detail.is_collect == 1);
            mLike.setChecked(detail.like_status == 1);
            mLike.setText(detail.like_number);
            mLike.setTag(R.id.count, detail.like_number);
            // Tab index 2 shows the comment count, so the pager needs at least three tabs. The
            // count is also kept as an Integer tag that onReceiveEvent adjusts.
            TabLayout.Tab tab = mTabGroup.getTabAt(2);
            tab.setText(getString(R.string.comment_count_hint, "" + detail.comment_number));
            mTabGroup.setTag(R.id.count, Integer.valueOf(detail.comment_number));
            // broadcast for episodes
            Intent showEs = new Intent("com.gartatia.EPISODES");
            showEs.putExtra("entities", detail.episodes);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(showEs);
            // argument for detail content
            Datas.argsOf(mArgs, "content", detail.content);
            // play video
            mController.setVideoPath(detail.url);
            Glides.loadFormUrl(detail.banner_pic, mCover);
            TextView tvTotalTime = Views.find(getView(), R.id.tv_time_total);
            tvTotalTime.setText(OtherUtil.getVideoTime(detail.vedio_time + ""));
            mController.playNewVideo(0);
        }
    }

    @Override
    public void onLikeSuccess() {
    }

    @Override
    public void onStarEcho(AppEcho echo) {
        // On success the box is flipped and the toast follows the state before the flip: a box
        // that read checked shows the "cancelled" text, an unchecked one the "saved" text.
        if (echo.isOk()) {
            boolean hasStared = mStar.isChecked();
            mStar.setChecked(!hasStared);
            Msgs.shortToast(getContext(), hasStared ? "已取消收藏" : "已收藏");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The position is read before stopPlayBack and reset, which come after it.
        mPrePlayPos = mController.getCurrentPlayPosition();
        mVideoView.stopPlayBack();
        mController.reset();
        // Pairs with the registration in onResume.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mPlayReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.e(TAG, "onResume==>" + mController.getPath() + ">>>>" + mPrePlayPos);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mPlayReceiver, mAvIntentFilter);
        // Playback restarts only when a path has been set and the saved position is above 0; a
        // pause at position 0, or before any detail loaded, resumes nothing.
        if (!TextUtils.isEmpty(mController.getPath())) {
            if (mPrePlayPos > 0) {
                Logger.e(TAG, "resume play");
                mController.playNewVideo(mPrePlayPos);
            }
        }
    }

    @Override
    public void onReceive(Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.gartatia.av")) {
            Logger.e(TAG, "play new av");
            AvModule.Detail.Episode series = (AvModule.Detail.Episode) intent.getSerializableExtra("entity");
            // Writes the chosen episode's type, id and series id into the shared args and clears
            // isSeriesOnly before Apps opens that episode's detail.
            Datas.argsOf(mArgs, "type", series.type, "id", series.id,
                    "seriesId", series.series_id);
            mArgs.putBoolean("isSeriesOnly", false);
            Apps.jumpToAvDetailByType(mArgs);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EventAvDetailFragment event) {
        // The count falls back to 0 when the tag is missing or not an Integer, since the cast
        // error is swallowed. "add" adds 1 and "delete" subtracts 1; for example, a tag of 5 and a
        // "delete" event give 4.
        int count = 0;
        try {
            count = (Integer) mTabGroup.getTag(R.id.count);
        } catch (Exception e) {
        }
        String type = event.getType();
        switch (type) {
            case "add":
                ++count;
                break;
            case "delete":
                --count;
                break;
            default:
                break;
        }
        TabLayout.Tab tab = mTabGroup.getTabAt(2);
        tab.setText(getString(R.string.comment_count_hint, "" + count));
        mTabGroup.setTag(R.id.count, Integer.valueOf(count));
    }


    /**
     * 全屏、非全屏切换
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.LogE(TAG, "onConfigurationChanged");
        // Portrait shows the info part and toolbar and sets the video part and cover to
        // R.dimen.video_height. Landscape hides both and sets those heights to MATCH_PARENT. Any
        // other orientation changes nothing. Both branches cast the activity to BaseActivity.
        ViewGroup.LayoutParams coverParams, videoParams;
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                LogUtil.LogE(TAG, "ORIENTATION_PORTRAIT");
                mInfoPart.setVisibility(View.VISIBLE);
                BaseActivity baseActivity = (BaseActivity) getActivity();
                baseActivity.getToolbar().setVisibility(View.VISIBLE);
                videoParams = mVideoPart.getLayoutParams();
                videoParams.height = getResources().getDimensionPixelSize(R.dimen.video_height);
                mVideoPart.setLayoutParams(videoParams);
                mVideoView.setScaleType(VideoView.ScaleType.FIT_CENTER);
                coverParams = mCover.getLayoutParams();
                coverParams.height = getResources().getDimensionPixelSize(R.dimen.video_height);
                mCover.setLayoutParams(coverParams);
                mCover.requestLayout();
                break;

            case Configuration.ORIENTATION_LANDSCAPE:
                LogUtil.LogE(TAG, "ORIENTATION_LANDSCAPE");
                mInfoPart.setVisibility(View.GONE);
                BaseActivity baseActivity2 = (BaseActivity) getActivity();
                baseActivity2.getToolbar().setVisibility(View.GONE);
                videoParams = mVideoPart.getLayoutParams();
                videoParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                mVideoPart.setLayoutParams(videoParams);
                mVideoView.setScaleType(VideoView.ScaleType.FIT_CENTER);
                coverParams = mCover.getLayoutParams();
                coverParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                mCover.setLayoutParams(coverParams);
                mCover.requestLayout();
                break;

            default:
                break;
        }

    }

    @Override
    public boolean onPreFinish() {
        // In landscape it requests portrait and toggles the system UI back, then returns false; in
        // portrait it returns true.
        boolean isLand = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        if (isLand) {
            AvVideoDetailActivity avVideoDetailActivity = (AvVideoDetailActivity) getActivity();
            avVideoDetailActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Uis.toggleSystemUi(getActivity());
        }
        return !isLand;
    }

    private void toggleScreen() {
        // The system UI is toggled first, then the orientation flips from the current one and the
        // icon changes to match the new mode. The layout itself changes in onConfigurationChanged.
        BaseActivity activity = getAssociateActivity();
        Uis.toggleSystemUi(activity);
        int currOrientation = getResources().getConfiguration().orientation;
        if (currOrientation == Configuration.ORIENTATION_PORTRAIT) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mFullScreen.setImageResource(R.mipmap.ic_quit_full_screen);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mFullScreen.setImageResource(R.mipmap.ic_full_screen);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.more, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_more) {
            showShareDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    public void showShareDialog() {
        // Uses the id that showDetail stored; before a detail loads this is whatever "id" the
        // arguments already held.
        String id = mArgs.getString("id");
        CompatSycnVote2Data.showShareDialog(this, shareInfoVO,
                Constants.Report.AV_DETAIL, id);
    }

    @Override
    public void showShareInfo(ShareInfoVO info) {
        shareInfoVO = info;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the EventBus registration in onCreate.
        EventBus.getDefault().unregister(this);
    }

}
