/*
 * Runs a circle's announcement list two ways. The owner creates a circle and posts one
 * announcement through the service. The owner then opens the list with canAdd true, posts a second
 * announcement through the editor screen, pins the older one and deletes it after confirming. A
 * member of another owner's circle opens the list with canAdd false and sees the content, but
 * neither the row operations nor the post menu item. Rows are read through the RecyclerView inside
 * the RefreshRecyclerView and waited for with idleUntil.
 */
package com.gartatia.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.gartatia.AppTestCase;
import com.gartatia.CircleFixtures;
import com.gartatia.R;
import com.gartatia.activity.CircleAnnounceListActivity;
import com.gartatia.activity.CircleAnnounceOperationActivity;
import com.gartatia.base.AppManager;
import com.gartatia.utils.Datas;
import com.telvivo.modulebase.gartatia.widget.RefreshRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A circle's announcements as its owner keeps them (add, pin, delete) and as a member reads them.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleAnnounceListFragmentTest extends AppTestCase {

    /**
     * canAdd is what differs between the two views: true in the owner test, false in the member
     * test.
     */
    private static CircleAnnounceListActivity open(int circleId, boolean canAdd) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleAnnounceListActivity.class)
                .putExtra("circle_id", circleId).putExtra("canAdd", canAdd);
        return Robolectric.buildActivity(CircleAnnounceListActivity.class, intent).setup().get();
    }

    private static RecyclerView list(android.app.Activity activity) {
        return ((RefreshRecyclerView) activity.findViewById(R.id.rrv_refresh_recycleview)).getRecyclerView();
    }

    /**
     * Posts straight through the service and blocks for the reply, so the announcement exists
     * before any screen opens. The content is the title followed by 的内容, which the member test
     * reads back.
     */
    private static void announce(int circleId, String title) {
        AppManager.get().getService().user_addAnnounce(Datas.paramsOf("circle_id", "" + circleId, "title", title,
                "content", title + "的内容", "token", AppManager.get().getToken(), "methodName", "user_addAnnounce")).blockingFirst();
    }

    @Test
    public void ownerAddsPinsAndDeletesAnnouncements() {
        loginAs("13800000003", "654321");
        int id = CircleFixtures.create(unique("公告圈"), 1);
        announce(id, "第一条");
        CircleAnnounceListActivity activity = open(id, true);
        RecyclerView rows = list(activity);
        // One row: the announcement posted above.
        idleUntil(() -> rows.getAdapter().getItemCount() == 1);

        // The post menu item starts the editor, which is then built from the captured intent so it
        // gets the same extras.
        shadowOf(activity).clickMenuItem(R.id.action_post);
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(CircleAnnounceOperationActivity.class.getName(), add.getComponent().getClassName());
        CircleAnnounceOperationActivity editor = Robolectric.buildActivity(CircleAnnounceOperationActivity.class, add).setup().get();
        // An empty form stops at the title first, then at the content.
        shadowOf(editor).clickMenuItem(R.id.action_post);
        assertEquals("请输入公告标题", ShadowToast.getTextOfLatestToast());
        ((EditText) editor.findViewById(R.id.et_title)).setText("运动会");
        shadowOf(editor).clickMenuItem(R.id.action_post);
        assertEquals("请输入公告内容", ShadowToast.getTextOfLatestToast());
        ((EditText) editor.findViewById(R.id.et_content)).setText("下周一开运动会");
        shadowOf(editor).clickMenuItem(R.id.action_post);
        // The editor finishes on a successful post.
        idleUntil(editor::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        // The list now shows two rows, with the new announcement on top.
        idleUntil(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals("运动会", text(row(rows, 0), R.id.tv_title));
        View older = row(rows, 1);
        // Rows in the owner's view show the operations bar, with 置顶 (pin) on an unpinned row.
        assertEquals(View.VISIBLE, older.findViewById(R.id.ll_opera).getVisibility());
        assertEquals("置顶", text(older, R.id.tv_stick));
        // Pinning the older announcement moves it above the newer one.
        older.findViewById(R.id.tv_stick).performClick();
        idleUntil(() -> "第一条".equals(text(row(rows, 0), R.id.tv_title)));
        View pinned = row(rows, 0);
        // A pinned row shows the pin flag, and its button turns into 取消置顶, the unpin action.
        assertEquals(View.VISIBLE, pinned.findViewById(R.id.tv_stick_flag).getVisibility());
        assertEquals("取消置顶", text(pinned, R.id.tv_stick));

        pinned.findViewById(R.id.tv_delete).performClick();
        // Deleting asks first; the positive button of the latest dialog confirms it.
        idleFor(100);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> rows.getAdapter().getItemCount() == 1);
        // Only the newer announcement is left.
        assertEquals("运动会", text(row(rows, 0), R.id.tv_title));
    }

    @Test
    public void aMemberOnlyReadsThem() {
        // The owner account creates the circle and its announcement; the member account then joins
        // it.
        loginAs("13800000003", "654321");
        int id = CircleFixtures.create(unique("公告圈"), 1);
        announce(id, "通知");
        loginAs("13800000001", "123456");
        CircleFixtures.join(id, 1);
        CircleAnnounceListActivity activity = open(id, false);
        RecyclerView rows = list(activity);
        idleUntil(() -> rows.getAdapter().getItemCount() == 1);
        View row = row(rows, 0);
        assertEquals("通知的内容", text(row, R.id.tv_content));
        // A member's rows hide the operations bar.
        assertEquals(View.GONE, row.findViewById(R.id.ll_opera).getVisibility());
        // With canAdd false, the options menu has no post item at all.
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.action_post) == null);
    }
}
