/*
 * Tests the owner's member management in two flows. On a task needing review, two join requests
 * are approved and refused from the verify tab. On an open task, a member is found by search and
 * eliminated from the partake tab. Each action is confirmed in a dialog, and the outcome is
 * checked in the list and through the service's membership lookup. isJoin logs in as the account
 * it asks about, so the owner must log in again before opening the screen afterwards.
 */
package com.gartatia.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.gartatia.PunchTestCase;
import com.gartatia.R;
import com.gartatia.fragment.PunchMemberManagerPartakeFragment;
import com.gartatia.fragment.PunchMemberManagerVerifyFragment;
import com.gartatia.utils.Datas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The owner's member management: reviewing join requests, and searching and eliminating members.
 */
@RunWith(RobolectricTestRunner.class)
public class PunchMemberManagerActivityTest extends PunchTestCase {

    @Test
    public void ownerApprovesOneRequestAndRefusesAnother() {
        // Two accounts ask to join the review task, then the owner logs back in to see both
        // requests.
        loginAs("13800000003", "654321");
        String id = createTask("审核成员的任务", 1);
        loginAs("13800000004", "123456");
        join(id);
        loginAs("13800000001", "123456");
        join(id);
        loginAs("13800000003", "654321");

        PunchMemberManagerActivity manager = open(id);
        RecyclerView requests = list(page(screen(manager), PunchMemberManagerVerifyFragment.class).getView());
        idleUntil(() -> count(requests) == 2);
        review(requests, "王老师", R.id.tv_agree);
        // Each handled request leaves the list, going from 2 to 1 to 0.
        idleUntil(() -> count(requests) == 1);
        review(requests, "小明", R.id.tv_refuse);
        idleUntil(() -> count(requests) == 0);

        // The approved account reports 1 and the refused one 0.
        assertEquals(1, isJoin(id, "13800000004", "123456"));
        assertEquals(0, isJoin(id, "13800000001", "123456"));
        // isJoin left the refused account logged in, so the owner logs in again.
        loginAs("13800000003", "654321");
        RecyclerView members = list(page(screen(open(id)), PunchMemberManagerPartakeFragment.class).getView());
        // Two members after approval: the owner and the approved account.
        idleUntil(() -> count(members) == 2);
    }

    @Test
    public void ownerSearchesAndEliminatesAMember() {
        loginAs("13800000003", "654321");
        String id = createTask("淘汰的任务", 0);
        loginAs("13800000004", "123456");
        join(id);
        loginAs("13800000003", "654321");

        PunchTaskManagerActivity taskManager = Robolectric.buildActivity(PunchTaskManagerActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), PunchTaskManagerActivity.class).putExtra("taskId", id)).setup().get();
        // Opened from the task manager's entry, so the taskId reaches the member manager through
        // the app's own intent.
        taskManager.findViewById(R.id.tv_member_mgr).performClick();
        PunchMemberManagerActivity manager = Robolectric.buildActivity(PunchMemberManagerActivity.class,
                shadowOf(taskManager).getNextStartedActivity()).setup().get();
        idleUntil(() -> page(screen(manager), PunchMemberManagerPartakeFragment.class) != null);
        RecyclerView members = list(page(screen(manager), PunchMemberManagerPartakeFragment.class).getView());
        idleUntil(() -> count(members) == 2);
        for (int i = 0; i < 2; i++) {
            // no eliminating oneself
            boolean self = "张老师".equals(text(row(members, i), R.id.tv_name));
            // The owner's own row has no remove button; every other row shows one.
            assertEquals(self ? View.GONE : View.VISIBLE, row(members, i).findViewById(R.id.tv_remove).getVisibility());
        }

        ((EditText) manager.findViewById(R.id.et_search)).setText("王");
        // Searching 王 narrows the list to the one matching member.
        manager.findViewById(R.id.tv_search).performClick();
        idleUntil(() -> count(members) == 1 && "王老师".equals(text(row(members, 0), R.id.tv_name)));
        row(members, 0).findViewById(R.id.tv_remove).performClick();
        idleFor(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        // The removed member leaves the list, and the service no longer reports the account as
        // joined.
        idleUntil(() -> count(members) == 0);
        assertEquals(0, isJoin(id, "13800000004", "123456"));
    }

    /**
     * Builds the manager for a task and waits until both tab fragments exist, since page can still
     * return null before they attach.
     */
    private static PunchMemberManagerActivity open(String id) {
        PunchMemberManagerActivity manager = Robolectric.buildActivity(PunchMemberManagerActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), PunchMemberManagerActivity.class).putExtra("taskId", id)).setup().get();
        idleUntil(() -> page(screen(manager), PunchMemberManagerVerifyFragment.class) != null
                && page(screen(manager), PunchMemberManagerPartakeFragment.class) != null);
        return manager;
    }

    /**
     * Finds the request by its shown name, clicks the given button in that row and confirms the
     * dialog. It fails if no row has that name, so a changed name cannot pass silently.
     */
    private static void review(RecyclerView requests, String name, int button) {
        for (int i = 0; i < count(requests); i++) {
            if (name.equals(text(row(requests, i), R.id.tv_name))) {
                row(requests, i).findViewById(button).performClick();
                idleFor(100);
                ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
                return;
            }
        }
        throw new AssertionError("no request of " + name);
    }

    /**
     * Logs in as the given account to ask whether it belongs to the task. That login stays in
     * effect, so callers must log back in as the owner before further owner steps.
     */
    private static int isJoin(String id, String phone, String password) {
        loginAs(phone, password);
        return service().user_isJoin(Datas.paramsOf("taskId", id, "token", token(), "methodName", "user_isJoin"))
                .blockingFirst().data().isJoin;
    }
}
