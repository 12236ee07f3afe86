/*
 * Tests the hot post list against the live service. Each test first fetches the type "2" list
 * straight from the service and uses it as the expected order and like state. It then opens
 * PostListHotActivity and waits until the adapter holds at least that many rows. One test likes
 * the first row from the list and checks both the count and the detail endpoint. The other opens a
 * row's detail page for a result, likes the post there, and hands the result back so the same row
 * can be checked.
 */
package com.gartatia.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.gartatia.AppTestCase;
import com.gartatia.R;
import com.gartatia.base.AppManager;
import com.gartatia.model.AppFindPostListBean;
import com.gartatia.utils.Datas;
import com.telvivo.modulebase.gartatia.widget.RefreshRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The hottest posts: the server's order, liking in the list, and a like given on the post's page
 * carried back to its row.
 */
@RunWith(RobolectricTestRunner.class)
public class PostListHotActivityTest extends AppTestCase {

    /**
     * Requests page 1 (ten items) with the current token and blocks on the first emission, so it
     * needs a prior login.
     */
    private static List<AppFindPostListBean.PostListBean> hottest() {
        return AppManager.get().getService().app_findPostList(Datas.paramsOf("page", "1", "pageSize", "10", "type", "2",
                "token", AppManager.get().getToken(), "methodName", "app_findPostList")).blockingFirst().data().postList;
    }

    /**
     * Waits for at least rows items, not exactly rows, so passing the fetched list size means
     * every fetched post has been bound.
     */
    private static PostListHotActivity open(int rows) {
        PostListHotActivity activity = Robolectric.buildActivity(PostListHotActivity.class,
                new Intent().putExtra("type", PostListHotActivity.TYPE_LOGIN)).setup().get();
        RecyclerView list = list(activity);
        idleUntil(() -> list.getAdapter().getItemCount() >= rows);
        return activity;
    }

    private static RecyclerView list(Activity activity) {
        return ((RefreshRecyclerView) activity.findViewById(R.id.rrv_refresh_recycleview)).getRecyclerView();
    }

    private static CheckBox like(RecyclerView list, int row) {
        return row(list, row).findViewById(R.id.ckb_like);
    }

    @Test
    public void listsTheHottestAndLikesFromTheList() {
        loginAs("13800000004", "123456");
        List<AppFindPostListBean.PostListBean> posts = hottest();
        PostListHotActivity activity = open(posts.size());
        RecyclerView list = list(activity);
        for (int i = 0; i < Math.min(3, posts.size()); i++) {
            assertEquals(posts.get(i).content,
                    ((TextView) row(list, i).findViewById(R.id.tv_content)).getText().toString());
        }
        // The list bean marks a liked post with is_like == 1, so one click flips it either way.
        boolean liked = posts.get(0).is_like == 1;
        like(list, 0).performClick();
        // The check state flips only once the like request has returned, so the count read next is
        // the updated one.
        idleUntil(() -> like(list, 0).isChecked() != liked);
        // Worked number: with like_number 5 and not liked, the box text should become "6"; if it
        // was liked, "4".
        assertEquals("" + (posts.get(0).like_number + (liked ? -1 : 1)), like(list, 0).getText().toString());
        // The detail endpoint is expected to read 1 after an unlike and 2 after a like, not the
        // list's 1 for liked.
        assertEquals(liked ? 1 : 2, PostDetailActivityTest.detail("" + posts.get(0).id).data().is_like);
    }

    @Test
    public void aLikeOnThePostsPageComesBackToItsRow() {
        loginAs("13800000004", "123456");
        List<AppFindPostListBean.PostListBean> posts = hottest();
        int row = 0;
        // Skips rows whose is_show is 1 so the clicked row is one expected to open
        // PostDetailActivity; if every row has is_show 1, get throws IndexOutOfBoundsException.
        while (posts.get(row).is_show == 1) {
            row++;
        }
        AppFindPostListBean.PostListBean post = posts.get(row);
        PostListHotActivity activity = open(posts.size());
        RecyclerView list = list(activity);
        row(list, row).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PostDetailActivity.class.getName(), started.intent.getComponent().getClassName());
        // The row's position goes out as likePos so that the list knows which row to update when
        // the result returns.
        assertEquals(row, started.intent.getIntExtra("likePos", -1));

        // Robolectric records the start but does not launch it, so the detail screen is built from
        // the captured intent.
        PostDetailActivity detail = Robolectric.buildActivity(PostDetailActivity.class, started.intent).setup().get();
        CheckBox box = detail.findViewById(R.id.likeBox);
        // A non-empty like box text means the detail has loaded.
        idleUntil(() -> box.length() > 0);
        RecyclerView comments = ((com.gartatia.widget.ExpandableRefreshRecyclerView) detail.findViewById(R.id.srl)).getRecyclerView();
        row(comments, 0);
        box.performClick();
        idleUntil(() -> box.isChecked() != (post.is_like == 1));
        // Expected hint is 赞(n); for example, like_number 5 and not liked gives 赞(6).
        assertEquals("赞(" + (post.like_number + (post.is_like == 1 ? -1 : 1)) + ")",
                ((TextView) row(comments, 0).findViewById(R.id.likeHint)).getText().toString());
        detail.onBackPressed();
        // Passes the detail's result code and intent back to the list by hand, since the two built
        // activities are not linked.
        shadowOf(activity).receiveResult(started.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        // Copies row into a final local because row was reassigned in the loop and cannot be
        // captured by the lambda.
        int at = row;
        idleUntil(() -> like(list, at).isChecked() != (post.is_like == 1));
        assertEquals("" + (post.like_number + (post.is_like == 1 ? -1 : 1)), like(list, at).getText().toString());
    }
}
