/*
 * Robolectric tests for MsgMainActivity. One checks each inbox's preview, unread badge and link
 * into MsgListActivity. The other checks comments on the user's own things, which are answered in
 * place through the shared input box. The second test builds its own data through the service: a
 * fresh account posts and reports, another account comments on both, then the fresh account
 * replies from the screen. The replies are then checked in each item's own comment list.
 */
package com.gartatia.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gartatia.AppTestCase;
import com.gartatia.Accounts;
import com.gartatia.R;
import com.gartatia.Rows;
import com.gartatia.activity.MsgListActivity;
import com.gartatia.activity.MsgMainActivity;
import com.gartatia.base.AppManager;
import com.gartatia.model.CommentModule;
import com.gartatia.utils.Datas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The message center: the newest message and unread count of each inbox, the way into each list,
 * and the comments on my things answered in place, each kind with its own reply call.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgMainFragmentTest extends AppTestCase {

    /**
     * Casts the view to TextView, so the id must belong to a TextView.
     */
    private static String text(MsgMainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void eachInboxShowsItsNewestAndOpensItsList() {
        Accounts.login();
        MsgMainActivity activity = Robolectric.buildActivity(MsgMainActivity.class).setup().get();
        // The preview text is filled only after the inboxes load.
        idleUntil(() -> text(activity, R.id.sysContent).length() > 0);
        assertEquals("欢迎加入，快去看看有趣的活动吧", text(activity, R.id.sysContent));
        // Only the system inbox has an unread message, so its badge shows 1 and the others stay
        // hidden with their space kept.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dv_system_num).getVisibility());
        assertEquals("1", text(activity, R.id.dv_system_num));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.dv_act_num).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.dv_punch_num).getVisibility());

        // Indexed by type minus one: type 2 taps pushMsgJump and expects the list opened with type
        // 2.
        int[] jumps = {R.id.sysMsgJump, R.id.pushMsgJump, R.id.punchMsgJump};
        for (int type = 1; type <= 3; type++) {
            activity.findViewById(jumps[type - 1]).performClick();
            Intent list = shadowOf(activity).getNextStartedActivity();
            assertEquals(MsgListActivity.class.getName(), list.getComponent().getClassName());
            assertEquals(type, list.getIntExtra("type", 0));
        }
        // Opening the system list clears its badge.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.dv_system_num).getVisibility());
    }

    /**
     * Reads the first comment of the target through the given list method without a token.
     */
    private static CommentModule.Comment firstComment(String method, String target) {
        return AppManager.get().getService().comments(Datas.paramsOf("id", target, "page", "1", "pageSize", "10",
                "methodName", method)).blockingFirst().data().comments.get(0);
    }

    /** Replies to the row showing this comment, in place. */
    private static void reply(MsgMainActivity activity, String comment, String text) {
        RecyclerView comments = activity.findViewById(R.id.commentList);
        // Counts rows first, because answering a comment removes its row.
        int before = comments.getAdapter().getItemCount();
        View row = Rows.withText(comments, comment);
        // The row names the commenter, and the input hint addresses the reply to them.
        assertTrue(findText(row, "张老师") != null);
        row.findViewById(R.id.replyAction).performClick();
        TextView input = activity.findViewById(R.id.input);
        assertEquals("回复:张老师", input.getHint().toString());
        input.setText(text);
        activity.findViewById(R.id.post).performClick();
        // Waits until the list is one row shorter, then checks the answered comment is gone.
        idleUntil(() -> comments.getAdapter().getItemCount() == before - 1);
        assertTrue(Rows.withText(comments, comment) == null);
    }

    @Test
    public void commentsOnMyPostAndReportAreAnsweredInPlace() {
        // A newly registered account starts with no comments on its things, so the list holds
        // exactly the two added below.
        String me = Accounts.register();
        loginAs(me, Accounts.PASSWORD);
        call("content", "我的第一个帖子", "methodName", "user_releasePost");
        String post = "" + AppManager.get().getService().user_findMyPublishList(Datas.paramsOf("token",
                AppManager.get().getToken(), "type", "1", "methodName", "user_findMyPublishList"))
                .blockingFirst().data().postList.get(0).id;
        // Joins circle 1, then files a published report on subject 1 and takes its id from the
        // account's report list.
        call("circle_id", "1", "type", "1", "methodName", "user_joinCircle");
        call("subject_id", "1", "content", "我的观察报告", "is_publish", "1", "methodName", "user_subjectReport");
        String report = AppManager.get().getService().topics(Datas.paramsOf("token",
                AppManager.get().getToken(), "type", "1", "page", "1", "pageSize", "10",
                "methodName", "user_findMySubjectList")).blockingFirst().data().get(0).id;
        // Another account comments on the post and the report, each through its own comment call.
        loginAs("13800000003", "654321");
        call("id", post, "content", "写得不错", "methodName", "user_commentPost");
        call("id", report, "content", "观察很仔细", "methodName", "user_commentSubjectReport");
        loginAs(me, Accounts.PASSWORD);

        MsgMainActivity activity = Robolectric.buildActivity(MsgMainActivity.class).setup().get();
        RecyclerView comments = activity.findViewById(R.id.commentList);
        // Both comments must load before any replying.
        idleUntil(() -> comments.getAdapter().getItemCount() == 2);
        // the row tells what was commented on
        assertTrue(findText(Rows.withText(comments, "写得不错"), "我的第一个帖子") != null);

        reply(activity, "写得不错", "谢谢老师");
        reply(activity, "观察很仔细", "我会继续观察");
        // Each reply is stored under its item's own comment list, so each kind uses its own reply
        // call.
        assertEquals("谢谢老师", firstComment("app_findPostCommentList", post).replies.get(0).content);
        assertEquals("我会继续观察", firstComment("app_subjectReportCommentList", report).replies.get(0).content);
    }
}
