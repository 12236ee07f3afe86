/*
 * Checks the publications screen in two modes. Without extras it lists the logged-in user's posts;
 * the test likes a post from its row and opens its detail. With a uid extra and the token cleared,
 * it lists that user's posts and videos under the title 他的发布. There, a video row starts the
 * audio/video detail screen. Posts and the video are created through the service first, so the
 * lists have known content.
 */
package com.gartatia.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.gartatia.AppTestCase;
import com.gartatia.Accounts;
import com.gartatia.R;
import com.gartatia.Rows;
import com.gartatia.base.AppManager;
import com.gartatia.utils.OkHttps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Publications: my posts (liked from the list), and another user's posts and audio/video.
 */
@RunWith(RobolectricTestRunner.class)
public class MinePublishActivityTest extends AppTestCase {

    @Test
    public void myPostIsListedAndCanBeLiked() {
        Accounts.login();
        call("content", "我种的向日葵开花了", "methodName", "user_releasePost");
        MinePublishActivity activity = Robolectric.buildActivity(MinePublishActivity.class).setup().get();
        assertEquals("我的发布", activity.getTitle().toString());
        View root = activity.getWindow().getDecorView();
        // The list fills asynchronously, so the row is looked up only once the post text appears.
        idleUntil(() -> Rows.withText(root, "我种的向日葵开花了") != null);

        CheckBox like = Rows.withText(root, "我种的向日葵开花了").findViewById(R.id.ckb_like);
        // A new post starts with zero likes, shown as the check box's text.
        assertEquals("0", like.getText().toString());
        like.performClick();
        // The like is sent asynchronously, so the test waits for the count to become "1" and then
        // checks the box state.
        idleUntil(() -> "1".equals(((CheckBox) Rows.withText(root, "我种的向日葵开花了").findViewById(R.id.ckb_like))
                .getText().toString()));
        // Each read looks the row up again, so no view held from before the like is reused.
        assertTrue(((CheckBox) Rows.withText(root, "我种的向日葵开花了").findViewById(R.id.ckb_like)).isChecked());
        Rows.withText(root, "我种的向日葵开花了").performClick();
        assertEquals(PostDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hisPostsAndVideosAreListedByUid() {
        Accounts.login();
        String token = AppManager.get().getToken();
        // The uid is read while still logged in; it later selects whose publications to show after
        // the token is cleared.
        String uid = AppManager.get().getUserInfo().id;
        call("content", "周末去爬山", "methodName", "user_releasePost");
        // user_addVedio takes multipart fields, so each text value, token included, is wrapped as
        // a RequestBody part.
        Map<String, RequestBody> params = new HashMap<>();
        params.put("token", OkHttps.createPartFromString(token));
        params.put("type", OkHttps.createPartFromString("1"));
        params.put("content", OkHttps.createPartFromString("山顶的风景"));
        params.put("methodName", OkHttps.createPartFromString("user_addVedio"));
        // The upload is a 16-byte body under the part name "url", enough for the service to store
        // a video row.
        MultipartBody.Part video = MultipartBody.Part.createFormData("url", "top.mp4",
                RequestBody.create(MediaType.parse("video/mp4"), new byte[16]));
        assertTrue(AppManager.get().getService().user_addVedio(Collections.singletonList(video), params)
                .blockingFirst().isOk());

        // An empty token makes the screen load as a visitor, so only the uid extra decides the
        // owner, which the title 他的发布 shows.
        AppManager.get().setToken("");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MinePublishActivity.class).putExtra("uid", uid);
        MinePublishActivity activity = Robolectric.buildActivity(MinePublishActivity.class, intent).setup().get();
        assertEquals("他的发布", activity.getTitle().toString());
        View root = activity.getWindow().getDecorView();
        // Both the post and the video must show before clicking, since the two arrive in one list.
        idleUntil(() -> Rows.withText(root, "周末去爬山") != null && Rows.withText(root, "山顶的风景") != null);

        Rows.withText(root, "山顶的风景").performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(AvVideoUserDetailActivity.class.getName(), detail.getComponent().getClassName());
    }
}
