/*
 * Checks an activity's page and every sign-up path. The page shows title, price, base and comment
 * count, and lets the user collect and share. Sign-up is a confirm dialog, then a form dialog,
 * then submit. A free sign-up raises the service's join count and starts the share page. A paid
 * one starts payment with the form's data. An incomplete profile gets a toast and a dialog leading
 * to the profile editor. An activity that has begun gets a toast and no sign-up. Being logged out
 * brings up a login prompt.
 */
package com.gartatia.activity;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.gartatia.AppTestCase;
import com.gartatia.Accounts;
import com.gartatia.R;
import com.gartatia.base.AppManager;
import com.gartatia.model.AppActivityInfoBean;
import com.gartatia.model.JoinActRequestBean;
import com.gartatia.utils.Datas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An activity's page: its details, collect, share and comments tab, and the sign-up: free, paid
 * (on to payment) and with an incomplete profile (on to the profile).
 */
@RunWith(RobolectricTestRunner.class)
public class MovementDetailActivityTest extends AppTestCase {

    /**
     * Reads the activity straight from the service with the current token, so the page can be
     * checked against live counts and flags.
     */
    private static AppActivityInfoBean.ActivityInfoBean info(int id) {
        return AppManager.get().getService().app_activity_info(Datas.paramsOf("id", "" + id,
                "token", AppManager.get().getToken(), "methodName", "app_activity_info")).blockingFirst().data().activityInfo;
    }

    /**
     * Waits until the title view exists before returning, though that says nothing about the data
     * having loaded.
     */
    private static MovementDetailActivity open(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovementDetailActivity.class).putExtra("id", id);
        MovementDetailActivity activity = Robolectric.buildActivity(MovementDetailActivity.class, intent).setup().get();
        idleUntil(() -> activity.findViewById(R.id.tv_title) != null);
        return activity;
    }

    /** Signs up from the page: confirm, then submit the form as the profile filled it. */
    private static void signUp(MovementDetailActivity activity) {
        // Clicking sign_up brings up an AlertDialog. Its positive button is pressed after 100 ms,
        // and the method returns once the newest dialog contains btn_submit_save, which is the
        // form.
        activity.findViewById(R.id.sign_up).performClick();
        idleFor(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit_save) != null);
    }

    @Test
    public void pageShowsTheActivityCollectsAndShares() {
        Accounts.login();
        MovementDetailActivity activity = open(1);
        assertEquals("科技馆探秘", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("免费", ((TextView) activity.findViewById(R.id.tv_money)).getText().toString());
        assertEquals("基地：青少年科技馆", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        // The comments tab shows the count from the service in brackets. A count of 4 reads 评论(4).
        assertEquals("评论(" + info(1).comment_number + ")", tabs.getTabAt(1).getText().toString());

        CheckBox collect = activity.findViewById(R.id.collect);
        assertTrue(!collect.isChecked());
        collect.performClick();
        // Collecting is sent asynchronously. The test waits for the box, then checks the service's
        // is_collect flag, which is 1 after collecting and 0 after the second click.
        idleUntil(collect::isChecked);
        assertEquals(1, info(1).is_collect);
        collect.performClick();
        idleUntil(() -> !collect.isChecked());
        assertEquals(0, info(1).is_collect);

        shadowOf(activity).clickMenuItem(R.id.action_more);
        idleFor(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.copy).performClick();
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the link's end is checked: type 3 for an activity, followed by its id.
        assertTrue(clip.getText().toString().endsWith("share.do?type=3&id=1"));
    }

    @Test
    public void freeSignUpJoinsAndOpensTheSharePage() {
        Accounts.login();
        Accounts.completeProfile();
        MovementDetailActivity activity = open(3);
        // The join count is read before signing up, so the next assertion can expect exactly one
        // more.
        int joined = info(3).jionNum;
        signUp(activity);
        Dialog form = ShadowDialog.getLatestDialog();
        // The form is prefilled from the completed profile.
        assertEquals("测试学生", ((EditText) form.findViewById(R.id.et_name)).getText().toString());
        assertEquals("实验小学", ((EditText) form.findViewById(R.id.et_school)).getText().toString());
        form.findViewById(R.id.btn_submit_save).performClick();
        // The share page starts only after the join reply, hence the wait on
        // peekNextStartedActivity, which leaves the intent in place for the next line.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(MineShareInfoActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(joined + 1, info(3).jionNum);
    }

    @Test
    public void paidSignUpGoesOnToPayment() {
        Accounts.login();
        Accounts.completeProfile();
        MovementDetailActivity activity = open(2);
        // A priced activity shows ￥ and the amount as a decimal, 30.0 here.
        assertEquals("￥30.0", ((TextView) activity.findViewById(R.id.tv_money)).getText().toString());
        signUp(activity);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit_save).performClick();
        // No wait before reading the started intent: payment starts straight from the submit
        // click, and the JoinActRequestBean carries the activity id and the form's name.
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(MovementJoinPayActivity.class.getName(), pay.getComponent().getClassName());
        JoinActRequestBean bean = (JoinActRequestBean) pay.getSerializableExtra("JoinActRequestBean");
        assertEquals(2, bean.id);
        assertEquals("测试学生", bean.name);
    }

    @Test
    public void signUpWithAnIncompleteProfileOffersTheProfile() {
        Accounts.login();
        MovementDetailActivity activity = open(3);
        // Without Accounts.completeProfile the form is filled by hand, yet submitting still ends
        // in the profile prompt.
        signUp(activity);
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.et_name)).setText("小新");
        ((EditText) form.findViewById(R.id.et_grade)).setText("一年级");
        ((EditText) form.findViewById(R.id.et_school)).setText("实验小学");
        ((EditText) form.findViewById(R.id.et_phone)).setText("13900000000");
        form.findViewById(R.id.btn_submit_save).performClick();
        // Waits for a new dialog, different from the form, that has the tv_btn button. Its button
        // then starts UpdateUserInfoActivity.
        idleUntil(() -> ShadowDialog.getLatestDialog() != form && ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn) != null);
        assertEquals("请先完善个人资料", ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn).performClick();
        assertEquals(UpdateUserInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signUpToABegunActivityShowsWhyNot() {
        Accounts.login();
        Accounts.completeProfile();
        MovementDetailActivity activity = open(1);
        int joined = info(1).jionNum;
        signUp(activity);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit_save).performClick();
        // The refusal is a toast. No screen starts and jionNum stays as it was.
        idleUntil(() -> "活动已开始，不能报名".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals(joined, info(1).jionNum);
    }

    @Test
    public void loggedOutSignUpAsksForLogin() {
        AppManager.get().setToken("");
        MovementDetailActivity activity = open(3);
        activity.findViewById(R.id.sign_up).performClick();
        idleFor(100);
        // The prompt text must show somewhere in the window after the click; no confirm dialog is
        // expected.
        assertNotNull(findText(activity.getWindow().getDecorView(), "未登录，请先登录"));
    }
}
