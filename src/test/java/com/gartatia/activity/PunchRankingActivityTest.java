/*
 * Checks the ranking screen that a task's detail page opens. One account creates a task and clocks
 * in once, and a second account joins it. The second account then opens the joined detail page,
 * taps the ranking entry and checks two things: the header shows its own name, clock days and
 * places, and the list orders both members by clock days. The ranking activity is built from the
 * Intent the detail page started, so the detail page must load first.
 */
package com.gartatia.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gartatia.PunchTestCase;
import com.gartatia.R;
import com.gartatia.fragment.PunchRankingListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ranking of a task: the viewer's own places, and the members by their clock days.
 */
@RunWith(RobolectricTestRunner.class)
public class PunchRankingActivityTest extends PunchTestCase {

    @Test
    public void rankingShowsMyPlaceAndTheMembersByClockDays() {
        loginAs("13800000003", "654321");
        // The owner clocks in once before the member joins, which gives the owner one clock day
        // and the member none.
        String id = createTask("排行的任务", 0);
        clockIn(id, "老师打卡");
        loginAs("13800000004", "123456");
        join(id);

        PunchDetailActivity detail = Robolectric.buildActivity(PunchDetailActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), PunchDetailActivity.class).putExtra("id", id).putExtra("isJoin", true))
                .setup().get();
        View page = detail.findViewById(R.id.fragmentContainer);
        // Waiting until the member's rank reads second means the detail data has loaded before the
        // ranking entry is tapped.
        idleUntil(() -> "第2名".equals(text(page, R.id.tv_join_user_rank)));
        page.findViewById(R.id.rl_ranking_per).performClick();
        PunchRankingActivity ranking = Robolectric.buildActivity(PunchRankingActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        View root = ranking.findViewById(R.id.fragmentContainer);
        assertEquals("王老师", text(root, R.id.tv_name));
        assertEquals("已坚持打卡0天", text(root, R.id.tv_clock_days));
        // The member has 0 clock days against the owner's 1, so it is second both on the overall
        // board and on the weekly board.
        assertEquals("总榜第2名\n周榜第2名", text(root, R.id.tv_rank));

        idleUntil(() -> page(screen(ranking), PunchRankingListFragment.class) != null);
        RecyclerView rows = list(page(screen(ranking), PunchRankingListFragment.class).getView());
        // Rows come in order of clock days: the owner with 1 day is at index 0, the member with 0
        // days at index 1.
        idleUntil(() -> count(rows) == 2);
        assertEquals("张老师", text(row(rows, 0), R.id.tv_name));
        assertEquals("已打卡1天", text(row(rows, 0), R.id.tv_info));
        assertEquals("王老师", text(row(rows, 1), R.id.tv_name));
        assertEquals("已打卡0天", text(row(rows, 1), R.id.tv_info));
    }
}
