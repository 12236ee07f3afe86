/*
 * Robolectric tests that drive the community tab of NavigationActivity and compare what its list
 * shows with what the service behind AppManager returns for the same token. openTab selects tab 1
 * and polls until the fragment's RefreshRecyclerView holds the three section rows, the title row
 * and the first page of newest posts. page fetches an index page directly and postLikeState reads
 * one post's like flag back from the server. Each test sets its login state before fetching the
 * expected index, because the token is part of that request. The liking test changes server state
 * that later reads observe.
 */
package com.gartatia.fragment;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.gartatia.AppTestCase;
import com.gartatia.CircleFixtures;
import com.gartatia.R;
import com.gartatia.activity.CircleIndexActivity;
import com.gartatia.activity.NavigationActivity;
import com.gartatia.activity.PostListHotActivity;
import com.gartatia.activity.PostShowDetailActivity;
import com.gartatia.activity.SearchRecordActivity;
import com.gartatia.base.AppManager;
import com.gartatia.model.AppCommunityIndexBean;
import com.gartatia.utils.Datas;
import com.telvivo.modulebase.gartatia.widget.RefreshRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The community tab: its three sections, the newest posts and reports, and liking from the list.
 */
@RunWith(RobolectricTestRunner.class)
public class NaviCommunityFragmentTest extends AppTestCase {

    /**
     * The first index page, sent with whatever token AppManager holds when it is called, so a test
     * calls it only after setting its login state.
     */
    private static AppCommunityIndexBean index() {
        return page(1);
    }

    /**
     * Blocks for the first emission of the app_postInfo request and returns its is_like. After a
     * toggle the tests expect 2 if the post was unliked before and 1 if it was liked.
     */
    private static int postLikeState(int id) {
        return AppManager.get().getService().postDetail(Datas.paramsOf("id", "" + id, "token", AppManager.get().getToken(),
                "methodName", "app_postInfo")).blockingFirst().data().is_like;
    }

    /** The community tab, loaded: 3 sections, the title row and the first page of the newest. */
    private static RecyclerView openTab(NavigationActivity activity, AppCommunityIndexBean index) {
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        // A one-element array, because the polling lambda can only capture effectively final
        // locals, yet it must hand the found list back.
        RecyclerView[] rows = new RecyclerView[1];
        idleUntil(() -> {
            // The fragment is found by type among all attached fragments, and only once its view
            // exists.
            for (android.support.v4.app.Fragment page : activity.getSupportFragmentManager().getFragments()) {
                if (page instanceof NaviCommunityFragment && page.getView() != null) {
                    rows[0] = ((RefreshRecyclerView) page.getView().findViewById(R.id.rrv_refresh_recycleview)).getRecyclerView();
                }
            }
            // Rows 0–2 are the sections and row 3 is the title, so newest posts start at row 4.
            // With 10 newest the wait ends at 14 or more items.
            return rows[0] != null && rows[0].getAdapter().getItemCount() >= 4 + index.newList.size();
        });
        return rows[0];
    }

