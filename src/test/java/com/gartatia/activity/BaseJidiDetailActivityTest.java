/*
 * Drives the base detail screen against the service that AppManager exposes, comparing what the
 * screen shows with what app_baseInfo returns before and after each tap. open() builds the
 * activity for base "1" at list position 0, and info() re-reads the same base, so the collect and
 * like checks test the stored state as well as the view. The first test logs in; the other two
 * clear the token, so they cover the logged-out paths.
 */
package com.gartatia.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.CheckBox;
import android.widget.TextView;

import com.gartatia.AppTestCase;
import com.gartatia.Accounts;
import com.gartatia.R;
import com.gartatia.base.AppManager;
import com.gartatia.model.AppBaseInfoBean;
import com.gartatia.utils.Datas;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A base's page: its details, collect, like (reported back to the list that opened it), share, and
 * the ways on to its activities, its projects and its place on the map.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseJidiDetailActivityTest extends AppTestCase {

    /**
     * Sets the location system properties before each test, ahead of any activity being built, so
     * anything that reads them when the page is created sees these values.
     */
    @Before
    public void located() {
        System.setProperty("gartatia.location.latitude", "31.72");
        System.setProperty("gartatia.location.longitude", "119.95");
    }

    /**
     * Fetches base 1 fresh from the service on every call and blocks on the first emission. lng
     * and lat are sent as 0, and the current token is sent so per-user fields such as
     * is_collection can be read. Call it only after an action has settled.
     */
    private static AppBaseInfoBean info() {
        return AppManager.get().getService().app_baseInfo(Datas.paramsOf("id", "1", "lng", "0", "lat", "0", "page", "1",
                "token", AppManager.get().getToken(), "methodName", "app_baseInfo")).blockingFirst().data();
    }

    /**
     * The position extra of 0 is what the first test expects back as likePos in the result intent.
     * The method returns only once the title view is found, so callers can read views straight
     * away.
     */
    private static BaseJidiDetailActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseJidiDetailActivity.class)
                .putExtra("id", "1").putExtra("position", 0);
        BaseJidiDetailActivity activity = Robolectric.buildActivity(BaseJidiDetailActivity.class, intent).setup().get();
        idleUntil(() -> activity.findViewById(R.id.tv_title) != null);
        return activity;
    }

    @Test
    public void pageShowsTheBaseCollectsLikesAndShares() {
        Accounts.login();
        BaseJidiDetailActivity activity = open();
        assertEquals("青少年科技馆", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // The comment tab, at index 1, is built from the service's commentNum, so this check holds
        // whatever the count is.
        assertEquals("评论(" + info().commentNum + ")",
                ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).getText().toString());

        CheckBox collect = activity.findViewById(R.id.collect);
        collect.performClick();
        idleUntil(collect::isChecked);
        // Once the checkbox settles checked, the server must report is_collection as 1.
        assertEquals(1, info().is_collection);

        CheckBox like = activity.findViewById(R.id.like);
        // The like count is read before the tap so the expected value is relative: if favourNum is
        // 5, both the label and the server must show 6.
        int likes = info().favourNum;
        like.performClick();
        idleUntil(like::isChecked);
        assertEquals(String.valueOf(likes + 1), like.getText().toString());
        assertEquals(likes + 1, info().favourNum);
        // the list that opened the page gets the row's new state
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("choice", false));
        assertEquals(0, shadowOf(activity).getResultIntent().getIntExtra("likePos", -1));

        shadowOf(activity).clickMenuItem(R.id.action_more);
        // The more menu opens a dialog, and the short idle gives it time to show before the copy
        // button is looked up.
        idleFor(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.copy).performClick();
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the end of the copied link is asserted: type=2 with id=1.
        assertTrue(clip.getText().toString().endsWith("share.do?type=2&id=1"));
    }

    @Test
    public void loggedOutCollectAsksForLogin() {
        // An empty token means logged out here, so tapping collect must show the login prompt text
        // somewhere in the window.
        AppManager.get().setToken("");
        BaseJidiDetailActivity activity = open();
        activity.findViewById(R.id.collect).performClick();
        idleFor(100);
        assertNotNull(findText(activity.getWindow().getDecorView(), "未登录，请先登录"));
    }

    @Test
    public void pageLeadsToItsActivitiesProjectsAndPlace() {
        AppManager.get().setToken("");
        BaseJidiDetailActivity activity = open();
        activity.findViewById(R.id.fl_cur_movement).performClick();
        // getNextStartedActivity removes each started intent from the queue, so each click is
        // followed by its own check.
        Intent movements = shadowOf(activity).getNextStartedActivity();
        assertEquals(MovementListActivity.class.getName(), movements.getComponent().getClassName());
        // The movement list is built from the intent the detail page produced, so its extras
        // decide which base's activities load. Two rows are expected.
        MovementListActivity list = Robolectric.buildActivity(MovementListActivity.class, movements).setup().get();
        // 科技馆探秘 and 小小讲解员
        android.support.v7.widget.RecyclerView rows = list.findViewById(R.id.recyclerView);
        // The wait covers both the adapter count and at least one laid-out child, because findText
        // searches views rather than adapter data.
        idleUntil(() -> rows.getAdapter().getItemCount() == 2 && rows.getChildCount() > 0);
        assertNotNull(findText(rows, "小小讲解员"));

        activity.findViewById(R.id.fl_cur_project).performClick();
        Intent projects = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProjectListActivity.class.getName(), projects.getComponent().getClassName());

        activity.findViewById(R.id.ll_address).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.telvivo.modulebase.gartatia.activity.MapActivity.class.getName(), map.getComponent().getClassName());
        // These map extras come from the base's own data, not from the location properties set in
        // located().
        assertEquals("31.811", map.getStringExtra("location_latitude"));
        assertEquals("天宁区科技路1号", map.getStringExtra("map_target"));
    }
}
