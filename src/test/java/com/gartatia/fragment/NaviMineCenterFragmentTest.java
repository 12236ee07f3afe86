/*
 * Robolectric tests for the mine tab, which is tab 3 of NavigationActivity. They check the header
 * and entries logged out, then logged in, after the server drops the session, with unread
 * messages, and with a pending reporter request. mineTab selects the tab and returns the
 * fragment's view. open taps a view and returns the intent it started, consuming it. screen
 * reduces that intent to a class name. myUsername reads the name the server holds, so header
 * checks compare against live data. Server state is prepared through the service before the
 * activity is built, so the tab loads it on first display.
 */
package com.gartatia.fragment;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatia.AppTestCase;
import com.gartatia.Accounts;
import com.gartatia.R;
import com.gartatia.activity.CommonPublishSuccessActivity;
import com.gartatia.activity.FeedbackActivity;
import com.gartatia.activity.MineCollectionActivity;
import com.gartatia.activity.MineGrowingPathActivity;
import com.gartatia.activity.MineIntegralActivity;
import com.gartatia.activity.MineMovementActivity;
import com.gartatia.activity.MineProjectActivity;
import com.gartatia.activity.MinePublishActivity;
import com.gartatia.activity.MineShareInfoActivity;
import com.gartatia.activity.MsgMainActivity;
import com.gartatia.activity.NavigationActivity;
import com.gartatia.activity.PunchListMineRecordActivity;
import com.gartatia.activity.PunchListMineStarActivity;
import com.gartatia.activity.PunchListMineTaskActivity;
import com.gartatia.activity.ReporterUserWorksActivity;
import com.gartatia.activity.SettingsActivity;
import com.gartatia.activity.UpdateUserInfoActivity;
import com.gartatia.activity.UserActivity;
import com.gartatia.base.AppManager;
import com.gartatia.utils.Datas;
import com.gartatia.utils.OkHttps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The mine tab: the header for a logged-out and a logged-in user, the entries and the screens they
 * open, the unread-message dot and the reporter state.
 */
@RunWith(RobolectricTestRunner.class)
public class NaviMineCenterFragmentTest extends AppTestCase {

    /**
     * Idles briefly for the fragment to attach, and fails outright if no mine fragment is found.
     */
    private static View mineTab(NavigationActivity activity) {
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(3).select();
        idleFor(100);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof NaviMineCenterFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no mine tab");
    }

    /** Taps the entry and answers the screen it opened, or null. */
    private static Intent open(NavigationActivity activity, View tab, int id) {
        tab.findViewById(id).performClick();
        // Consumes the intent, so each call sees only what this tap started, or null if it started
        // nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String screen(NavigationActivity activity, View tab, int id) {
        Intent started = open(activity, tab, id);
        // A tap that starts nothing gives null rather than failing here.
        return started == null ? null : started.getComponent().getClassName();
    }

    private static String myUsername() {
        return AppManager.get().getService().userInfo(Datas.paramsOf("token", AppManager.get().getToken(),
                "methodName", "user_userInfo")).blockingFirst().data().username;
    }

