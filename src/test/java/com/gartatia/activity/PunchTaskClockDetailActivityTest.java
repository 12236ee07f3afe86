/*
 * Checks a clock-in's detail screen, reached through a task's detail page and its clock-in tab.
 * Tasks and clock-ins are set up through the shared helpers, switching accounts between owner,
 * member and a third viewer. The detail is always opened from the newest row of the feed, so the
 * Intent under test is the one the feed builds. Several checks read the state back through the
 * service: clocks(), and the star level before and after a review.
 */
package com.gartatia.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;

import com.gartatia.PunchTestCase;
import com.gartatia.R;
import com.gartatia.fragment.PunchDetailListDakaFragment;
import com.gartatia.model.PunchClockAgainBean;
import com.gartatia.model.PunchUserTaskClockBean;
import com.gartatia.utils.Datas;
import com.telvivo.modulebase.gartatia.activity.PhotoViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A clock-in's detail, opened from the task's clock-in feed: the owner's review, the member
 * redoing today's clock-in, and anyone's like, comment, share sheet report and pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class PunchTaskClockDetailActivityTest extends PunchTestCase {

    @Test
    public void ownerReviewsAMembersClockIn() {
        String id = taskWithAMembersClockIn("点评的任务");
        // The member's star level is read before the review so the rise can be measured. stars()
        // logs in as that member, so the owner must log in again afterwards.
        int stars = stars("13800000004", "123456");
        loginAs("13800000003", "654321");

        PunchTaskClockDetailActivity clock = fromFeed(id);
        View remark = clock.findViewById(R.id.btn_remark);
        // Before any review, the owner sees the review button and no review section.
        assertEquals(View.VISIBLE, remark.getVisibility());
        assertEquals(View.GONE, clock.findViewById(R.id.ll_review).getVisibility());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        remark.performClick();
        idleFor(100);
        ((RatingBar) ShadowDialog.getLatestDialog().findViewById(R.id.ratingBar)).setRating(4);
        assertEquals("良好", ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_remark)).setText("很认真");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_remark).performClick();
        idleUntil(() -> clock.findViewById(R.id.ll_review).getVisibility() == View.VISIBLE);
        assertEquals("很认真", text(clock.findViewById(R.id.ll_review), R.id.tv_review_comment));
        // reviewed: the owner may review again
        assertEquals(View.VISIBLE, clock.findViewById(R.id.tv_remark).getVisibility());
        assertEquals(View.GONE, clock.findViewById(R.id.btn_remark).getVisibility());

        PunchUserTaskClockBean reviewed = clocks(id).get(0);
        assertEquals(4f, reviewed.reviewStar, 0f);
        // The member's star level rises by the rating given; for example, a level of 10 before a
        // 4-star review becomes 14.
        assertEquals(stars + 4, stars("13800000004", "123456"));
    }

    @Test
    public void memberRedoesTodaysClockIn() {
        String id = taskWithAMembersClockIn("补打卡的任务");
        // The member is still logged in from the setup, so the clock-in is its own from today; the
        // redo entry shows and the review button stays hidden.
        PunchTaskClockDetailActivity clock = fromFeed(id);
        View redo = clock.findViewById(R.id.tv_daka);
        assertEquals(View.VISIBLE, redo.getVisibility());
        assertEquals(View.GONE, clock.findViewById(R.id.btn_remark).getVisibility());
        redo.performClick();
        ShadowActivity.IntentForResult again = shadowOf(clock).getNextStartedActivityForResult();
        assertTrue(again.intent.getSerializableExtra("PunchClockAgainBean") instanceof PunchClockAgainBean);

        // The clock-in form opened by the redo comes prefilled with the old content.
        PunchClockTaskActivity edit = Robolectric.buildActivity(PunchClockTaskActivity.class, again.intent).setup().get();
        assertEquals("王老师的打卡", text(edit.findViewById(R.id.fragmentContainer), R.id.et_content));
        ((EditText) edit.findViewById(R.id.et_content)).setText("王老师重新打卡");
        edit.findViewById(R.id.btn_submit).performClick();
        idleUntil(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // A redo replaces the clock-in rather than adding one, so the count stays at 1.
        assertEquals(1, clocks(id).size());
        assertEquals("王老师重新打卡", clocks(id).get(0).clockContent);

        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        // The result is delivered by hand; with RESULT_OK the detail shows the new content.
        shadowOf(clock).receiveResult(again.intent, Activity.RESULT_OK, null);
        idleUntil(() -> "王老师重新打卡".equals(text(clock.findViewById(R.id.ll_head_content), R.id.tv_clock_content)));
    }

    @Test
    public void viewerLikesCommentsReportsAndOpensThePictures() {
        loginAs("13800000003", "654321");
        String id = createTask("点赞评论的任务", 0);
        loginAs("13800000004", "123456");
        join(id);
        clockIn(id, "带图的打卡", file("img_url", "a.png"), file("img_url", "b.png"));
        // A third account, neither owner nor member, does the liking and commenting.
        loginAs("13800000001", "123456");
        String clockId = clocks(id).get(0).clockId + "";
        PunchTaskClockDetailActivity clock = fromFeed(id);

        CheckBox like = clock.findViewById(R.id.likeBox);
        assertEquals("0", like.getText().toString());
        like.performClick();
        idleUntil(like::isChecked);
        // The like count text goes from "0" to "1", and the service's likeNumber agrees.
        assertEquals("1", like.getText().toString());
        assertEquals(1, clocks(id).get(0).likeNumber);

        ((EditText) clock.findViewById(R.id.input)).setText("写得真好");
        clock.findViewById(R.id.post).performClick();
        idleUntil(() -> "评论(1)".equals(text(clock.findViewById(R.id.fragmentContainer), R.id.tv_comment_num)));
        assertEquals(1, clocks(id).get(0).commentNumber);
        // the feed that opened it gets the new count back
        assertEquals(1, shadowOf(clock).getResultIntent().getIntExtra("number", -1));
        assertTrue(findText(clock.findViewById(R.id.viewpager_content), "写得真好") != null);

        shadowOf(clock).clickMenuItem(R.id.action_more);
        idleFor(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.report).performClick();
        // The report screen gets the clock-in's id as a string.
        Intent report = started(clock, ReportActivity.class);
        assertEquals(clockId, report.getStringExtra("id"));

        // Tapping the second picture opens the viewer at zero-based position 1 with both picture
        // urls.
        clock.findViewById(R.id.img_clock_img2).performClick();
        Intent photos = started(clock, PhotoViewActivity.class);
        assertEquals(1, photos.getIntExtra("position", -1));
        assertEquals(2, photos.getStringArrayListExtra("urls").size());
    }

    /** A task of 张老师's that 王老师 joined and clocked in today; 王老师 stays logged in. */
    private static String taskWithAMembersClockIn(String title) {
        loginAs("13800000003", "654321");
        String id = createTask(title, 0);
        loginAs("13800000004", "123456");
        join(id);
        clockIn(id, "王老师的打卡");
        return id;
    }

    /** The task's joined page, its clock-in tab, and the detail of the newest clock-in. */
    private static PunchTaskClockDetailActivity fromFeed(String id) {
        PunchDetailActivity detail = Robolectric.buildActivity(PunchDetailActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), PunchDetailActivity.class).putExtra("id", id).putExtra("isJoin", true))
                .setup().get();
        idleUntil(() -> page(screen(detail), PunchDetailListDakaFragment.class) != null);
        RecyclerView feed = list(page(screen(detail), PunchDetailListDakaFragment.class).getView());
        idleUntil(() -> count(feed) > 0);
        row(feed, 0).performClick();
        PunchTaskClockDetailActivity clock = Robolectric.buildActivity(PunchTaskClockDetailActivity.class,
                started(detail, PunchTaskClockDetailActivity.class)).setup().get();
        // Returns only once the clock-in content view can be found.
        idleUntil(() -> clock.findViewById(R.id.tv_clock_content) != null);
        return clock;
    }

    private static int stars(String phone, String password) {
        loginAs(phone, password);
        // The level is the value compared before and after a review.
        return service().getUserStar(Datas.paramsOf("token", token(), "methodName", "getUserStar")).blockingFirst().data().level;
    }
}
