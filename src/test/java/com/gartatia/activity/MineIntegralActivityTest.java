/*
 * Opens my points for the logged-in account and waits for the log to show the registration row,
 * then checks the total and that row's points. Tapping the score starts the rules screen, which is
 * built from that intent and waits for its text to load.
 */
package com.gartatia.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.gartatia.AppTestCase;
import com.gartatia.Accounts;
import com.gartatia.R;
import com.gartatia.Rows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My points: the total and the log, and the rules they link to.
 */
@RunWith(RobolectricTestRunner.class)
public class MineIntegralActivityTest extends AppTestCase {

    @Test
    public void totalAndLogAreShownAndTheScoreOpensTheRules() {
        Accounts.login();
        MineIntegralActivity points = Robolectric.buildActivity(MineIntegralActivity.class).setup().get();
        View root = points.getWindow().getDecorView();
        // Rows.withText finds the log row by its text, and findText then looks inside that row for
        // its points.
        idleUntil(() -> Rows.withText(root, "注册奖励") != null);
        assertTrue(findText(root, "我的积分") != null);
        // The total is read from tv_user_rank and must be 100.
        assertEquals("100", ((TextView) points.findViewById(R.id.tv_user_rank)).getText().toString());
        assertTrue(findText(Rows.withText(root, "注册奖励"), "+100分") != null);

        points.findViewById(R.id.fl_score).performClick();
        Intent rules = shadowOf(points).getNextStartedActivity();
        assertEquals(MineIntegralInfoActivity.class.getName(), rules.getComponent().getClassName());
        MineIntegralInfoActivity info = Robolectric.buildActivity(MineIntegralInfoActivity.class, rules).setup().get();
        TextView rule = info.findViewById(R.id.tv_rankRule);
        // The rules screen loads its text after it is built, so the first rule is waited for
        // before any check.
        idleUntil(() -> rule.getText().length() > 0);
        assertEquals("注册奖励100分；参加活动按活动奖励积分；发布作品被录用奖励20分。", rule.getText().toString());
        assertEquals("0-99分：新手；100-499分：达人；500分以上：明星。",
                ((TextView) info.findViewById(R.id.tv_rankGrade)).getText().toString());
        // Only the start of the info text is checked.
        assertTrue(((TextView) info.findViewById(R.id.tv_rankInfo)).getText().toString().startsWith("积分是你参加活动"));
    }
}
