/*
 * Checks that a circle's post search, opened with a circle id and a word, lists only the posts of
 * that circle containing the word. Three posts are written under a login, then the search screen
 * is opened after the token is reset.
 */
package com.gartatia.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.gartatia.AppTestCase;
import com.gartatia.CircleFixtures;
import com.gartatia.R;
import com.gartatia.base.AppManager;
import com.telvivo.modulebase.gartatia.widget.RefreshRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * Searching a circle's posts by a word of them, as the circle page opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchPostListActivityTest extends AppTestCase {

    @Test
    public void findsOnlyTheCirclesPostsWithTheWord() {
        loginAs("13800000001", "123456");
        String word = unique("风筝");
        // Only this first post both holds the word and is in circle 2; the second is in circle 1
        // and the third lacks the word.
        CircleFixtures.writePost(2, "春天放" + word);
        CircleFixtures.writePost(1, "班里也放" + word);
        CircleFixtures.writePost(2, "没有关键词的帖子");
        AppManager.get().setToken("");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchPostListActivity.class)
                .putExtra("type", SearchPostListActivity.TYPE_LOGIN).putExtra("circle_id", "2").putExtra("name", word);
        SearchPostListActivity activity = Robolectric.buildActivity(SearchPostListActivity.class, intent).setup().get();
        RecyclerView list = ((RefreshRecyclerView) activity.findViewById(R.id.rrv_refresh_recycleview)).getRecyclerView();
        idleUntil(() -> list.getAdapter().getItemCount() > 0);
        // After the first row appears, waits a little longer so a wrongly matched second row would
        // have time to show before the count is checked.
        idleFor(200);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("春天放" + word, ((TextView) row(list, 0).findViewById(R.id.tv_content)).getText().toString());
        // The row names the circle the post belongs to, here the name of circle 2.
        assertEquals("绘画兴趣圈", ((TextView) row(list, 0).findViewById(R.id.tv_circle_name)).getText().toString());
    }
}
