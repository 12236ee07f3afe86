/*
 * Robolectric tests for a circle's member list screen, run against the app's service. Each test
 * builds a fresh circle with circleWithTwoMembers, then logs in as the account it acts for,
 * because every call uses the token of whoever logged in last. It opens CircleUserListActivity
 * through open and drives members through the row, operations dialog and confirmation chain that
 * operate wraps. Results are checked twice: in the views, and by asking the service directly
 * through members or CircleFixtures, so a screen that only looks right still fails.
 */
package com.gartatia.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gartatia.AppTestCase;
import com.gartatia.CircleFixtures;
import com.gartatia.R;
import com.gartatia.activity.CircleDetailActivity;
import com.gartatia.activity.CircleEditActivity;
import com.gartatia.activity.CircleUserListActivity;
import com.gartatia.activity.SearchRecordActivity;
import com.gartatia.base.AppManager;
import com.gartatia.model.AppFindCircleUserListBean;
import com.gartatia.utils.Datas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A circle's members: the owner's and an admin's operations on them, and handing the circle over
 * with the owner's password. Each test makes its own circle: 张老师 owns it, 小明 and 小红 join.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleUserListFragmentTest extends AppTestCase {

    /**
     * Creates the circle as its owner, using a unique name so repeated runs don't collide, then
     * logs in as each of two other accounts in turn and joins with each. Returns the new id and
     * leaves the last joiner logged in, so every caller logs in as the owner again before acting.
     */
    private static int circleWithTwoMembers() {
        loginAs("13800000003", "654321");
        int id = CircleFixtures.create(unique("成员圈"), 1);
        loginAs("13800000001", "123456");
        CircleFixtures.join(id, 1);
        loginAs("13800000002", "abc123");
        CircleFixtures.join(id, 1);
        return id;
    }

    /**
     * Reads the member and admin counts straight from the service with the current token, blocking
     * for the first result. Tests use it to confirm the server state after the screen reports a
     * change.
     */
    static AppFindCircleUserListBean members(int circleId) {
        return AppManager.get().getService().user_findCircleUserList(Datas.paramsOf("token", AppManager.get().getToken(),
                "id", "" + circleId, "search_type", "1", "methodName", "user_findCircleUserList")).blockingFirst().data();
    }

    private static CircleUserListActivity open(int circleId) {
        // The circle id travels as an int extra under "circle_id".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleUserListActivity.class).putExtra("circle_id", circleId);
        CircleUserListActivity activity = Robolectric.buildActivity(CircleUserListActivity.class, intent).setup().get();
        TextView creator = activity.findViewById(R.id.tv_username);
        // The creator's name is filled only once the list has loaded, so callers can read rows as
        // soon as this returns.
        idleUntil(() -> creator.length() > 0);
        return activity;
    }

    /**
     * Casts the view to TextView, so the id must belong to a TextView in that activity.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps a member's row, then the operation, then confirms it. */
    private static void operate(CircleUserListActivity activity, int list, int row, int operation) {
        // The first tap opens the operations dialog, the second picks the operation, and the last
        // accepts the confirmation dialog that follows. The short idles let each dialog appear
        // before getLatestDialog reads it.
        row(activity.findViewById(list), row).performClick();
        idleFor(100);
        ShadowDialog.getLatestDialog().findViewById(operation).performClick();
        idleFor(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
    }

    @Test
    public void ownerPromotesRemovesAndBansMembers() {
        int id = circleWithTwoMembers();
        loginAs("13800000003", "654321");
        CircleUserListActivity activity = open(id);
        assertEquals("张老师", text(activity, R.id.tv_username));
        // The owner's own row carries the "mine" marker, and a new circle has no admins, so the
        // admin section is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_mine).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_manager).getVisibility());
        TextView members = activity.findViewById(R.id.tv_member_title);
        assertEquals("成员（2）", members.getText().toString());
        View first = row(activity.findViewById(R.id.rv_member_list), 0);
        assertEquals("小明", text(first, R.id.tv_username));
        // The owner sees the operation marker on every member row.
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_opera).getVisibility());
        shadowOf(activity).clickMenuItem(R.id.action_search);
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchRecordActivity.class.getName(), search.getComponent().getClassName());
        // Search opens the record search with the circle id passed as a string, not the int extra
        // used here.
        assertEquals("" + id, search.getStringExtra("circle_big_id"));

        // Promoting the first member moves it from the member list to the admin list, so the
        // counts go from 2/0 to 1/1.
        operate(activity, R.id.rv_member_list, 0, R.id.set_manage);
        idleUntil(() -> "成员（1）".contentEquals(members.getText()));
        assertEquals("管理员（1）", text(activity, R.id.tv_manager_title));

        // Row 0 is now the member who was not promoted; removing it empties the member section,
        // which then hides.
        operate(activity, R.id.rv_member_list, 0, R.id.delete_memeber);
        idleUntil(() -> activity.findViewById(R.id.ll_member).getVisibility() == View.GONE);

        // Banning the one admin empties the admin section too, and the server then counts zero of
        // both.
        operate(activity, R.id.rv_manager_list, 0, R.id.not_allow_join);
        idleUntil(() -> activity.findViewById(R.id.ll_manager).getVisibility() == View.GONE);
        assertEquals(0, members(id).userMap.userNum + members(id).adminMap.adminNum);

        // The banned account's join is refused with that message, and its circle page offers no
        // join button.
        loginAs("13800000001", "123456");
        assertEquals("你已被禁止加入该圈子", CircleFixtures.join(id, 1).msg());
        CircleDetailActivity page = Robolectric.buildActivity(CircleDetailActivity.class,
                new Intent().putExtra("circle_id", id)).setup().get();
        idleUntil(() -> ((TextView) page.findViewById(R.id.tv_name)).length() > 0);
        assertEquals(View.GONE, page.findViewById(R.id.btn_join).getVisibility());
        // The other account was only removed, not banned, so it may join again.
        loginAs("13800000002", "abc123");
        assertTrue(CircleFixtures.join(id, 1).isOk());
    }

    @Test
    public void anAdminMayOnlyRemoveMembers() {
        int id = circleWithTwoMembers();
        loginAs("13800000003", "654321");
        // Promotes user 1 through the service call directly, skipping the UI, so the test can
        // start as that admin.
        AppManager.get().getService().user_circleUserManager(Datas.paramsOf("id", "" + id,
                "userId", "1", "type", "1", "token", AppManager.get().getToken(), "methodName", "user_circleUserManager"))
                .blockingFirst();
        loginAs("13800000001", "123456");
        CircleUserListActivity activity = open(id);
        View admin = row(activity.findViewById(R.id.rv_manager_list), 0);
        // An admin gets no operation marker on admin rows. INVISIBLE keeps the row's layout
        // unchanged.
        assertEquals(View.INVISIBLE, admin.findViewById(R.id.tv_opera).getVisibility());
        assertEquals(View.VISIBLE, admin.findViewById(R.id.tv_mine).getVisibility());

        row(activity.findViewById(R.id.rv_member_list), 0).performClick();
        idleFor(100);
        Dialog operations = ShadowDialog.getLatestDialog();
        // The admin's dialog has no hand-over entry, but removal is still offered.
        assertEquals(null, operations.findViewById(R.id.transfer_circle));
        operations.findViewById(R.id.delete_memeber).performClick();
        idleFor(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        idleUntil(() -> activity.findViewById(R.id.ll_member).getVisibility() == View.GONE);
        // The server confirms the removal, not just the hidden section.
        assertEquals(0, members(id).userMap.userNum);
    }

    @Test
    public void handingTheCircleOverNeedsMyPassword() {
        int id = circleWithTwoMembers();
        loginAs("13800000003", "654321");
        // the circle's page and its management page, which close once the circle is handed over
        CircleDetailActivity page = Robolectric.buildActivity(CircleDetailActivity.class,
                new Intent().putExtra("circle_id", id)).setup().get();
        TextView manage = page.findViewById(R.id.btn_join);
        // The join button reads "管理" only for the owner, and only once the page has loaded.
        idleUntil(() -> "管理".contentEquals(manage.getText()));
        manage.performClick();
        // Builds the edit screen from the intent the page started, so all three screens are live
        // and can be checked for closing.
        CircleEditActivity edit = Robolectric.buildActivity(CircleEditActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        CircleUserListActivity activity = open(id);
        // The first pass uses a wrong password, the second the owner's real one. Each pass reopens
        // the dialog on row 1, the second member.
        for (String password : new String[]{"000000", "654321"}) {
            row(activity.findViewById(R.id.rv_member_list), 1).performClick();
            idleFor(100);
            ShadowDialog.getLatestDialog().findViewById(R.id.transfer_circle).performClick();
            idleFor(100);
            Dialog transfer = ShadowDialog.getLatestDialog();
            ((EditText) transfer.findViewById(R.id.et_pwd)).setText(password);
            transfer.findViewById(R.id.ok_btn).performClick();
            // Waits for the toast because the password check goes through the service.
            idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            if (password.equals("000000")) {
                assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
                assertFalse(activity.isFinishing());
                // Clearing the toast makes the next pass wait for a fresh one instead of seeing
                // this error again.
                ShadowToast.reset();
            }
        }
        assertEquals("已成功转让圈子", ShadowToast.getTextOfLatestToast());
        // A successful hand-over closes the member list, the circle page and the edit screen.
        assertTrue(activity.isFinishing());
        assertTrue(page.isFinishing());
        assertTrue(edit.isFinishing());
        // The type the service reports depends on who asks: the former owner now sees 1 and the
        // new owner sees 3.
        assertEquals(1, CircleFixtures.info(id).type);
        loginAs("13800000002", "abc123");
        assertEquals(3, CircleFixtures.info(id).type);
    }
}
