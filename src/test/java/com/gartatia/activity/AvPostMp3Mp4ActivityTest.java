/*
 * Publishes a video and a set of pictures through AvPostMp3Mp4Activity, with the media files made
 * in a per-test temporary folder. Each test first posts too early and checks the toast that asks
 * for the missing piece, then supplies it, posts again and waits for the screen to finish. It then
 * reads the newest item of that type from the server to check the posted text and owner or picture
 * count.
 */
package com.gartatia.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.gartatia.AppTestCase;
import com.gartatia.R;
import com.gartatia.base.AppManager;
import com.gartatia.model.AvModule;
import com.gartatia.utils.Datas;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 发布视听: publishing a video with its cover, and pictures, which then lead their lists.
 */
@RunWith(RobolectricTestRunner.class)
public class AvPostMp3Mp4ActivityTest extends AppTestCase {

    /**
     * JUnit makes a new folder before each test and deletes it afterwards, so files from one test
     * never reach another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * No token is sent; items.get(0) is taken as the new post because a new post leads its list.
     */
    private static AvModule.Common.Item newest(String type) {
        return AppManager.get().getService().av(Datas.paramsOf("type", type, "page", "1", "pageSize", "10",
                "methodName", "video_index")).blockingFirst().data().items.get(0);
    }

    /**
     * The type extra picks what the screen publishes: 1 for a video and 2 for pictures in these
     * tests.
     */
    private static AvPostMp3Mp4Activity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AvPostMp3Mp4Activity.class).putExtra("type", type);
        return Robolectric.buildActivity(AvPostMp3Mp4Activity.class, intent).setup().get();
    }

    @Test
    public void publishAVideoWithItsCover() throws Exception {
        // The cover goes into its own covers folder, so the video and the cover are kept apart.
        pictures(folder.getRoot(), "clip.mp4");
        File video = new File(folder.getRoot(), "clip.mp4");
        pictures(folder.newFolder("covers"), "cover.png");
        loginAs("13800000001", "123456");
        AvPostMp3Mp4Activity activity = open(1);
        // A unique text lets the newest item be matched to this run's post.
        String text = unique("视频");
        ((TextView) activity.findViewById(R.id.et_content)).setText(text);
        shadowOf(activity).clickMenuItem(R.id.action_post);
        // Checks run in order: first the video, then the cover.
        assertEquals("请选择视频", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.tv_media).performClick();
        // tv_media starts a chooser for a result; receiveResult answers it with the file's Uri as
        // if a user had picked it.
        ShadowActivity.IntentForResult choose = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, choose.intent.getAction());
        shadowOf(activity).receiveResult(choose.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        TextView media = activity.findViewById(R.id.tv_media);
        // The label is filled after the result, so the wait runs until it ends in the file's
        // ".mp4" name.
        idleUntil(() -> media.getText().toString().endsWith(".mp4"));
        shadowOf(activity).clickMenuItem(R.id.action_post);
        assertEquals("请选择封面", ShadowToast.getTextOfLatestToast());

        pickPictures(activity, activity.findViewById(R.id.img_cover));
        shadowOf(activity).clickMenuItem(R.id.action_post);
        // Finishing marks a successful post; only then is the toast and the server's newest item
        // read.
        idleUntil(activity::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        AvModule.Common.Item item = newest("1");
        assertEquals(text, item.content);
        // user_id is a string, so the logged-in user's id is turned into one before comparing.
        assertEquals(String.valueOf(AppManager.get().getUserInfo().id), item.user_id);
    }

    @Test
    public void publishPictures() throws Exception {
        pictures(folder.getRoot(), "a.png", "b.png");
        loginAs("13800000003", "654321");
        AvPostMp3Mp4Activity activity = open(2);
        String text = unique("图片");
        ((TextView) activity.findViewById(R.id.et_content)).setText(text);
        shadowOf(activity).clickMenuItem(R.id.action_post);
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        // A failed check must keep the screen open.
        assertFalse(activity.isFinishing());

        pickPictures(activity, activity.findViewById(R.id.add));
        shadowOf(activity).clickMenuItem(R.id.action_post);
        idleUntil(activity::isFinishing);
        AvModule.Common.Item item = newest("2");
        assertEquals(text, item.content);
        // Two pictures were made and picked, so the posted item must hold exactly 2.
        assertTrue(AppManager.get().getService().avUserDetail(Datas.paramsOf("id", item.id,
                "methodName", "app_findVedioInfo_foreground")).blockingFirst().data().its.size() == 2);
    }
}
