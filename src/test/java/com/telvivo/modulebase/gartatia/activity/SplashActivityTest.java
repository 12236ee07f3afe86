/*
 * Walks the vote module as a user would, building each next activity from the intent the previous
 * one started, since Robolectric records started activities without launching them. The first test
 * goes from the splash screen to the vote list, then to the more-votes list, then to a vote's
 * detail intent. The second drives the search with an empty key, a matching key and one with no
 * result. The third logs in, votes twice for one entry and opens the ranking.
 */
package com.telvivo.modulebase.gartatia.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartatia.AppTestCase;
import com.gartatia.Accounts;
import com.gartatia.Rows;
import com.gartatia.R;
import com.gartatia.activity.CommVoteActivity;
import com.gartatia.base.AppManager;
import com.telvivo.modulebase.gartatia.widget.SearchEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The vote module: its start screen, the votes with more votes and the search, a vote with voting
 * once a day and its ranking.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends AppTestCase {

    /**
     * Depth-first search that returns the first SearchEditText in child order, or null when the
     * tree has none.
     */
    public static SearchEditText searchBox(View view) {
        if (view instanceof SearchEditText) {
            return (SearchEditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SearchEditText found = searchBox(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void startScreenLeadsToTheVotes() {
        AppManager.get().setToken("");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash must finish itself and start the next screen within 1600 ms of idled clock.
        idleFor(1600);
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        CommVoteActivity votes = Robolectric.buildActivity(CommVoteActivity.class, next).setup().get();
        View root = votes.getWindow().getDecorView();
        idleUntil(() -> findText(root, "最美校园评选") != null);

        votes.findViewById(R.id.tv_more).performClick();
        Intent more = shadowOf(votes).getNextStartedActivity();
        VoteMoreActivity moreVotes = Robolectric.buildActivity(VoteMoreActivity.class, more).setup().get();
        idleUntil(() -> findText(moreVotes.getWindow().getDecorView(), "最美校园评选") != null);
        assertNotNull(findText(moreVotes.getWindow().getDecorView(), "更多投票"));

        // Clicking the row titled 最美校园评选 must start CommDetailActivity with id "1" as a string
        // extra, the same id the voting test opens directly.
        Rows.withText(root, "最美校园评选").performClick();
        Intent detail = shadowOf(votes).getNextStartedActivity();
        assertEquals(CommDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("id"));
    }

    @Test
    public void searchingVotesByName() {
        AppManager.get().setToken("");
        CommVoteActivity votes = Robolectric.buildActivity(CommVoteActivity.class).setup().get();
        shadowOf(votes).clickMenuItem(R.id.action_search);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(votes).getNextStartedActivity())
                .setup().get();
        // An empty box only toasts 请输入关键词. Had it started an activity, the loop's first
        // getNextStartedActivity would pick that intent up and its searchKey check would fail.
        shadowOf(search).clickMenuItem(R.id.action_search);
        assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());

        // Each pair is a search key and the title expected among the results, null meaning none:
        // 校园 must find 最美校园评选, and 没有这个投票 must give an empty list.
        String[][] keys = {{"校园", "最美校园评选"}, {"没有这个投票", null}};
        for (String[] key : keys) {
            TextView box = searchBox(search.getWindow().getDecorView());
            box.setText(key[0]);
            shadowOf(search).clickMenuItem(R.id.action_search);
            Intent result = shadowOf(search).getNextStartedActivity();
            assertEquals(key[0], result.getStringExtra("searchKey"));
            SearchResultVoteActivity found = Robolectric.buildActivity(SearchResultVoteActivity.class, result).setup().get();
            View root = found.getWindow().getDecorView();
            if (key[1] != null) {
                idleUntil(() -> findText(root, key[1]) != null);
            } else {
                // With no row to wait for, a fixed 500 ms idle is given before the adapter's count
                // must be 0.
                idleFor(500);
                assertEquals(0, ((RecyclerView) found.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
            }
        }
    }

    @Test
    public void votingOnceADayAndTheRanking() {
        Accounts.login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommDetailActivity.class).putExtra("id", "1");
        CommDetailActivity activity = Robolectric.buildActivity(CommDetailActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        idleUntil(() -> findText(root, "阳光中学") != null);
        assertNotNull(findText(root, "每人每天可投一票"));
        TextView info = activity.findViewById(R.id.tv_info);
        TextView sunny = Rows.withText(root, "阳光中学").findViewById(R.id.tv_number);
        // A tally such as "12 票" becomes 12 once " 票" is removed, so after the vote the row must
        // read "13 票".
        int ballots = Integer.parseInt(sunny.getText().toString().replace(" 票", ""));
        String total = info.getText().toString();

        Rows.withText(root, "阳光中学").findViewById(R.id.tv_vote).performClick();
        // A change in tv_info is taken as the sign that the vote went through, which is why its
        // text is saved beforehand.
        idleUntil(() -> !info.getText().toString().equals(total));
        assertEquals("投票成功", ShadowToast.getTextOfLatestToast());
        assertEquals((ballots + 1) + " 票", ((TextView) Rows.withText(root, "阳光中学").findViewById(R.id.tv_number)).getText().toString());

        Rows.withText(root, "阳光中学").findViewById(R.id.tv_vote).performClick();
        idleUntil(() -> "今天已经投过票了".equals(ShadowToast.getTextOfLatestToast()));

        activity.findViewById(R.id.tv_rank_more).performClick();
        VoteRankMoreActivity rank = Robolectric.buildActivity(VoteRankMoreActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        RecyclerView ranked = rank.findViewById(R.id.recyclerView);
        // The ranking adapter may not be set until the data loads, so the wait checks for a
        // non-null adapter before it checks for 2 items.
        idleUntil(() -> ranked.getAdapter() != null && ranked.getAdapter().getItemCount() == 2);
        assertNotNull(findText(rank.getWindow().getDecorView(), "排行榜"));
        assertEquals("1", ((TextView) ranked.getChildAt(0).findViewById(R.id.tv_rank)).getText().toString());
    }
}
