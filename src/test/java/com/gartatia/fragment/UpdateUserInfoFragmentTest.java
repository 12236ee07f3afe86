/*
 * Edits the current user's profile on UpdateUserInfoActivity and checks what the server then
 * holds. School comes from the school chooser, whose result is fed back by `chooseSchool`. Grade
 * and class come from list dialogs picked by `choose`, and the avatar comes from a picture pick.
 * `myInfo` reads the profile straight from the server after a save, so assertions check stored
 * data, not the screen. One test also checks the order of the save checks: name, then school, and
 * that grade needs a school first.
 */
package com.gartatia.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gartatia.AppTestCase;
import com.gartatia.Accounts;
import com.gartatia.R;
import com.gartatia.Rows;
import com.gartatia.activity.CircleDetailActivity;
import com.gartatia.activity.SchoolChoiceListActivity;
import com.gartatia.activity.UpdateUserInfoActivity;
import com.gartatia.base.AppManager;
import com.gartatia.model.UserInfo;
import com.gartatia.utils.Datas;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Editing my profile: name, school from the school chooser, grade and class from their lists, avatar.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateUserInfoFragmentTest extends AppTestCase {

    /**
     * A fresh temporary folder per test holds the picture used for the avatar pick.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Asks the server for the logged-in user's info with the current token.
     */
    private static UserInfo myInfo() {
        return AppManager.get().getService().userInfo(Datas.paramsOf("token", AppManager.get().getToken(),
                "methodName", "user_userInfo")).blockingFirst().data();
    }

    private static UpdateUserInfoActivity open() {
        UpdateUserInfoActivity profile = Robolectric.buildActivity(UpdateUserInfoActivity.class).setup().get();
        // The short idle lets the screen settle before the caller starts tapping.
        idleFor(200);
        return profile;
    }

    /** Taps school, picks the school with this name in the chooser and hands it back. */
    private static void chooseSchool(UpdateUserInfoActivity profile, String name) {
        profile.findViewById(R.id.school).performClick();
        // The chooser is started for a result, possibly after a delay, so the test waits until it
        // is queued.
        idleUntil(() -> shadowOf(profile).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult start = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(SchoolChoiceListActivity.class.getName(), start.intent.getComponent().getClassName());
        SchoolChoiceListActivity chooser = Robolectric.buildActivity(SchoolChoiceListActivity.class, start.intent)
                .setup().get();
        View root = chooser.getWindow().getDecorView();
        idleUntil(() -> Rows.withText(root, name) != null);
        Rows.withText(root, name).performClick();
        // Passes the chooser's result code and intent back to the profile screen, as a real return
        // would.
        shadowOf(profile).receiveResult(start.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    /** Taps the field and picks the list entry with this name. */
    private static void choose(UpdateUserInfoActivity profile, int field, String name) {
        // Remembering the dialog shown before the tap lets the wait tell when the new one appears.
        Dialog before = ShadowDialog.getLatestDialog();
        profile.findViewById(field).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() != null);
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Entries are matched by their toString text; the first match is clicked, then a short
            // idle lets the field update.
            if (name.equals(items.getAdapter().getItem(i).toString())) {
                items.performItemClick(null, i, i);
                idleFor(100);
                return;
            }
        }
        // Reached only when no entry has this text.
        throw new AssertionError("no " + name + " in the list");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void savedProfileHoldsTheChosenSchoolGradeAndClass() {
        String phone = Accounts.register();
        loginAs(phone, Accounts.PASSWORD);
        UpdateUserInfoActivity profile = open();
        assertEquals("修改用户信息", profile.getTitle().toString());
        // A new account's default name is "用户" plus the phone without its first seven digits; for
        // 13800000003 that is "0003".
        assertEquals("用户" + phone.substring(7), text(profile, R.id.name));

        ((TextView) profile.findViewById(R.id.real_name)).setText("赵小刚");
        ((TextView) profile.findViewById(R.id.hobby)).setText("踢球");
        // Choosing rb_man is saved as gender "1".
        profile.findViewById(R.id.rb_man).performClick();
        chooseSchool(profile, "第一中学");
        assertEquals("第一中学", text(profile, R.id.school));
        choose(profile, R.id.grade, "初一");
        choose(profile, R.id.clazz, "1班");
        assertEquals("1班", text(profile, R.id.clazz));

        shadowOf(profile).clickMenuItem(R.id.action_save);
        idleUntil(profile::isFinishing);
        UserInfo saved = myInfo();
        assertEquals("赵小刚", saved.realname);
        assertEquals("踢球", saved.hobby);
        assertEquals("1", saved.gender);
        assertEquals("第一中学", saved.schoolName);
        assertEquals("初一", saved.gradeName);
        assertEquals("1班", saved.className);
    }

    @Test
    public void classCircleIsShownAndAnotherSchoolDropsTheOldGradeAndClass() {
        Accounts.login();
        // Puts class_id 1 on the server directly, then stores the refreshed info locally so the
        // screen opens with that school, grade and class.
        AppManager.get().getService().updateUserInfo(Datas.paramsOf("token", AppManager.get().getToken(),
                "realname", "钱小丽", "class_id", "1", "methodName", "user_updateUserInfo")).blockingFirst();
        AppManager.get().setUserInfo(myInfo());
        UpdateUserInfoActivity profile = open();
        assertEquals("实验小学", text(profile, R.id.school));
        assertEquals("一年级", text(profile, R.id.grade));
        // the class's circle
        idleUntil(() -> "一年级1班".equals(text(profile, R.id.tv_circle)));
        profile.findViewById(R.id.jumpToGroup).performClick();
        Intent circle = shadowOf(profile).getNextStartedActivity();
        assertEquals(CircleDetailActivity.class.getName(), circle.getComponent().getClassName());
        assertEquals(1, circle.getIntExtra("circle_id", 0));
        // Emptying the started-activities queue keeps the circle's start out of chooseSchool's
        // wait.
        shadowOf(profile).clearNextStartedActivities();

        chooseSchool(profile, "育才小学");
        // Choosing another school empties the grade and class, and the save stores them as empty.
        assertEquals("", text(profile, R.id.grade));
        assertEquals("", text(profile, R.id.clazz));
        shadowOf(profile).clickMenuItem(R.id.action_save);
        idleUntil(profile::isFinishing);
        UserInfo saved = myInfo();
        assertEquals("育才小学", saved.schoolName);
        assertEquals("", saved.gradeName);
        assertEquals("", saved.className);
    }

    @Test
    public void pickedAvatarIsUploaded() throws Exception {
        // Sets up me.png in the temporary folder before the avatar tap picks it.
        pictures(folder.getRoot(), "me.png");
        Accounts.login();
        String before = myInfo().user_pic;
        UpdateUserInfoActivity profile = open();

        pickPictures(profile, profile.findViewById(R.id.avatarPart));
        // The upload finishes on its own, so the test polls the server until the picture link
        // changes from the old one.
        idleUntil(() -> !myInfo().user_pic.equals(before));
        assertTrue(myInfo().user_pic.contains("downloadFile.do?id="));
    }

    @Test
    public void realNameAndSchoolAreRequired() {
        Accounts.login();
        UpdateUserInfoActivity profile = open();
        // Save checks the real name first; with it filled, the school is checked next.
        shadowOf(profile).clickMenuItem(R.id.action_save);
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) profile.findViewById(R.id.real_name)).setText("孙小明");
        shadowOf(profile).clickMenuItem(R.id.action_save);
        assertEquals("学校不能为空", ShadowToast.getTextOfLatestToast());
        // Grade cannot be chosen before a school, and no refusal finishes the screen.
        profile.findViewById(R.id.grade).performClick();
        assertEquals("请先选择学校", ShadowToast.getTextOfLatestToast());
        assertFalse(profile.isFinishing());
    }
}
