/*
 * Checks that a video attached to a clock-in plays when opened from the task's clock-in feed. A
 * task is created and clocked into with a video and a cover picture. The video's address is then
 * registered with Robolectric's media player shadow so that playback can start. The test finds the
 * detail page's clock-in fragment and clicks its single row's video area. It then builds the
 * started player activity from that intent and waits for the play state to show.
 */
package com.gartatia.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gartatia.PunchTestCase;
import com.gartatia.R;
import com.gartatia.fragment.PunchDetailListDakaFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Playing a clock-in's video from the task's clock-in feed.
 */
@RunWith(RobolectricTestRunner.class)
public class PunchVideoMediaActivityTest extends PunchTestCase {

    @Test
    public void videoOfAClockInPlays() {
        loginAs("13800000003", "654321");
        String id = createTask("视频打卡的任务", 0);
        clockIn(id, "视频打卡", file("vedio_url", "clip.mp4"), file("vedio_pic", "cover.png"));
        String video = clocks(id).get(0).clockVedio;
        // ShadowMediaPlayer can only prepare a data source it has media info for. This one lasts
        // 5000 ms and has no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(video)),
                new ShadowMediaPlayer.MediaInfo(5000, 0));

        PunchDetailActivity detail = Robolectric.buildActivity(PunchDetailActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), PunchDetailActivity.class).putExtra("id", id).putExtra("isJoin", true))
                .setup().get();
        // The fragment is looked up repeatedly because the detail page's pager may attach it only
        // after setup.
        idleUntil(() -> page(screen(detail), PunchDetailListDakaFragment.class) != null);
        RecyclerView feed = list(page(screen(detail), PunchDetailListDakaFragment.class).getView());
        idleUntil(() -> count(feed) == 1);
        View videoRow = row(feed, 0).findViewById(R.id.ll_video);
        assertEquals(View.VISIBLE, videoRow.getVisibility());
        videoRow.performClick();

        PunchVideoMediaActivity player = Robolectric.buildActivity(PunchVideoMediaActivity.class,
                started(detail, PunchVideoMediaActivity.class)).setup().get();
        // The button's drawable switching to ic_media_pause is the sign that playback started; the
        // cover layout is expected hidden by then.
        idleUntil(() -> shadowOf(((android.widget.ImageButton) player.findViewById(R.id.media_pause_start)).getDrawable())
                .getCreatedFromResId() == android.R.drawable.ic_media_pause);
        assertEquals(View.GONE, player.findViewById(R.id.layout_cover).getVisibility());
    }
}
