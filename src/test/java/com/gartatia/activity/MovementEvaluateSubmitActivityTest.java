/*
 * Checks that 小刚 can evaluate the ended 科技馆探秘 once, and that the row then offers the activity
 * show. From the row's 评价 button the test opens the evaluate screen. A first submit with no text
 * must show a toast. It then sets three ratings, text and a picture and submits again. The
 * service's evaluation count and its newest evaluation, with half-star scores, are checked
 * afterward. The same row's green button must then read 发动活动秀.
 */
package com.gartatia.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.gartatia.AppTestCase;
import com.gartatia.R;
import com.gartatia.base.AppManager;
import com.gartatia.model.AppActivityScoreListBean;
import com.gartatia.utils.Datas;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Evaluating an activity one took part in, from my activities (小刚 joined 科技馆探秘, which has ended).
 */
@RunWith(RobolectricTestRunner.class)
public class MovementEvaluateSubmitActivityTest extends AppTestCase {

    /**
     * The folder holds the picture file made for the picker and is deleted after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The row of that activity in my activities, once shown. */
    static View row(MineMovementActivity activity, String name) {
        // Only rows already laid out as children are searched, so a row scrolled out of view
        // returns null. Matching is on the tv_title text exactly.
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_title);
            if (title != null && name.equals(title.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The text of a row's action button, empty while it is hidden. */
    static String action(View row, int button) {
        // Returns "" rather than null for a hidden button, so a hidden button can be compared with
        // assertEquals against "".
        TextView view = row.findViewById(button);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    /**
     * Reads the first 10 evaluations and the totals of activity 1 with no token parameter.
     */
    private static AppActivityScoreListBean scores() {
        return AppManager.get().getService().app_activity_scoreList(Datas.paramsOf("id", "1", "page", "1",
                "pageSize", "10", "methodName", "app_activity_scoreList")).blockingFirst().data();
    }

    private static int evaluations() {
        return scores().eva_num;
    }

    @Test
    public void endedActivityIsEvaluatedOnce() throws Exception {
        // Makes a lab.png file in the temporary folder, for pickPictures to attach below.
        pictures(folder.getRoot(), "lab.png");
        loginAs("13800000005", "123456");
        // The count is read before evaluating, so the end check expects exactly one more.
        int before = evaluations();
        MineMovementActivity mine = Robolectric.buildActivity(MineMovementActivity.class).setup().get();
        idleUntil(() -> row(mine, "科技馆探秘") != null);
        View row = row(mine, "科技馆探秘");
        assertEquals("评价", action(row, R.id.tv_opera_green));
        row.findViewById(R.id.tv_opera_green).performClick();
        Intent next = shadowOf(mine).getNextStartedActivity();
        assertEquals(MovementEvaluateSubmitActivity.class.getName(), next.getComponent().getClassName());

        MovementEvaluateSubmitActivity evaluate = Robolectric.buildActivity(MovementEvaluateSubmitActivity.class, next).setup().get();
        shadowOf(evaluate).clickMenuItem(R.id.circle_apply);
        // The first submit happens before any text is typed, so it must be refused with a toast
        // and leave the screen open.
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        ((RatingBar) evaluate.findViewById(R.id.rb_one)).setRating(4.5f);
        ((RatingBar) evaluate.findViewById(R.id.rb_two)).setRating(3.5f);
        ((RatingBar) evaluate.findViewById(R.id.rb_three)).setRating(3);
        ((EditText) evaluate.findViewById(R.id.et_subject)).setText("实验很好玩");
        pickPictures(evaluate, evaluate.findViewById(R.id.add));
        shadowOf(evaluate).clickMenuItem(R.id.circle_apply);
        // A successful submit finishes the screen; the wait ends when it starts finishing.
        idleUntil(evaluate::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, evaluations());
        // half stars are kept
        AppActivityScoreListBean.CommListBean mark = scores().commList.get(0);
        assertEquals("实验很好玩", mark.info);
        // A delta of 0 requires the exact values 4.5 and 3.5, so half stars must not be rounded.
        assertEquals(4.5f, mark.scoreList.get(0).score, 0f);
        assertEquals(3.5f, mark.scoreList.get(1).score, 0f);

        // evaluated: the activity show may now be posted
        idleUntil(() -> row(mine, "科技馆探秘") != null && "发动活动秀".equals(
                action(row(mine, "科技馆探秘"), R.id.tv_opera_green)));
    }
}