    @Test
    public void loggedOutTheEntriesAskForLoginButShareAndSettingsOpen() {
        AppManager.get().setToken("");
        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        View tab = mineTab(activity);
        // Logged out, the header shows the login view and hides the user's info.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.login).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.infoPart).getVisibility());

        int[] gated = {R.id.tv_collection, R.id.tv_publish, R.id.tv_event_movement, R.id.tv_project, R.id.tv_group_foot,
                R.id.tv_score, R.id.fl_feedback, R.id.tv_punch_task, R.id.tv_punch_record, R.id.tv_punch_star, R.id.iv_home_msg};
        // Each gated entry must start nothing. The prompt is then checked once, after an idle.
        for (int id : gated) {
            assertNull(open(activity, tab, id));
        }
        idleFor(300);
        assertTrue(findText(activity.getWindow().getDecorView(), "未登录，请先登录") != null);
        // Share and settings open even without a login.
        assertEquals(MineShareInfoActivity.class.getName(), screen(activity, tab, R.id.share));
        assertEquals(SettingsActivity.class.getName(), screen(activity, tab, R.id.fl_setting));

        // logging in from the header shows the user when the tab comes back
        tab.findViewById(R.id.login).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), login.getComponent().getClassName());
        // The login screen is built from the captured intent, so it receives whatever extras the
        // tab passed.
        UserActivity user = Robolectric.buildActivity(UserActivity.class, login).setup().get();
        ((TextView) user.findViewById(R.id.login_phone)).setText("13800000003");
        ((TextView) user.findViewById(R.id.login_pwd)).setText("654321");
        user.findViewById(R.id.sureBtn).performClick();
        // Finishing marks a completed login. Robolectric does not route the result on its own, so
        // the next line delivers it to the navigation activity.
        idleUntil(user::isFinishing);
        shadowOf(activity).receiveResult(login, shadowOf(user).getResultCode(), shadowOf(user).getResultIntent());
        idleUntil(() -> tab.findViewById(R.id.login).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.infoPart).getVisibility());
        assertEquals(myUsername(), text(tab, R.id.name));
    }

    @Test
    public void loggedInTheHeaderShowsMeAndEachEntryOpensItsScreen() {
        Accounts.login();
        // Updates the profile on the server before the activity exists, so the header's first load
        // already carries the new hobby.
        AppManager.get().getService().updateUserInfo(Datas.paramsOf("token", AppManager.get().getToken(),
                "realname", "周小宇", "hobby", "游泳", "class_id", "3", "methodName", "user_updateUserInfo")).blockingFirst();
        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        View tab = mineTab(activity);
        // The hobby is the signal that the profile has been loaded. The fields below are then what
        // the server returns for this account.
        idleUntil(() -> "游泳".equals(text(tab, R.id.hobby)));
        assertEquals(myUsername(), text(tab, R.id.name));
        assertEquals("小种子", text(tab, R.id.sign));
        assertEquals("实验小学", text(tab, R.id.school));
        assertEquals("二年级", text(tab, R.id.grade));
        assertEquals(View.GONE, tab.findViewById(R.id.login).getVisibility());
        // This account has no reporter request, so the reporter block is hidden.
        assertEquals(View.GONE, tab.findViewById(R.id.reporterPart).getVisibility());

        Object[][] entries = {
                {R.id.tv_collection, MineCollectionActivity.class}, {R.id.tv_publish, MinePublishActivity.class},
                {R.id.tv_event_movement, MineMovementActivity.class}, {R.id.tv_project, MineProjectActivity.class},
                {R.id.tv_group_foot, MineGrowingPathActivity.class}, {R.id.tv_score, MineIntegralActivity.class},
                {R.id.fl_feedback, FeedbackActivity.class}, {R.id.edit, UpdateUserInfoActivity.class},
                {R.id.iv_home_msg, MsgMainActivity.class}, {R.id.tv_punch_task, PunchListMineTaskActivity.class},
                {R.id.tv_punch_record, PunchListMineRecordActivity.class}, {R.id.tv_punch_star, PunchListMineStarActivity.class},
                {R.id.share, MineShareInfoActivity.class}, {R.id.fl_setting, SettingsActivity.class}};
        for (Object[] entry : entries) {
            // Each pair is a clickable id and the screen it must open. The id comes back boxed, as
            // an Integer.
            assertEquals(((Class<?>) entry[1]).getName(), screen(activity, tab, (Integer) entry[0]));
        }
        // The works screen is told which request method to use and whose works to show, taking the
        // id from AppManager's user info.
        Intent works = open(activity, tab, R.id.fl_report_work);
        assertEquals(ReporterUserWorksActivity.class.getName(), works.getComponent().getClassName());
        assertEquals("user_findMyWorkList", works.getStringExtra("method"));
        assertEquals(AppManager.get().getUserInfo().id, works.getStringExtra("uid"));
        Intent share = open(activity, tab, R.id.share);
        assertEquals(1, share.getIntExtra("type", 0));

        // feedback written from here is sent
        Intent write = open(activity, tab, R.id.fl_feedback);
        // The feedback screen is built from the tab's own intent. Sending goes through its menu
        // item, and its result is relayed back by hand.
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, write).setup().get();
        String idea = unique("希望多一些科学活动");
        ((TextView) feedback.findViewById(R.id.content)).setText(idea);
        shadowOf(feedback).clickMenuItem(R.id.action_send);
        shadowOf(activity).receiveResult(write, shadowOf(feedback).getResultCode(), shadowOf(feedback).getResultIntent());
        idleUntil(() -> "您的反馈已经成功提交，谢谢".equals(ShadowToast.getTextOfLatestToast()));
        // After the success toast, the test server must have recorded the same unique text.
        assertTrue(server.hasFeedback(idea));
    }

    @Test
    public void aTokenTheServerNoLongerKnowsLogsTheHeaderOut() {
        Accounts.login();
        ActivityController<NavigationActivity> controller = Robolectric.buildActivity(NavigationActivity.class).setup();
        View tab = mineTab(controller.get());
        // Waits until the logged-in header shows before the session is ended on the server.
        idleUntil(() -> tab.findViewById(R.id.infoPart).getVisibility() == View.VISIBLE);

        // logged out elsewhere: the session ends on the server
        assertTrue(AppManager.get().getService().logout(Datas.paramsOf("token", AppManager.get().getToken(),
                "methodName", "user_app_logout")).blockingFirst().isOk());
        // Pausing and resuming makes the tab load again. With the token rejected, it must clear
        // the login and show the logged-out header.
        controller.pause().resume();
        idleUntil(() -> tab.findViewById(R.id.login).getVisibility() == View.VISIBLE);
        assertFalse(AppManager.get().hasLogin());
        assertEquals(View.GONE, tab.findViewById(R.id.infoPart).getVisibility());
    }

    @Test
    public void unreadMessagesRaiseTheDotUntilRead() {
        Accounts.login();
        ActivityController<NavigationActivity> controller = Robolectric.buildActivity(NavigationActivity.class).setup();
        ImageView msg = mineTab(controller.get()).findViewById(R.id.iv_home_msg);
        // The unread state is detected by the resource the icon was created from: message_hint
        // while unread, message once read.
        idleUntil(() -> shadowOf(msg.getDrawable()).getCreatedFromResId() == R.mipmap.message_hint);

        // reading the system inbox (its list marks it read)
        AppManager.get().getService().msgSys(Datas.paramsOf("token", AppManager.get().getToken(),
                "page", "1", "pageSize", "10", "methodName", "app_systemMessage")).blockingFirst();
        controller.pause().resume();
        idleUntil(() -> shadowOf(msg.getDrawable()).getCreatedFromResId() == R.mipmap.message);
    }

    @Test
    public void reporterRequestShowsItsStateAndOpensIt() {
        Accounts.login();
        // A multipart reporter request, with its text fields and one image part named life_pic,
        // that must be accepted before the tab opens.
        Map<String, RequestBody> params = new HashMap<>();
        params.put("token", OkHttps.createPartFromString(AppManager.get().getToken()));
        params.put("realname", OkHttps.createPartFromString("吴小记"));
        params.put("media_id", OkHttps.createPartFromString("1"));
        params.put("methodName", OkHttps.createPartFromString("user_authReporter"));
        MultipartBody.Part pic = MultipartBody.Part.createFormData("life_pic", "me.png",
                RequestBody.create(MediaType.parse("image/png"), new byte[]{(byte) 0x89, 'P', 'N', 'G'}));
        assertTrue(AppManager.get().getService().reporterAuth(Collections.singletonList(pic), params).blockingFirst().isOk());

        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        View tab = mineTab(activity);
        // The pending state text appears after loading. The reporter block shows while the works
        // entry stays hidden.
        idleUntil(() -> "认证中".equals(text(tab, R.id.authStatus)));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.reporterPart).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.fl_report_work).getVisibility());
        // The state entry opens the success screen, with type 4 as its extra.
        Intent state = open(activity, tab, R.id.fl_report_state);
        assertEquals(CommonPublishSuccessActivity.class.getName(), state.getComponent().getClassName());
        assertEquals(4, state.getIntExtra("type", 0));
    }
}
