/*
 * Exercises the circle detail screen under different accounts. CircleFixtures puts membership into
 * a known state first and reads the circle back from the service after each tap. The join button's
 * label and enabled state follow the user's place in the circle. Joining an open circle flips the
 * button to leave and back, joining a circle that needs review leaves it disabled, and the creator
 * sees a manage label instead. Accounts change mid-test through loginAs, so the order of steps
 * matters.
 */
package com.gartatia.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.gartatia.AppTestCase;
import com.gartatia.CircleFixtures;
import com.gartatia.R;
import com.gartatia.base.AppManager;
import com.gartatia.model.CircleEditArg;
import com.gartatia.model.PostArg;
import com.gartatia.utils.Datas;
import com.telvivo.modulebase.gartatia.activity.NoticeListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The circle page: its header, joining and leaving, and the links that follow my place in the
 * circle.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleDetailActivityTest extends AppTestCase {

    /**
     * Passes circle_id as an int extra. It returns once tv_name has text, which is taken as the
     * sign that the header has been filled.
     */
    private static CircleDetailActivity open(int circleId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleDetailActivity.class)
                .putExtra("circle_id", circleId);
        CircleDetailActivity activity = Robolectric.buildActivity(CircleDetailActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.tv_name);
        idleUntil(() -> name.length() > 0);
        return activity;
    }

    private static String text(CircleDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void joiningAndLeavingAnOpenCircle() {
        loginAs("13800000004", "123456");
        // Leaves circle 1 first so the test starts as a non-member whatever state was there
        // before. The member count is read after leaving, so the +1 and the return to it are
        // exact.
        CircleFixtures.leave(1);
        int members = CircleFixtures.info(1).user_n;
        CircleDetailActivity activity = open(1);
        assertEquals("一年级1班", text(activity, R.id.tv_name));
        assertEquals("班级", text(activity, R.id.tv_type_name));
        assertEquals("成员 " + members, text(activity, R.id.tv_user_n));
        TextView join = activity.findViewById(R.id.btn_join);
        assertEquals("加入圈子", join.getText().toString());

        join.performClick();
        // After joining, the server's type goes to 1 and the count rises by one. Leaving restores
        // both: 7 members becomes 8, then 7 again.
        idleUntil(() -> "退出圈子".contentEquals(join.getText()));
        assertEquals("成员 " + (members + 1), text(activity, R.id.tv_user_n));
        assertEquals(1, CircleFixtures.info(1).type);

        join.performClick();
        idleUntil(() -> "加入圈子".contentEquals(join.getText()));
        assertEquals("成员 " + members, text(activity, R.id.tv_user_n));
        assertEquals(0, CircleFixtures.info(1).type);
    }

    @Test
    public void joiningAReviewedCircleWaitsForReview() {
        loginAs("13800000004", "123456");
        CircleFixtures.leave(2);
        CircleDetailActivity activity = open(2);
        TextView join = activity.findViewById(R.id.btn_join);
        join.performClick();
        // Circle 2 holds joins for review. The button shows the review label and is disabled, and
        // auth_status becomes 1 while type stays 0.
        idleUntil(() -> "审核中".contentEquals(join.getText()));
        assertFalse(join.isEnabled());
        assertEquals(1, CircleFixtures.info(2).auth_status);
        assertEquals(0, CircleFixtures.info(2).type);
        // Leaves again at the end so circle 2 is not left pending for other tests.
        CircleFixtures.leave(2);
    }

    @Test
    public void linksFollowMyPlaceInTheCircle() {
        loginAs("13800000003", "654321");
        // A fresh circle with a unique name is created by this account, which is therefore its
        // owner when the page opens.
        String name = unique("链接圈");
        int id = CircleFixtures.create(name, 1);
        CircleDetailActivity owner = open(id);
        TextView manage = owner.findViewById(R.id.btn_join);
        assertEquals("管理", manage.getText().toString());
        manage.performClick();
        Intent edit = shadowOf(owner).getNextStartedActivity();
        assertEquals(CircleEditActivity.class.getName(), edit.getComponent().getClassName());
        // The manage button opens the editor with the circle id carried inside a serialized
        // CircleEditArg.
        assertEquals(id, ((CircleEditArg) edit.getSerializableExtra("CircleEditArg")).id);
        owner.findViewById(R.id.tv_announce).performClick();
        Intent announce = shadowOf(owner).getNextStartedActivity();
        assertEquals(CircleAnnounceListActivity.class.getName(), announce.getComponent().getClassName());
        // The owner's announcement link opens the announcement list with canAdd set to true.
        assertTrue(announce.getBooleanExtra("canAdd", false));

        // Switching to another account and reopening the page shows the same circle to a
        // non-member.
        loginAs("13800000004", "123456");
        CircleDetailActivity visitor = open(id);
        // Before joining, tapping post only shows a toast telling the visitor to join first.
        visitor.findViewById(R.id.tv_post).performClick();
        assertEquals("加入圈子后才能发帖", ShadowToast.getTextOfLatestToast());
        TextView join = visitor.findViewById(R.id.btn_join);
        join.performClick();
        idleUntil(() -> "退出圈子".contentEquals(join.getText()));
        // Clears the intents queued so far, so the next getNextStartedActivity returns the one
        // started by the post tap.
        shadowOf(visitor).clearNextStartedActivities();
        visitor.findViewById(R.id.tv_post).performClick();
        Intent post = shadowOf(visitor).getNextStartedActivity();
        assertEquals(GroupPostActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(name, ((PostArg) post.getSerializableExtra("groupEntity")).name);
        // A member's announcement link goes to NoticeListActivity and passes the id as a string,
        // unlike the owner's link.
        visitor.findViewById(R.id.tv_announce).performClick();
        Intent notices = shadowOf(visitor).getNextStartedActivity();
        assertEquals(NoticeListActivity.class.getName(), notices.getComponent().getClassName());
        assertEquals("" + id, notices.getStringExtra("circleId"));
        visitor.findViewById(R.id.tv_members).performClick();
        assertEquals(id, shadowOf(visitor).getNextStartedActivity().getIntExtra("circle_id", 0));
    }

    @Test
    public void listsTheCirclesPostsAndSearchesThem() {
        AppManager.get().setToken("");
        // Counts the posts on the service's first page of 10 for circle 1 without a token, so the
        // list is expected to show exactly that many rows.
        int posts = AppManager.get().getService().app_findPostList(Datas.paramsOf("page", "1", "pageSize", "10",
                "circle_id", "1", "methodName", "app_findPostList")).blockingFirst().data().postList.size();
        CircleDetailActivity activity = open(1);
        RecyclerView list = ((com.telvivo.modulebase.gartatia.widget.RefreshRecyclerView)
                activity.findViewById(R.id.rrv_refresh_recycleview)).getRecyclerView();
        idleUntil(() -> list.getAdapter().getItemCount() == posts);
        // Guards against both counts being zero, which would let the wait pass without any rows.
        assertTrue(posts > 0);

        EditText search = activity.findViewById(R.id.et_search);
        search.setText("手工");
        // Firing the search IME action starts the search screen with the circle id and the typed
        // text.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent found = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchPostListActivity.class.getName(), found.getComponent().getClassName());
        assertEquals("1", found.getStringExtra("circle_id"));
        assertEquals("手工", found.getStringExtra("name"));
    }
}
