/*
 * Drives the reporter home screen and checks it against the service. The list holds one leading
 * item before the reports, so counts are 1 + reports and the first report sits at position 1. home
 * reads the first page of ten from the service as the expected data, and open waits until the list
 * matches it. The tests cover browsing without an account, liking from the list and from the
 * detail screen with the result returned, and where each section leads. They also check the post
 * menu's dependence on the logged-in account and loading the next page on scroll.
 */
package com.gartatia.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.gartatia.AppTestCase;
import com.gartatia.R;
import com.gartatia.base.AppManager;
import com.gartatia.model.ReporterHome;
import com.gartatia.utils.Datas;

import org.junit.Test;

import java.util.List;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The young reporter home: its sections from the server, liking a report, the way into each
 * section, and the post action's gate on the reporter certification.
 */
@RunWith(RobolectricTestRunner.class)
public class ReporterHomeActivityTest extends AppTestCase {

    /**
     * Queries page 1 with page size 10 using whatever token is current, so a test's login or empty
     * token changes what is expected.
     */
    private static ReporterHome home() {
        return AppManager.get().getService().reporterHome(Datas.paramsOf("page", "1", "pageSize", "10",
                "token", AppManager.get().getToken(), "methodName", "app_reporterIndex")).blockingFirst().data();
    }

