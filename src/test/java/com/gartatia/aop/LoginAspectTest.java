/*
 * Checks the login gate on the like box of a post's comment bar. openPost() opens post 1 and waits
 * until the like is bound. Logged out, a click must show the login prompt and leave the box and
 * its count unchanged. Logged in, the same click likes the post and raises the count by one.
 */
package com.gartatia.aop;

import android.content.Intent;
import android.widget.CheckBox;

import com.gartatia.AppTestCase;
import com.gartatia.R;
import com.gartatia.activity.PostDetailActivity;
import com.gartatia.base.AppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The login gate woven around @RequireLogin methods, on the comment bar's like of a post.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginAspectTest extends AppTestCase {

    private PostDetailActivity openPost() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostDetailActivity.class).putExtra("id", "1");
        PostDetailActivity activity = Robolectric.buildActivity(PostDetailActivity.class, intent).setup().get();
        CheckBox like = activity.findViewById(R.id.likeBox);
        // bindLike tags the count once the post has loaded
        idleUntil(() -> like.getTag(R.id.count) != null);
        return activity;
    }

    @Test
    public void loggedOutTheLikeShowsTheLoginPromptInstead() {
        AppManager.get().setToken("");
        PostDetailActivity activity = openPost();
        CheckBox like = activity.findViewById(R.id.likeBox);
        String count = like.getText().toString();
        like.performClick();
        // No reply is awaited when logged out, so a fixed wait gives the gate time to show its
        // prompt.
        idleFor(500);
        assertNotNull(findText(activity.getWindow().getDecorView(), "未登录，请先登录"));
        // Unchecked with the same count shows the like itself never ran.
        assertFalse(like.isChecked());
        assertEquals(count, like.getText().toString());
    }

    @Test
    public void loggedInTheLikeRuns() {
        loginAs("13800000003", "654321");
        PostDetailActivity activity = openPost();
        CheckBox like = activity.findViewById(R.id.likeBox);
        int count = Integer.parseInt(like.getText().toString());
        like.performClick();
        idleUntil(like::isChecked);
        // The shown count must rise by exactly one, for example from 3 to 4.
        assertEquals(String.valueOf(count + 1), like.getText().toString());
        assertNull(findText(activity.getWindow().getDecorView(), "未登录，请先登录"));
        assertTrue(AppManager.get().hasLogin());
    }
}
