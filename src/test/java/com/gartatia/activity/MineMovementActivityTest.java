/*
 * Checks the "my activities" list, where each sign-up row shows a gray status text and a green
 * action button. The first test signs the logged-in user up for two activities through the
 * service. It then pays for one from its row and cancels the other through a confirm dialog. The
 * second test logs in as three users and reads each one's sign-ups from the service. It checks
 * every row against the ACTIONS table, indexed by the row's actStatus, and checks which screen
 * each green button starts.
 */
package com.gartatia.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gartatia.AppTestCase;
import com.gartatia.Accounts;
import com.gartatia.R;
import com.gartatia.Rows;
import com.gartatia.base.AppManager;
import com.gartatia.model.JoinActRequestBean;
import com.gartatia.model.UserFindMyActivityListBean;
import com.gartatia.utils.Datas;
import com.telvivo.modulebase.gartatia.widget.RefreshRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My activities: each sign-up's state and the action it offers (pay, cancel, evaluate, post the
 * activity show).
 */
@RunWith(RobolectricTestRunner.class)
public class MineMovementActivityTest extends AppTestCase {

    /**
     * Builds and sets up the screen, then waits until a row showing the given name exists. Callers
     * can look up that row at once after this returns.
     */
    private static MineMovementActivity open(String name) {
        MineMovementActivity activity = Robolectric.buildActivity(MineMovementActivity.class).setup().get();
        idleUntil(() -> row(activity, name) != null);
        return activity;
    }

    /**
     * Searches the whole window's view tree, so any on-screen text equal to the name can match,
     * not just text inside the list.
     */
    private static View row(MineMovementActivity activity, String name) {
        return Rows.withText(activity.getWindow().getDecorView(), name);
    }

    /** The visible action of the row: its text, or null. */
    private static TextView action(View row, int id) {
        // The row must contain a view with this id, or getVisibility throws. INVISIBLE and GONE
        // both count as hidden and give null.
        TextView action = row.findViewById(id);
        return action.getVisibility() == View.VISIBLE ? action : null;
    }

    /**
     * Signs the current token up for the activity id directly through the service, skipping the
     * UI, and fails the test unless the reply is ok. It needs a login first, since it reads the
     * token from AppManager.
     */
    private static void join(String activity) {
        assertTrue(AppManager.get().getService().user_new_jion_activity(Datas.paramsOf("token", AppManager.get().getToken(),
                "activity_id", activity, "methodName", "user_new_jion_activity")).blockingFirst().isOk());
    }

    @Test
    public void unpaidSignUpPaysAndFreeSignUpCanBeCancelled() {
        Accounts.login();
        // Sets the profile's real name and class before the two sign-ups. Unlike join, the reply
        // is not checked.
        AppManager.get().getService().updateUserInfo(Datas.paramsOf("token", AppManager.get().getToken(),
                "realname", "郑小安", "class_id", "2", "methodName", "user_updateUserInfo")).blockingFirst();
        join("2");
        join("3");
        // Only the 小小讲解员 row is waited for. The 湿地观鸟 row is looked up right after, so both are
        // expected to arrive in the same load.
        MineMovementActivity activity = open("小小讲解员");
        assertTrue(findText(activity.getWindow().getDecorView(), "我的活动") != null);

        TextView pay = action(row(activity, "湿地观鸟"), R.id.tv_opera_green);
        assertEquals("付款", pay.getText().toString());
        pay.performClick();
        // getNextStartedActivity removes the intent it returns, so each click is checked against
        // its own start.
        Intent payment = shadowOf(activity).getNextStartedActivity();
        assertEquals(MovementJoinPayActivity.class.getName(), payment.getComponent().getClassName());
        JoinActRequestBean bean = (JoinActRequestBean) payment.getSerializableExtra("JoinActRequestBean");
        assertEquals(2, bean.id);
        assertTrue(bean.hasJoin);

        TextView cancel = action(row(activity, "小小讲解员"), R.id.tv_opera_gray);
        assertEquals("取消活动", cancel.getText().toString());
        cancel.performClick();
        // Gives the confirm dialog time to appear before getLatestDialog reads it.
        idleFor(100);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("你確定要取消吗?", ((TextView) confirm.findViewById(R.id.tv_title)).getText().toString());
        confirm.findViewById(R.id.ok_btn).performClick();
        // The cancel finishes asynchronously, so the test waits for that row's gray text to turn
        // into 已取消.
        idleUntil(() -> "已取消".equals(((TextView) row(activity, "小小讲解员").findViewById(R.id.tv_opera_gray))
                .getText().toString()));
        // The unpaid row still offers payment, which shows that cancelling changed only the
        // cancelled row.
        assertEquals("付款", action(row(activity, "湿地观鸟"), R.id.tv_opera_green).getText().toString());
    }

    /** Per actStatus: the gray text, the green text and the screen the green one opens. */
    private static final Object[][] ACTIONS = {
            {"已取消", null, null}, {"已退款", null, null}, {null, "付款", MovementJoinPayActivity.class},
            {"活动进行中", null, null}, {"取消活动", null, null}, {null, "退款", MovementRefundActivity.class},
            {null, "评价", MovementEvaluateSubmitActivity.class}, {"已评价", null, null},
            {"已评价", "发动活动秀", GroupPostActivity.class}};

    @Test
    public void eachSignUpOffersTheActionOfItsState() {
        // 小明: ended and not evaluated, unpaid; 小红: evaluated and shown; 小刚: ended, paid and
        // not begun (or what other tests of this run made of them)
        String[][] users = {{"13800000001", "123456"}, {"13800000002", "abc123"}, {"13800000005", "123456"}};
        // Each user logs in before reading the list, so the service call and the screen both use
        // that user's token.
        for (String[] user : users) {
            loginAs(user[0], user[1]);
            List<UserFindMyActivityListBean.ActivityListBean> signUps = AppManager.get().getService()
                    .user_findMyActivityList(Datas.paramsOf("token", AppManager.get().getToken(), "page", "1",
                            "pageSize", "10", "methodName", "user_findMyActivityList")).blockingFirst().data().activityList;
            // Waits on the first sign-up's name. An empty list makes get(0) throw here.
            MineMovementActivity activity = open(signUps.get(0).name);
            RecyclerView list = ((RefreshRecyclerView) activity.findViewById(R.id.rrv_refresh_recycleview)).getRecyclerView();
            for (int i = 0; i < signUps.size(); i++) {
                // Position i of the list is checked against sign-up i, so the screen must keep the
                // service's order.
                Object[] expected = ACTIONS[signUps.get(i).actStatus];
                View row = row(list, i);
                assertTrue(findText(row, signUps.get(i).name) != null);
                TextView gray = action(row, R.id.tv_opera_gray);
                TextView green = action(row, R.id.tv_opera_green);
                // A hidden button gives null, which matches a null table cell; a shown button must
                // match the text exactly.
                assertEquals(expected[0], gray == null ? null : gray.getText().toString());
                assertEquals(expected[1], green == null ? null : green.getText().toString());
                if (green != null) {
                    green.performClick();
                    // Each green click is expected to start exactly one screen, consumed here
                    // before the next row is checked.
                    Intent started = shadowOf(activity).getNextStartedActivity();
                    assertEquals(((Class<?>) expected[2]).getName(), started.getComponent().getClassName());
                }
            }
        }
    }
}