    @Test
    public void showsTheSectionsThenTheNewest() {
        // An empty token means logged out, which is why the post button at the end must refuse.
        AppManager.get().setToken("");
        AppCommunityIndexBean index = index();
        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        RecyclerView rows = openTab(activity, index);
        // Titles in the order of rows 0, 1 and 2, each paired with the size of the list that feeds
        // that section's inner RecyclerView.
        String[] titles = {"I秀场", "热门讨论", "推荐圈子"};
        int[] sizes = {index.ishowList.size(), index.hotList.size(), index.circleList.size()};
        for (int i = 0; i < 3; i++) {
            View section = row(rows, i);
            assertEquals(titles[i], ((TextView) section.findViewById(R.id.tv_section_title)).getText().toString());
            assertEquals(sizes[i], ((RecyclerView) section.findViewById(R.id.rv_section)).getAdapter().getItemCount());
        }
        AppCommunityIndexBean.NewListBean newest = index.newList.get(0);
        // Row 4 is the first newest post, since rows 0–3 are the sections and the title.
        View first = row(rows, 4);
        assertEquals(newest.content, ((TextView) first.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("" + newest.comment_number, ((TextView) first.findViewById(R.id.tv_comment_number)).getText().toString());

        // getNextStartedActivity consumes the intent, so each assertion sees only the screen
        // started by the click just before it.
        row(rows, 1).findViewById(R.id.tv_section_more).performClick();
        assertEquals(PostListHotActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        row(rows, 2).findViewById(R.id.tv_section_more).performClick();
        assertEquals(CircleIndexActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The first I-show item opens its detail and passes the post id as a string extra.
        RecyclerView shows = row(rows, 0).findViewById(R.id.rv_section);
        row(shows, 0).performClick();
        android.content.Intent show = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostShowDetailActivity.class.getName(), show.getComponent().getClassName());
        assertEquals("" + index.ishowList.get(0).id, show.getStringExtra("id"));

        activity.findViewById(R.id.tv_community_search).performClick();
        android.content.Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchRecordActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(SearchRecordActivity.SEARCH_CIRCLE_POST, search.getIntExtra("type", 0));
        activity.findViewById(R.id.tv_community_circle).performClick();
        assertEquals(CircleIndexActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Logged out, the post button starts nothing and instead shows the login prompt, which
        // needs a short idle to appear.
        activity.findViewById(R.id.tv_community_post).performClick();
        idleFor(100);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNotNull(findText(activity.getWindow().getDecorView(), "未登录，请先登录"));
    }

    @Test
    public void theNewestComePageByPage() {
        loginAs("13800000001", "123456");
        // Writes posts into circle 2, each with unique text, until page 2 has at least one newest
        // item. This also leaves page 1 holding all 10.
        while (page(2).newList.isEmpty()) {
            CircleFixtures.writePost(2, unique("凑一页"));
        }
        AppCommunityIndexBean index = index();
        AppCommunityIndexBean.NewListBean next = page(2).newList.get(0);
        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        RecyclerView rows = openTab(activity, index);
        // With page 1 full, rows 4 to 13 are its ten posts, so row 13 is the last of them.
        row(rows, 13);
        // Scrolling far past the end is what asks the list for page 2. Once page 2 has loaded, row
        // 14 is its first post.
        rows.scrollBy(0, 10000);
        idleUntil(() -> rows.getAdapter().getItemCount() > 14);
        assertEquals(next.content, ((TextView) row(rows, 14).findViewById(R.id.tv_content)).getText().toString());
    }

    /**
     * Fetches a page of 10 using the current token, and so sees the same like flags the tab shows
     * to that user.
     */
    private static AppCommunityIndexBean page(int page) {
        return AppManager.get().getService().app_communityIndex(Datas.paramsOf("token", AppManager.get().getToken(),
                "page", "" + page, "pageSize", "10", "methodName", "app_communityIndex")).blockingFirst().data();
    }

    @Test
    public void likingANewestPostAndAnIShow() {
        loginAs("13800000002", "abc123");
        AppCommunityIndexBean index = index();
        int at = 0;
        // Looks for the first newest item of type 1. The test relies on page 1 containing one.
        while (index.newList.get(at).type != 1) {
            at++;
        }
        AppCommunityIndexBean.NewListBean post = index.newList.get(at);
        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        RecyclerView rows = openTab(activity, index);

        int row = 4 + at;
        CheckBox like = row(rows, row).findViewById(R.id.ckb_like);
        boolean liked = like.isChecked();
        assertEquals(post.is_like == 1, liked);
        like.performClick();
        // Re-reads the row's checkbox on each poll and waits until it differs from its state
        // before the click.
        idleUntil(() -> ((CheckBox) row(rows, row).findViewById(R.id.ckb_like)).isChecked() != liked);
        like = row(rows, row).findViewById(R.id.ckb_like);
        // The count moves by one against the old state: for example, like_number 5 and unliked
        // gives "6", while liked gives "4".
        assertEquals("" + (post.like_number + (liked ? -1 : 1)), like.getText().toString());
        assertEquals(liked ? 1 : 2, postLikeState(post.id));

        AppCommunityIndexBean.IshowListBean show = index.ishowList.get(0);
        RecyclerView shows = row(rows, 0).findViewById(R.id.rv_section);
        CheckBox showLike = row(shows, 0).findViewById(R.id.ckb_like);
        showLike.performClick();
        // The I-show checkbox is checked directly and is expected to flip from the server's
        // is_like, with its count moving by one as above.
        idleUntil(() -> showLike.isChecked() != (show.is_like == 1));
        assertEquals("" + (show.like_number + (show.is_like == 1 ? -1 : 1)), showLike.getText().toString());
        assertEquals(show.is_like == 1 ? 1 : 2, postLikeState(show.id));
    }
}
