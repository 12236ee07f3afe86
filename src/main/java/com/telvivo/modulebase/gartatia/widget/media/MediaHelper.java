/*
 * Stops or finds video playback in the rows a RecyclerView currently has attached on screen. Each
 * list-level method walks the attached children, takes each row's BaseViewHolder and looks up its
 * view with id videoView. Stopping a row halts playback and then resets that view's
 * MediaController. No state is kept between calls.
 */
package com.telvivo.modulebase.gartatia.widget.media;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telvivo.modulebase.gartatia.R;
import com.telvivo.modulebase.common.adapter.BaseViewHolder;

public class MediaHelper {
    private static final String TAG = "MediaHelper";


    //停止一个列表目前在屏幕上显示的所有VideoView
    public static void stopPlayingVideo(RecyclerView listView) {
        if (listView == null) return;

        // Only attached child views are visited, so rows that are off screen or recycled are left
        // as they are.
        int onScreenChildCount = listView.getChildCount();
        for (int i = 0; i < onScreenChildCount; i++) {
            View childView = listView.getChildAt(i);
            if (childView == null) continue;

            // The cast assumes every row holder is a BaseViewHolder; any other holder type throws
            // ClassCastException.
            BaseViewHolder videoHolder = (BaseViewHolder) listView.getChildViewHolder(childView);
            stopPlayingVideo(videoHolder);
        }
    }

    //停止一个列表中目前在屏幕上显示的所有VideoView,除了except
    public static void stopPlayingVideo(boolean isVideoList, RecyclerView listView, BaseViewHolder except) {
        // When isVideoList is false, no row is stopped.
        if (listView == null || !isVideoList) return;

        int onScreenChildCount = listView.getChildCount();
        for (int i = 0; i < onScreenChildCount; i++) {

            View childView = listView.getChildAt(i);
            if (childView == null) continue;

            BaseViewHolder videoHolder = (BaseViewHolder) listView.getChildViewHolder(childView);
            // This is an identity check, so only that exact holder instance keeps playing; passing
            // null for except stops every on-screen row.
            if (videoHolder == except) continue;

            stopPlayingVideo(videoHolder);
        }
    }

    public static void stopPlayingVideo(BaseViewHolder videoHolder) {
        if (videoHolder != null) {
            // Rows whose layout has no videoView are skipped by the null check below.
            VideoView videoView = (VideoView) videoHolder.getView(R.id.videoView);
            if (videoView != null) {
                videoView.stopPlayBack();
                MediaController mediaController = videoView.getMediaController();
                if (mediaController != null) {
                    mediaController.reset();
                }
            }
        }
    }

    //找到在列表中正在播放的VideoView，如果没有则返回null
    public static VideoView findPlayingVideo(RecyclerView listView) {
        if (listView == null) return null;

        int childCount = listView.getChildCount();
        // The first playing view in child order wins; if rows 1 and 3 both play, row 1's view is
        // returned.
        for (int i = 0; i < childCount; i++) {
            View childView = listView.getChildAt(i);
            if (childView == null) continue;
            BaseViewHolder videoHolder = (BaseViewHolder) listView.getChildViewHolder(childView);
            if (videoHolder != null) {
                VideoView videoView = (VideoView) videoHolder.getView(R.id.videoView);
                if (videoView != null && videoView.isPlaying())
                    return videoView;
            }
        }
        return null;
    }
}
