/*
 * Votes on topic 1 as a logged-in user and checks that the screen and the service agree. After the
 * vote the participant line counts one more voter, the vote buttons hide and the result bars show.
 * Reopening the screen must give the same bar values. topic reads the topic straight from the
 * service as the expected data. A second test, without a token, finds the topic in the topic list
 * and checks that clicking it starts the detail with id "1".
 */
package com.gartatia.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gartatia.AppTestCase;
import com.gartatia.Accounts;
import com.gartatia.R;
import com.gartatia.base.AppManager;
import com.gartatia.model.ReporterTopicDetail;
import com.gartatia.utils.Datas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A young reporters' topic: its question, and voting on it once, after which the shares show.
 */
@RunWith(RobolectricTestRunner.class)
public class ReporterTopicDetailActivityTest extends AppTestCase {

    private static ReporterTopicDetail topic() {
        return AppManager.get().getService().reporterTopicDetail(Datas.paramsOf("id", "1",
                "token", AppManager.get().getToken(), "methodName", "app_topicInfo")).blockingFirst().data();
    }

    @Test
    public void aVoteCountsTheVoterAndShowsTheShares() {
        Accounts.login();
        // join_number is a string, parsed here for the +1 below. It is read before the screen
        // opens, so it is the count before the vote.
        int voters = Integer.parseInt(topic().join_number);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReporterTopicDetailActivity.class).putExtra("id", "1");
        ReporterTopicDetailActivity activity = Robolectric.buildActivity(ReporterTopicDetailActivity.class, intent).setup().get();
        // The view may not exist yet, so the condition checks for it before reading its text
        // length.
        idleUntil(() -> activity.findViewById(R.id.partiCount) != null
                && ((TextView) activity.findViewById(R.id.partiCount)).length() > 0);
        View root = activity.getWindow().getDecorView();
        TextView count = activity.findViewById(R.id.partiCount);
        assertEquals("已有 " + voters + " 名用户参与", count.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vote_action_part).getVisibility());
        assertEquals(View.VISIBLE, findText(root, "小学生该不该带手机进校园？").getVisibility());

        activity.findViewById(R.id.tv_no).performClick();
        idleUntil(() -> activity.findViewById(R.id.vote_result_part).getVisibility() == View.VISIBLE);
        assertEquals("投票成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.vote_action_part).getVisibility());
        assertEquals("已有 " + (voters + 1) + " 名用户参与", count.getText().toString());
        ReporterTopicDetail after = topic();
        // is_join 2 is what the server reports for this user after voting.
        assertEquals(2, after.is_join);
        assertEquals(String.valueOf(voters + 1), after.join_number);
        ProgressBar yes = activity.findViewById(R.id.yesProgress);
        ProgressBar no = activity.findViewById(R.id.noProgress);
        // no_number is a fraction that the bar shows as a whole percentage; 0.25 gives (int) 25.0
        // = 25. It must be above 0 because this vote was a no.
        assertEquals((int) (after.result.no_number * 100.0F), no.getProgress());
        assertTrue(no.getProgress() > 0);

        // opened again, the shares show as right after the vote
        ReporterTopicDetailActivity again = Robolectric.buildActivity(ReporterTopicDetailActivity.class, intent).setup().get();
        idleUntil(() -> again.findViewById(R.id.partiCount) != null
                && ((TextView) again.findViewById(R.id.partiCount)).length() > 0);
        assertEquals(View.VISIBLE, again.findViewById(R.id.vote_result_part).getVisibility());
        // The reopened bars are compared with the first screen's bars, not recomputed from the
        // service.
        assertEquals(yes.getProgress(), ((ProgressBar) again.findViewById(R.id.yesProgress)).getProgress());
        assertEquals(no.getProgress(), ((ProgressBar) again.findViewById(R.id.noProgress)).getProgress());
    }

    @Test
    public void theTopicsListOpensATopic() {
        AppManager.get().setToken("");
        YoungReportTopicActivity activity = Robolectric.buildActivity(YoungReportTopicActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        idleUntil(() -> findText(root, "小学生该不该带手机进校园？") != null);
        View topic = findText(root, "小学生该不该带手机进校园？");
        // Climbs from the title text to topicItem, the clickable row.
        while (topic.getId() != R.id.topicItem) {
            topic = (View) topic.getParent();
        }
        topic.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReporterTopicDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("id"));
    }
}
