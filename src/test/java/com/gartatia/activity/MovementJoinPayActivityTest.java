/*
 * Drives the paid sign-up screen under Robolectric and checks two things after each pay attempt:
 * the toast it shows and the order status the service reports. `open` fills a `JoinActRequestBean`
 * for activity 2 at a price of 30 and starts the screen with it. `statusOf` reads that activity's
 * status back from the user's own activity list. Each test logs in and completes the profile
 * before opening the screen. The second test first submits once with `hasJoin` false so a waiting
 * order exists, then reopens with `hasJoin` true to pay it again.
 */
package com.gartatia.activity;

import android.content.Intent;
import android.widget.TextView;

import com.gartatia.AppTestCase;
import com.gartatia.Accounts;
import com.gartatia.R;
import com.gartatia.base.AppManager;
import com.gartatia.model.JoinActRequestBean;
import com.gartatia.model.UserFindMyActivityListBean;
import com.gartatia.utils.Datas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Paying for a paid activity's sign-up, on a phone where neither pay app can pay: the order is
 * kept waiting for payment, and the screen says why.
 */
@RunWith(RobolectricTestRunner.class)
public class MovementJoinPayActivityTest extends AppTestCase {

    /**
     * `hasJoin` false is a first sign-up; true pays an order already made, as in the second test.
     * The bean travels as the `"JoinActRequestBean"` extra.
     */
    private static MovementJoinPayActivity open(boolean hasJoin) {
        JoinActRequestBean bean = new JoinActRequestBean();
        bean.id = 2;
        bean.title = "湿地观鸟";
        bean.money = 30;
        bean.name = "测试学生";
        bean.phone = "13900000000";
        bean.school = "实验小学";
        bean.grade = "一年级";
        bean.hasJoin = hasJoin;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovementJoinPayActivity.class)
                .putExtra("JoinActRequestBean", bean);
        // `setup()` runs create, start and resume, so the price and pay rows are shown by the time
        // `open` returns.
        return Robolectric.buildActivity(MovementJoinPayActivity.class, intent).setup().get();
    }

    /**
     * `blockingFirst` waits for the service's first answer, so this can be polled inside
     * `idleUntil`. Only the first page of 10 is read, and -1 comes back when the activity is not
     * on it.
     */
    private static int statusOf(int activityId) {
        List<UserFindMyActivityListBean.ActivityListBean> mine = AppManager.get().getService().user_findMyActivityList(
                Datas.paramsOf("page", "1", "pageSize", "10", "token", AppManager.get().getToken(),
                        "methodName", "user_findMyActivityList")).blockingFirst().data().activityList;
        for (UserFindMyActivityListBean.ActivityListBean bean : mine) {
            if (bean.id == activityId) {
                return bean.actStatus;
            }
        }
        return -1;
    }

    @Test
    public void unpaidAlipayKeepsTheOrderWaiting() {
        Accounts.login();
        Accounts.completeProfile();
        MovementJoinPayActivity activity = open(false);
        // The price 30 set in `open` is shown with one decimal place.
        assertEquals("￥30.0", ((TextView) activity.findViewById(R.id.tv_money)).getText().toString());
        activity.findViewById(R.id.rl_ali_pay).performClick();
        activity.findViewById(R.id.tv_submit).performClick();
        // The pay result comes back asynchronously, so the test waits for the cancel toast. The
        // screen staying open shows that a payment that did not go through leaves it in place.
        idleUntil(() -> "用户中途取消".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // 2: waiting for payment
        assertEquals(2, statusOf(2));
    }

    @Test
    public void wechatPayOfAWaitingOrderNeedsWechat() {
        Accounts.login();
        Accounts.completeProfile();
        // Submits with the screen's starting pay choice only to create the order. Waiting for
        // status 2 makes sure the order exists before the screen is reopened.
        open(false).findViewById(R.id.tv_submit).performClick();
        idleUntil(() -> statusOf(2) == 2);

        // paying again from my activities
        MovementJoinPayActivity activity = open(true);
        activity.findViewById(R.id.rl_weixin_pay).performClick();
        activity.findViewById(R.id.tv_submit).performClick();
        idleUntil(() -> "请下载最新微信客户端".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, statusOf(2));
    }

    @Test
    public void thePayFlowIsTheOneChosenAtSubmit() {
        Accounts.login();
        Accounts.completeProfile();
        MovementJoinPayActivity activity = open(false);
        activity.findViewById(R.id.rl_ali_pay).performClick();
        activity.findViewById(R.id.tv_submit).performClick();
        // The pay row is switched after submit, but the toast is still the Alipay cancel, not the
        // WeChat message.
        activity.findViewById(R.id.rl_weixin_pay).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("用户中途取消", ShadowToast.getTextOfLatestToast());
    }
}
