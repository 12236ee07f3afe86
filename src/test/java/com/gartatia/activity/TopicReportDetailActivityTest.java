/*
 * Checks a report's detail screen: its text, a like that raises the stored count by one, and
 * rating through TopicReportRatingActivity, which a second tap refuses. report() re-reads the
 * report from the service after each step, so counts are compared against the backend. A second
 * test logs in as the report's author and checks that tapping the rating part starts nothing.
 */
package com.gartatia.activity;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.RatingBar;

import com.gartatia.AppTestCase;
import com.gartatia.Accounts;
import com.gartatia.R;
import com.gartatia.base.AppManager;
import com.gartatia.model.TopicReportDetail;
import com.gartatia.utils.Datas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A published report on a practice project (小红's 绿豆 report): read, liked, and rated once by
 * anybody but its author.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicReportDetailActivityTest extends AppTestCase {

    /**
     * Fetches report 1 with whatever token is current, so each call returns the state after the
     * screen's latest request.
     */
    private static TopicReportDetail report() {
        return AppManager.get().getService().topicReportDetail(Datas.paramsOf("token", AppManager.get().getToken(),
                "report_id", "1", "methodName", "user_subjectReportInfo")).blockingFirst().data();
    }

    /**
     * Opens report 1 and waits for its body text, so callers get a loaded screen.
     */
    private static TopicReportDetailActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicReportDetailActivity.class).putExtra("id", "1");
        TopicReportDetailActivity activity = Robolectric.buildActivity(TopicReportDetailActivity.class, intent).setup().get();
        idleUntil(() -> findText(activity.getWindow().getDecorView(), "我观察了绿豆发芽的过程") != null);
        return activity;
    }

    @Test
    public void reportIsLikedAndRatedOnce() {
        Accounts.login();
        // assessment_grade is read before rating and must grow by exactly one after it.
        int ratings = report().assessment_grade;
        TopicReportDetailActivity activity = open();
        assertNotNull(findText(activity.getWindow().getDecorView(), "观察植物的生长 【实践课题】"));

        CheckBox like = activity.findViewById(R.id.likeBox);
        // like_number comes back as text, so it is parsed here and the new value is compared as
        // text.
        int likes = Integer.parseInt(report().like_number);
        like.performClick();
        idleUntil(like::isChecked);
        assertEquals(String.valueOf(likes + 1), report().like_number);

        activity.findViewById(R.id.ratingPart).performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopicReportRatingActivity.class.getName(), rate.getComponent().getClassName());
        // The rating screen is built from the intent the detail screen fired; sending a rating of
        // 4 should finish it.
        TopicReportRatingActivity rating = Robolectric.buildActivity(TopicReportRatingActivity.class, rate).setup().get();
        ((RatingBar) rating.findViewById(R.id.ratingBar)).setRating(4);
        shadowOf(rating).clickMenuItem(R.id.action_send);
        idleUntil(rating::isFinishing);
        assertEquals("评分成功", ShadowToast.getTextOfLatestToast());
        assertEquals(ratings + 1, report().assessment_grade);

        // Once rated, the same tap only shows a toast and starts no rating screen.
        activity.findViewById(R.id.ratingPart).performClick();
        assertEquals("已评分", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void authorDoesNotRateHerOwnReport() {
        loginAs("13800000002", "abc123");
        TopicReportDetailActivity activity = open();
        activity.findViewById(R.id.ratingPart).performClick();
        // For the author the tap starts no rating screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
