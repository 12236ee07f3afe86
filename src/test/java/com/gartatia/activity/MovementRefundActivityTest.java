/*
 * Logs in as a fixture account that holds a paid sign-up and finds the activity's row in
 * `MineMovementActivity`, using the `row` and `action` helpers of
 * `MovementEvaluateSubmitActivityTest`. It follows the row's refund button into
 * `MovementRefundActivity` and submits there, first without a reason and then with one. The same
 * `mine` instance stays alive throughout, so the last wait checks that the list updates itself
 * after the refund screen finishes.
 */
package com.gartatia.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gartatia.AppTestCase;
import com.gartatia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Refunding a paid sign-up of an activity not yet begun, from my activities (小刚 paid for 湿地观鸟).
 */
@RunWith(RobolectricTestRunner.class)
public class MovementRefundActivityTest extends AppTestCase {

    @Test
    public void paidSignUpIsRefundedWithAReason() {
        loginAs("13800000005", "123456");
        MineMovementActivity mine = Robolectric.buildActivity(MineMovementActivity.class).setup().get();
        idleUntil(() -> MovementEvaluateSubmitActivityTest.row(mine, "湿地观鸟") != null);
        View row = MovementEvaluateSubmitActivityTest.row(mine, "湿地观鸟");
        assertEquals("退款", MovementEvaluateSubmitActivityTest.action(row, R.id.tv_opera_green));
        row.findViewById(R.id.tv_opera_green).performClick();
        // The intent the click fired is reused to build the refund screen, so it gets the same
        // extras the list put in.
        Intent next = shadowOf(mine).getNextStartedActivity();
        assertEquals(MovementRefundActivity.class.getName(), next.getComponent().getClassName());

        MovementRefundActivity refund = Robolectric.buildActivity(MovementRefundActivity.class, next).setup().get();
        assertEquals("￥30.0", ((TextView) refund.findViewById(R.id.tv_money)).getText().toString());
        refund.findViewById(R.id.tv_submit).performClick();
        // An empty reason is refused at once with a toast, with no server call to wait for.
        assertEquals("请填写退款原因", ShadowToast.getTextOfLatestToast());
        ((EditText) refund.findViewById(R.id.et_remark)).setText("那天有事去不了");
        refund.findViewById(R.id.tv_submit).performClick();
        // The screen finishes only after the refund is accepted, so the success toast is read
        // after this wait.
        idleUntil(refund::isFinishing);
        assertEquals("退款申请已提交", ShadowToast.getTextOfLatestToast());

        // my list hears of it and shows the order refunded
        idleUntil(() -> MovementEvaluateSubmitActivityTest.row(mine, "湿地观鸟") != null
                && "已退款".equals(MovementEvaluateSubmitActivityTest.action(
                        MovementEvaluateSubmitActivityTest.row(mine, "湿地观鸟"), R.id.tv_opera_gray)));
    }
}
