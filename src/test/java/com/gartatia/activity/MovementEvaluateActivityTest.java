/*
 * Checks the evaluations screen, reached from an activity's page by clicking its rating view. The
 * test first reads the scores and evaluation count for activity 1 from the service, logged out. It
 * then follows the started intent into MovementEvaluateActivity. There it checks the count label,
 * the score label and one known evaluation in the list.
 */
package com.gartatia.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.gartatia.AppTestCase;
import com.gartatia.R;
import com.gartatia.base.AppManager;
import com.gartatia.model.AppActivityScoreListBean;
import com.gartatia.utils.Datas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * An activity's evaluations, opened from its page: the overall score and each evaluation.
 */
@RunWith(RobolectricTestRunner.class)
public class MovementEvaluateActivityTest extends AppTestCase {

    @Test
    public void evaluationsShowTheScoreAndEachEvaluation() {
        // An empty token reads the scores as a visitor, which is how the page is opened here.
        AppManager.get().setToken("");
        AppActivityScoreListBean scores = AppManager.get().getService().app_activity_scoreList(Datas.paramsOf("id", "1",
                "page", "1", "pageSize", "10", "methodName", "app_activity_scoreList")).blockingFirst().data();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovementDetailActivity.class).putExtra("id", 1);
        MovementDetailActivity detail = Robolectric.buildActivity(MovementDetailActivity.class, intent).setup().get();
        // The rating view is clicked only after it exists in the detail layout.
        idleUntil(() -> detail.findViewById(R.id.ratings_movement) != null);
        detail.findViewById(R.id.ratings_movement).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(MovementEvaluateActivity.class.getName(), next.getComponent().getClassName());

        // The same intent the detail page started is used to build the evaluations screen, so its
        // extras reach it unchanged.
        MovementEvaluateActivity activity = Robolectric.buildActivity(MovementEvaluateActivity.class, next).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The first page holds at most 10 evaluations, the pageSize asked of the service. With
        // eva_num 14 the adapter must reach 10 items; with eva_num 3, 3 items. At least one row
        // must also be laid out.
        idleUntil(() -> list.getAdapter().getItemCount() == Math.min(10, scores.eva_num) && list.getChildCount() > 0);
        assertEquals(scores.eva_num + "人评价", ((TextView) activity.findViewById(R.id.tv_eva_num)).getText().toString());
        assertEquals(scores.score + "分", ((TextView) activity.findViewById(R.id.tv_score)).getText().toString());
        assertNotNull(findText(list, "老师讲得很好，实验很有趣"));
    }
}
