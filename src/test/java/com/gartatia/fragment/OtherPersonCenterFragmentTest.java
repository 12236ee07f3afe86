/*
 * Opens another user's profile the way the reporter page does, by putting his uid in the intent.
 * The test waits for the server data, then checks the title and each field. It then taps the posts
 * entry and the works entry and checks the intent each one starts. Both started intents must carry
 * the same uid, "2".
 */
package com.gartatia.fragment;

import android.content.Intent;
import android.widget.TextView;

import com.gartatia.AppTestCase;
import com.gartatia.R;
import com.gartatia.activity.MinePublishActivity;
import com.gartatia.activity.OtherPersonCenterActivity;
import com.gartatia.activity.ReporterUserWorksActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Another user's profile, opened with his uid as the reporter page does, and its links to his
 * posts and works.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherPersonCenterFragmentTest extends AppTestCase {

    /**
     * Reads a view's current text by id; callers use it both to wait on and to assert on.
     */
    private static String text(OtherPersonCenterActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheUserAndOpensHisPostsAndWorks() {
        // The uid goes in as a String extra, matching the String the started intents are checked
        // for below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherPersonCenterActivity.class)
                .putExtra("uid", "2");
        OtherPersonCenterActivity activity = Robolectric.buildActivity(OtherPersonCenterActivity.class, intent)
                .setup().get();
        // The name is filled only after the server answers, so the wait guards every assertion
        // that follows.
        idleUntil(() -> text(activity, R.id.name).length() > 0);
        assertEquals("小红", text(activity, R.id.name));
        assertEquals("小红", activity.getTitle().toString());
        assertEquals("小种子", text(activity, R.id.sign));
        assertEquals("第一中学", text(activity, R.id.school));
        assertEquals("1班", text(activity, R.id.grade));
        assertEquals("读书", text(activity, R.id.hobby));
        assertEquals("少年日报小记者", text(activity, R.id.role));

        // The "his posts" entry opens MinePublishActivity with the same uid.
        activity.findViewById(R.id.fl_his_publish).performClick();
        Intent posts = shadowOf(activity).getNextStartedActivity();
        assertEquals(MinePublishActivity.class.getName(), posts.getComponent().getClassName());
        assertEquals("2", posts.getStringExtra("uid"));

        // The works entry reuses ReporterUserWorksActivity and sets the server method and page
        // title through extras.
        activity.findViewById(R.id.fl_his_work).performClick();
        Intent works = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReporterUserWorksActivity.class.getName(), works.getComponent().getClassName());
        assertEquals("2", works.getStringExtra("uid"));
        assertEquals("app_otherWorks", works.getStringExtra("method"));
        assertEquals("他的作品", works.getStringExtra("title"));
    }
}
