/*
 * Follows stars from a reviewed clock-in to a book exchange. A member clocks in, the owner scores
 * it through the service, and the star screen is checked against the member's star count from the
 * service. The star record, the exchange dialog and the delivery form are then used in that order.
 * The form is started from the star list after the exchange, and the still-open list reflects it.
 */
package com.gartatia.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.gartatia.PunchTestCase;
import com.gartatia.R;
import com.gartatia.utils.Datas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Stars earned by reviewed clock-ins: their record, and exchanging them for a picture book, whose
 * delivery form follows.
 */
@RunWith(RobolectricTestRunner.class)
public class PunchListMineStarActivityTest extends PunchTestCase {

    @Test
    public void reviewedClockInsEarnStarsThatBuyABook() {
        loginAs("13800000003", "654321");
        String id = createTask("攒星星的任务", 0);
        // 小红 clocks in and the owner gives five stars
        loginAs("13800000002", "abc123");
        join(id);
        clockIn(id, "小红打卡");
        String clockId = clocks(id).get(0).clockId + "";
        loginAs("13800000003", "654321");
        // The owner's score of 5 is what the record screen later shows as +5星.
        assertTrue(service().user_remark(Datas.paramsOf("clock_id", clockId, "score", "5", "content", "好",
                "token", token(), "methodName", "user_remark")).blockingFirst().isOk());
        loginAs("13800000002", "abc123");
        // The star count is read from the service, and every expected label below is derived from
        // it rather than from a fixed number.
        int stars = service().getUserStar(Datas.paramsOf("token", token(), "methodName", "getUserStar")).blockingFirst().data().level;

        PunchListMineStarActivity mine = Robolectric.buildActivity(PunchListMineStarActivity.class).setup().get();
        View root = mine.findViewById(R.id.fragmentContainer);
        RecyclerView books = root.findViewById(R.id.recyclerView);
        idleUntil(() -> count(books) == 2);
        assertEquals("" + stars, text(root, R.id.tv_star));
        // 小熊绘本 costs 3, 恐龙百科 10
        assertEquals(stars >= 3 ? "去兑换" : "不可兑换", text(row(books, 0), R.id.tv_is_exchange));
        // With 5 stars, for example, the first book shows 去兑换 and the second 不可兑换.
        assertEquals(stars >= 10 ? "去兑换" : "不可兑换", text(row(books, 1), R.id.tv_is_exchange));

        root.findViewById(R.id.tv_get_star).performClick();
        PunchListMineFetchRecordActivity record = Robolectric.buildActivity(PunchListMineFetchRecordActivity.class,
                started(mine, PunchListMineFetchRecordActivity.class)).setup().get();
        RecyclerView gains = list(record.findViewById(R.id.fragmentContainer));
        idleUntil(() -> count(gains) > 0);
        assertEquals("攒星星的任务", text(row(gains, 0), R.id.tv_task_name));
        assertEquals("+5星", text(row(gains, 0), R.id.tv_star));

        row(books, 0).performClick();
        idleFor(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        // Exchanging the first book costs 3, so 5 stars drop to 2 and the book's label turns to
        // the prompt to complete the form.
        idleUntil(() -> ("" + (stars - 3)).equals(text(root, R.id.tv_star)) && count(books) == 2
                && "完善信息".equals(text(row(books, 0), R.id.tv_is_exchange)));

        // The delivery form is started from the star list, not from the dialog.
        PunchListMineStarExchangeActivity form = Robolectric.buildActivity(PunchListMineStarExchangeActivity.class,
                started(mine, PunchListMineStarExchangeActivity.class)).setup().get();
        View fields = form.findViewById(R.id.fragmentContainer);
        idleUntil(() -> "小熊绘本".equals(text(fields, R.id.tv_name)));
        ((EditText) fields.findViewById(R.id.et_school)).setText("实验小学");
        fields.findViewById(R.id.btn_submit_login).performClick();
        // With the grade still empty, the form refuses to submit and names the grade field.
        assertEquals("请填写年级名称", ShadowToast.getTextOfLatestToast());
        ((EditText) fields.findViewById(R.id.et_grade)).setText("三年级");
        ((EditText) fields.findViewById(R.id.et_class)).setText("1班");
        fields.findViewById(R.id.btn_submit_login).performClick();
        idleUntil(form::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The star list, still open, marks the book as exchanged once the form is sent.
        idleUntil(() -> "已兑换".equals(text(row(books, 0), R.id.tv_is_exchange)));
    }
}
