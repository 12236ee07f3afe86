/*
 * Checks who may rate a project report in circle 2. The author posts and publishes a report on
 * subject 2, then taps the newest report in the circle's list and gets the cannot-rate-yourself
 * toast. Another account sees the same reports as the service returns, with the row's title and
 * author, and the tap opens the rating page with the report's id and entity. After that account
 * rates the report through the service, tapping it again gives the already-rated toast. tapNewest
 * clears toasts before tapping, so each toast checked comes from that tap.
 */
package com.gartatia.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gartatia.AppTestCase;
import com.gartatia.CircleFixtures;
import com.gartatia.R;
import com.gartatia.activity.CircleProjectScoreListActivity;
import com.gartatia.activity.TopicReportRatingActivity;
import com.gartatia.base.AppManager;
import com.gartatia.model.AppFindSubjectScoreListBean;
import com.gartatia.utils.Datas;
import com.telvivo.modulebase.gartatia.widget.RefreshRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The project reports of a circle to score: who may rate one (not its author, not twice).
 */
@RunWith(RobolectricTestRunner.class)
public class CircleProjectScoreListFragmentTest extends AppTestCase {

    /**
     * Reads the first page of reports to score in a circle, the same page the screen loads.
     */
    private static List<AppFindSubjectScoreListBean> toScore(int circleId) {
        return AppManager.get().getService().user_findSubjectScoreList(Datas.paramsOf("page", "1", "pageSize", "10",
                "token", AppManager.get().getToken(), "circle_id", "" + circleId,
                "methodName", "user_findSubjectScoreList")).blockingFirst().data();
    }

    /** The list of circle 2, and its newest report tapped. */
    private static CircleProjectScoreListActivity tapNewest() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleProjectScoreListActivity.class).putExtra("circle_id", 2);
        CircleProjectScoreListActivity activity = Robolectric.buildActivity(CircleProjectScoreListActivity.class, intent).setup().get();
        RecyclerView list = ((RefreshRecyclerView) activity.findViewById(R.id.rrv_refresh_recycleview)).getRecyclerView();
        // Rows must have loaded before there is a row 0 to tap.
        idleUntil(() -> list.getAdapter().getItemCount() > 0);
        // Clearing toasts lets callers wait for a non-null toast as the sign the tap was handled.
        ShadowToast.reset();
        row(list, 0).performClick();
        return activity;
    }

    @Test
    public void ratingAReportOfTheCircle() {
        // 小红 reports on the circle's project 身边的垃圾分类
        loginAs("13800000002", "abc123");
        String content = unique("我家的垃圾分类记录");
        // is_publish 1 publishes the report, so it appears as the list's newest row.
        AppManager.get().getService().user_subjectReport(Datas.paramsOf("token", AppManager.get().getToken(),
                "subject_id", "2", "content", content, "is_publish", "1", "methodName", "user_subjectReport")).blockingFirst();
        tapNewest();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The author's own report cannot be rated.
        assertEquals("不能给自己评分", ShadowToast.getTextOfLatestToast());

        loginAs("13800000001", "123456");
        List<AppFindSubjectScoreListBean> reports = toScore(2);
        CircleProjectScoreListActivity activity = tapNewest();
        RecyclerView list = ((RefreshRecyclerView) activity.findViewById(R.id.rrv_refresh_recycleview)).getRecyclerView();
        assertEquals(reports.size(), list.getAdapter().getItemCount());
        View row = row(list, 0);
        assertEquals("身边的垃圾分类", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("小红", ((TextView) row.findViewById(R.id.tv_username)).getText().toString());
        // The rating page starts once the tap is handled, so the test waits with peek, which
        // leaves the intent for the next line to take.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent rating = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopicReportRatingActivity.class.getName(), rating.getComponent().getClassName());
        // The id travels as a string extra, so the number from the service is turned into text for
        // the comparison.
        assertEquals("" + reports.get(0).id, rating.getStringExtra("id"));
        assertNotNull(rating.getSerializableExtra("entity"));

        // Rates the newest report with score 4 through the service rather than the rating page.
        AppManager.get().getService().rating(Datas.paramsOf("token", AppManager.get().getToken(), "id", "" + reports.get(0).id,
                "type", "1", "score", "4", "methodName", "user_gradeSubjectReport")).blockingFirst();
        tapNewest();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // A report this account has already rated is not opened again.
        assertEquals("已评分", ShadowToast.getTextOfLatestToast());
    }
}