    private static ReporterHomeActivity open() {
        ReporterHomeActivity activity = Robolectric.buildActivity(ReporterHomeActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        int reports = home().reportList.size();
        // The item count alone is not enough. The topic title must also be found, so the leading
        // item is bound before the test goes on.
        idleUntil(() -> list.getAdapter().getItemCount() == 1 + reports
                && findText(list, "小学生该不该带手机进校园？") != null);
        return activity;
    }

    private static View firstReport(ReporterHomeActivity activity) {
        return row(activity.findViewById(R.id.recyclerView), 1);
    }

    @Test
    public void showsTopicsWorksReportersAndReports() {
        // An empty token browses without an account.
        AppManager.get().setToken("");
        ReporterHomeActivity activity = open();
        View root = activity.getWindow().getDecorView();
        assertNotNull(findText(root, "【报道】 学校运动会报道"));
        assertNotNull(findText(root, "李小红"));
        assertNotNull(findText(root, "少年日报"));
        // Row 1 holds the first report, because row 0 is the leading item.
        assertNotNull(findText(firstReport(activity), home().reportList.get(0).title));
    }

    @Test
    public void likingAReportCountsIt() {
        loginAs("13800000003", "654321");
        ReporterHomeActivity activity = open();
        ReporterHome.ReportItem report = home().reportList.get(0);
        CheckBox like = firstReport(activity).findViewById(R.id.likeBox);
        boolean liked = like.isChecked();
        like.performClick();
        idleUntil(() -> like.isChecked() != liked);
        // Worked number: with like_number 5 read before the click, a row that was not liked shows
        // 6 and one that was liked shows 4. The server count must match.
        int count = report.like_number + (liked ? -1 : 1);
        assertEquals(String.valueOf(count), like.getText().toString());
        assertEquals(count, home().reportList.get(0).like_number);
    }

    @Test
    public void eachSectionOpensItsScreen() {
        AppManager.get().setToken("");
        ReporterHomeActivity activity = open();
        View root = activity.getWindow().getDecorView();
        String[][] clicks = {
                {"小学生该不该带手机进校园？", ReporterTopicDetailActivity.class.getName()},
                {"【报道】 学校运动会报道", ReporterWorksDetailActivity.class.getName()},
                {"李小红", ReporterSelfActivity.class.getName()},
        };
        for (String[] click : clicks) {
            View view = findText(root, click[0]);
            // Climbs from the matched text to its clickable container. The loop stops only at
            // topicItem, worksItem or selfItem, so each text must sit inside one of them.
            while (view.getId() != R.id.topicItem && view.getId() != R.id.worksItem && view.getId() != R.id.selfItem) {
                view = (View) view.getParent();
            }
            view.performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(click[1], started.getComponent().getClassName());
        }
        activity.findViewById(R.id.moreWorks).performClick();
        assertEquals(ReporterWorksActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.action_topic);
        assertEquals(YoungReportTopicActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onlyACertifiedReporterMayPost() {
        // For this account the edit menu starts the post screen straight away.
        loginAs("13800000002", "abc123");
        ReporterHomeActivity activity = open();
        shadowOf(activity).clickMenuItem(R.id.action_edit);
        assertEquals(ReporterPostActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // After logging in as another account on the same activity, the same menu item shows a
        // dialog instead, and its auth button leads to certification.
        loginAs("13800000001", "123456");
        shadowOf(activity).clickMenuItem(R.id.action_edit);
        idleFor(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.auth).performClick();
        assertEquals(ReporterAuthActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLikeInTheDetailShowsInTheList() {
        loginAs("13800000001", "123456");
        ReporterHomeActivity activity = open();
        View row = firstReport(activity);
        CheckBox like = row.findViewById(R.id.likeBox);
        boolean liked = like.isChecked();
        int count = Integer.parseInt(like.getText().toString());
        row.performClick();
        // The detail is opened for a result, so its like state can be handed back to the list.
        ShadowActivity.IntentForResult open = shadowOf(activity).getNextStartedActivityForResult();
        ReporterWorksDetailActivity detail = Robolectric.buildActivity(ReporterWorksDetailActivity.class, open.intent)
                .setup().get();
        CheckBox detailLike = detail.findViewById(R.id.commentView).findViewById(R.id.likeBox);
        // The like box's text is empty until the detail's data has been bound.
        idleUntil(() -> detailLike.getText().length() > 0);
        boolean dbgBefore = detailLike.isChecked(); String dbgText = detailLike.getText().toString();
        detailLike.performClick();
        try { idleUntil(() -> detailLike.isChecked() != liked); } catch (AssertionError e) {
            System.err.println("DBG liked=" + liked + " count=" + count + " detailBefore=" + dbgBefore + "/" + dbgText + " now=" + detailLike.isChecked() + "/" + detailLike.getText()
                + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " id=" + open.intent.getExtras()
                + " server=" + new com.google.gson.Gson().toJson(AppManager.get().getService().reporterWorksDetail(Datas.paramsOf("work_id", open.intent.getStringExtra("id"), "token", AppManager.get().getToken(), "methodName", "app_worksInfo")).blockingFirst()));
            throw e; }
        detail.onBackPressed();
        // receiveResult hands the detail's result code and intent back to the list by hand,
        // because the two activities are built separately.
        shadowOf(activity).receiveResult(open.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals(!liked, like.isChecked());
        assertEquals(String.valueOf(count + (liked ? -1 : 1)), like.getText().toString());
    }

    @Test
    public void reachingTheEndLoadsTheNextReports() throws Exception {
        loginAs("13800000002", "abc123");
        // Makes sure at least 13 type-1 reports exist so that a second page of ten can load. all
        // supplies the expected titles.
        ReporterWorksActivityTest.reportsUpTo(13, "type", "1", "page", "1", "pageSize", "100", "methodName", "app_findMoreList");
        List<ReporterHome.ReportItem> all = ReporterWorksActivityTest.reports("type", "1", "page", "1", "pageSize", "100",
                "methodName", "app_findMoreList");
        ReporterHomeActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // 11 = the leading item + 10 reports of page one.
        assertEquals(11, list.getAdapter().getItemCount());
        list.scrollToPosition(10);
        // Scrolling to position 10, the last row, triggers the next page. With 13 reports the
        // count becomes 1 + min(20, 13) = 14.
        idleUntil(() -> list.getAdapter().getItemCount() == 1 + Math.min(20, all.size()));
        // Row 11 is report index 10, the first report of page two.
        assertNotNull(findText(row(list, 11), all.get(10).title));
    }
}
