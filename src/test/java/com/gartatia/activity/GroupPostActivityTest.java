/*
 * Walks the post composer through its checks in order. Each press of the post menu item with
 * something missing must show the matching toast. Content, a circle picked through
 * MyGroupsSelectActivity and a picture are then supplied one at a time. The picker's result is
 * handed back by hand with receiveResult, because the two activities are built separately. The
 * second test presses post with a picture attached and tears the activity down right after.
 */
package com.gartatia.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gartatia.AppTestCase;
import com.gartatia.CircleFixtures;
import com.gartatia.R;
import com.gartatia.base.AppManager;
import com.gartatia.model.AppFindJoinCircleListBean;
import com.gartatia.model.PostDetail;
import com.gartatia.utils.Datas;
import com.gartatia.widget.MyRefreshRecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Writing a post: what it can't go without, choosing one of my circles, and publishing it.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupPostActivityTest extends AppTestCase {

    /**
     * Holds the picture file for each test; pictures() is given its root before the composer is
     * built.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Presses post and expects the given toast. Only the latest toast is checked, so each call
     * must come right after the state it tests.
     */
    private static void post(GroupPostActivity activity, String toast) {
        shadowOf(activity).clickMenuItem(R.id.action_post);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void writingAPostIntoOneOfMyCircles() throws Exception {
        pictures(folder.getRoot(), "pic.png");
        loginAs("13800000003", "654321");
        // My joined circles are read from the service so that the picker's row count and the
        // chosen circle's name can be compared.
        List<AppFindJoinCircleListBean> mine = AppManager.get().getService().user_findjoinCircleList(Datas.paramsOf(
                "token", AppManager.get().getToken(), "methodName", "user_findjoinCircleList")).blockingFirst().data();
        GroupPostActivity activity = Robolectric.buildActivity(GroupPostActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.actiChoice).getVisibility());
        post(activity, "内容不能为空");
        String content = unique("周末去公园写生");
        ((EditText) activity.findViewById(R.id.content)).setText(content);
        // The counter shows the typed length against 140: a 10-character text reads 10/140.
        assertEquals(content.length() + "/140", ((TextView) activity.findViewById(R.id.extra_num_title)).getText().toString());
        post(activity, "未选择圈子");

        activity.findViewById(R.id.groupChoice).performClick();
        ShadowActivity.IntentForResult choose = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MyGroupsSelectActivity.class.getName(), choose.intent.getComponent().getClassName());
        MyGroupsSelectActivity select = Robolectric.buildActivity(MyGroupsSelectActivity.class, choose.intent).setup().get();
        RecyclerView groups = ((MyRefreshRecyclerView) select.findViewById(R.id.srl)).getRecyclerView();
        idleUntil(() -> groups.getAdapter().getItemCount() == mine.size());
        // The last row is chosen, and its bean is kept to compare the circle name later.
        AppFindJoinCircleListBean circle = mine.get(mine.size() - 1);
        row(groups, mine.size() - 1).performClick();
        // Tapping a row finishes the picker; its result code and intent are then passed back to
        // the composer.
        assertTrue(select.isFinishing());
        shadowOf(activity).receiveResult(choose.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals(circle.name, ((TextView) activity.findViewById(R.id.groupName)).getText().toString());
        post(activity, "未选择图片");

        pickPictures(activity, activity.findViewById(R.id.add));

        // With every field set, posting finishes the composer, shows the success toast and opens
        // the share screen with type 7 and the new post's id.
        shadowOf(activity).clickMenuItem(R.id.action_post);
        idleUntil(activity::isFinishing);
        assertEquals("发帖成功", ShadowToast.getTextOfLatestToast());
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(MineShareInfoActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(7, share.getIntExtra("type", 0));
        // The new post is read back by that id. Its content and circle must match, and pic must
        // hold one comma-separated entry for the one picture.
        PostDetail written = PostDetailActivityTest.detail(share.getStringExtra("id")).data();
        assertEquals(content, written.content);
        assertEquals(circle.name, written.circle_name);
        assertEquals(1, written.pic.split(",").length);
    }

    @Test
    public void leavingWhileAPostWithAPictureUploads() throws Exception {
        pictures(folder.getRoot(), "pic.png");
        loginAs("13800000003", "654321");
        ActivityController<GroupPostActivity> controller = Robolectric.buildActivity(GroupPostActivity.class).setup();
        GroupPostActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.content)).setText(unique("雨后的彩虹"));
        activity.findViewById(R.id.groupChoice).performClick();
        ShadowActivity.IntentForResult choose = shadowOf(activity).getNextStartedActivityForResult();
        MyGroupsSelectActivity select = Robolectric.buildActivity(MyGroupsSelectActivity.class, choose.intent).setup().get();
        RecyclerView groups = ((MyRefreshRecyclerView) select.findViewById(R.id.srl)).getRecyclerView();
        idleUntil(() -> groups.getAdapter().getItemCount() > 0);
        row(groups, 0).performClick();
        shadowOf(activity).receiveResult(choose.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        pickPictures(activity, activity.findViewById(R.id.add));

        // Post is pressed and the activity is destroyed at once. The idle time then lets pending
        // work run after destroy, and the test has no assertion, so it passes unless something
        // throws.
        shadowOf(activity).clickMenuItem(R.id.action_post);
        controller.pause().stop().destroy();
        idleFor(2000);
    }
}
