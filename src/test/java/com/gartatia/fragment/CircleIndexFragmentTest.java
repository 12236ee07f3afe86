/*
 * Checks the circles home against the same index the service returns. open waits until the
 * recommended list has as many rows as the fetched index. joinButton finds a circle's join button
 * by its position in that index, so both rely on the screen keeping the service's order. Before
 * fetching the index, the tests set each account's memberships with CircleFixtures.leave. They
 * then check the button labels, joining open and reviewed circles, the intents started from the
 * menu, links and rows, and the not-logged-in prompt for a guest.
 */
package com.gartatia.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gartatia.AppTestCase;
import com.gartatia.CircleFixtures;
import com.gartatia.R;
import com.gartatia.activity.CircleAddActivity;
import com.gartatia.activity.CircleDetailActivity;
import com.gartatia.activity.CircleEditActivity;
import com.gartatia.activity.CircleIndexActivity;
import com.gartatia.activity.CircleMineJoinListActivity;
import com.gartatia.activity.CircleTotalActivity;
import com.gartatia.base.AppManager;
import com.gartatia.model.AppFindCircleIndexBean;
import com.gartatia.model.CircleEditArg;
import com.gartatia.utils.Datas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The circles home: my circles, the recommended ones with my place in each, joining from there and
 * the ways on (create, manage, all circles, more of mine, a circle).
 */
@RunWith(RobolectricTestRunner.class)
public class CircleIndexFragmentTest extends AppTestCase {

    /**
     * Fetches the home data through the service and blocks, for comparison with what the screen
     * shows.
     */
    private static AppFindCircleIndexBean index() {
        return AppManager.get().getService().app_findCircleIndex(Datas.paramsOf("token", AppManager.get().getToken(),
                "methodName", "app_findCircleIndex")).blockingFirst().data();
    }

    private static CircleIndexActivity open(AppFindCircleIndexBean expected) {
        CircleIndexActivity activity = Robolectric.buildActivity(CircleIndexActivity.class).setup().get();
        RecyclerView recommended = activity.findViewById(R.id.precycleview_circle_recommend);
        // Equal counts mean the screen has loaded the list the test fetched.
        idleUntil(() -> recommended.getAdapter().getItemCount() == expected.circleList.size());
        return activity;
    }

    /** The join button of the recommended circle with this id. */
    private static TextView joinButton(CircleIndexActivity activity, AppFindCircleIndexBean index, int circleId) {
        RecyclerView recommended = activity.findViewById(R.id.precycleview_circle_recommend);
        // Row i of the screen is taken to be entry i of the index, so the circle's position in the
        // index picks its row.
        for (int i = 0; i < index.circleList.size(); i++) {
            if (index.circleList.get(i).id == circleId) {
                return row(recommended, i).findViewById(R.id.btn_circle_join);
            }
        }
        // A circle missing from the recommendations fails the test here instead of returning null.
        throw new AssertionError("circle " + circleId + " not recommended");
    }

    @Test
    public void showsMyCirclesAndMyPlaceInTheRecommendedOnes() {
        loginAs("13800000003", "654321");
        // Leaving circle 2 makes its button read 加入 (join), while circle 1 reads 管理 (manage) for
        // this account.
        CircleFixtures.leave(2);
        AppFindCircleIndexBean index = index();
        CircleIndexActivity activity = open(index);
        RecyclerView mine = activity.findViewById(R.id.precycleview_circle_mine);
        assertEquals(index.myList.size(), mine.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_circle_my).getVisibility());
        // The first of my circles is the one named 一年级1班.
        assertEquals("一年级1班", ((TextView) row(mine, 0).findViewById(R.id.name)).getText().toString());
        assertEquals("管理", joinButton(activity, index, 1).getText().toString());
        assertEquals("加入", joinButton(activity, index, 2).getText().toString());
    }

    @Test
    public void joiningFromTheRecommendedList() {
        loginAs("13800000004", "123456");
        // Both circles are left first so their buttons start as join.
        CircleFixtures.leave(1);
        CircleFixtures.leave(2);
        AppFindCircleIndexBean index = index();
        CircleIndexActivity activity = open(index);

        TextView open = joinButton(activity, index, 1);
        open.performClick();
        // Circle 1 is joined at once: its label turns to 已加入 and the account's type in it becomes
        // 1.
        idleUntil(() -> "已加入".contentEquals(joinButton(activity, index, 1).getText()));
        assertEquals(1, CircleFixtures.info(1).type);

        TextView reviewed = joinButton(activity, index, 2);
        reviewed.performClick();
        // Circle 2 waits for review: its label turns to 申请中 and auth_status becomes 1.
        idleUntil(() -> "申请中".contentEquals(joinButton(activity, index, 2).getText()));
        assertEquals(1, CircleFixtures.info(2).auth_status);

        // Leaving both again restores the memberships the other tests start from.
        CircleFixtures.leave(1);
        CircleFixtures.leave(2);
    }

    @Test
    public void waysOnFromTheCirclesHome() {
        // An empty token makes the page run as a guest.
        AppManager.get().setToken("");
        CircleIndexActivity guest = Robolectric.buildActivity(CircleIndexActivity.class).setup().get();
        shadowOf(guest).clickMenuItem(R.id.action_post_card);
        idleFor(100);
        // The prompt is looked up as text anywhere in the window's view tree.
        assertNotNull(findText(guest.getWindow().getDecorView(), "未登录，请先登录"));

        loginAs("13800000003", "654321");
        // enough circles of mine for the "more" link
        while (index().is_more != 1) {
            CircleFixtures.create(unique("我的圈"), 1);
        }
        AppFindCircleIndexBean index = index();
        CircleIndexActivity activity = open(index);
        shadowOf(activity).clickMenuItem(R.id.action_post_card);
        assertEquals(CircleAddActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // For circle 1, which this account manages, the button opens the edit page with a
        // CircleEditArg for it.
        joinButton(activity, index, 1).performClick();
        Intent manage = shadowOf(activity).getNextStartedActivity();
        assertEquals(CircleEditActivity.class.getName(), manage.getComponent().getClassName());
        assertEquals("一年级1班", ((CircleEditArg) manage.getSerializableExtra("CircleEditArg")).name);

        activity.findViewById(R.id.btn_add_more_circle).performClick();
        assertEquals(CircleTotalActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.tv_circle_my_more).performClick();
        assertEquals(CircleMineJoinListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        RecyclerView mine = activity.findViewById(R.id.precycleview_circle_mine);
        // Tapping a row of my circles opens its detail page with that circle's id.
        row(mine, 0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CircleDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(index.myList.get(0).id, detail.getIntExtra("circle_id", 0));
    }
}
