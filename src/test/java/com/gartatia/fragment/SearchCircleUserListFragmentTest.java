/*
 * Checks the circle-member search as SearchResultActivity runs it. The test creates a fresh circle
 * as one account, then logs in as two other accounts in turn so each joins it. It then opens the
 * result screen with the member-search type, a search key and the circle id. Exactly one member
 * must match, and the row's and screen's views are checked for what they show.
 */
package com.gartatia.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gartatia.AppTestCase;
import com.gartatia.CircleFixtures;
import com.gartatia.R;
import com.gartatia.activity.SearchRecordActivity;
import com.gartatia.activity.SearchResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * Searching a circle's members by name, as the search page opens it for the member list.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchCircleUserListFragmentTest extends AppTestCase {

    @Test
    public void findsTheMembersWhoseNameMatches() {
        loginAs("13800000003", "654321");
        // unique() keeps the circle name from clashing with circles left by earlier runs.
        int id = CircleFixtures.create(unique("搜索圈"), 1);
        // Each of the two accounts logs in and then joins, so the join is made with its own
        // session.
        for (String[] user : new String[][]{{"13800000001", "123456"}, {"13800000002", "abc123"}}) {
            loginAs(user[0], user[1]);
            CircleFixtures.join(id, 1);
        }
        // The circle id is passed as a String extra ("" + id), not as an int.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class)
                .putExtra("type", SearchRecordActivity.SEARCH_CIRCLE_MEMBER).putExtra("searchKey", "小红")
                .putExtra("circle_big_id", "" + id);
        SearchResultActivity activity = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        RecyclerView found = activity.findViewById(R.id.rv_member_list);
        idleUntil(() -> found.getAdapter().getItemCount() > 0);
        // Waiting for any row and then asserting exactly one shows that the search key filters the
        // members rather than listing all of them.
        assertEquals(1, found.getAdapter().getItemCount());
        View row = row(found, 0);
        assertEquals("小红", ((TextView) row.findViewById(R.id.tv_username)).getText().toString());
        // The matched row shows its tv_mine marker, while the manager bar on the screen stays
        // hidden.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_mine).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_manager).getVisibility());
    }
}
