/*
 * Robolectric tests for the comment thread on topic "1", driven through
 * ReporterTopicDetailActivity and checked against the service's comment list. open waits until the
 * thread has loaded, post types into the shared input box and taps send, and row climbs from a
 * piece of text up to the list item that holds it. The tests that check comments().get(0) rely on
 * the service listing the newest comment first. Report and reply screens are built from the
 * intents the thread starts, and their results are fed back by hand with receiveResult. @Config
 * asks for a 1500dp tall screen.
 */
package com.gartatia.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.gartatia.AppTestCase;
import com.gartatia.R;
import com.gartatia.activity.CommentDetailActivity;
import com.gartatia.activity.ReportActivity;
import com.gartatia.activity.ReportTypesActivity;
import com.gartatia.activity.ReporterTopicDetailActivity;
import com.gartatia.adapter.CommentAvailableAdapter;
import com.gartatia.widget.ExpandableRefreshRecyclerView;
import com.gartatia.base.AppManager;
import com.gartatia.model.CommentModule;
import com.gartatia.model.ReporterTopicDetail;
import com.gartatia.utils.Constants;
import com.gartatia.utils.Datas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The comment thread under a detail screen (here a reporters' topic): commenting, replying and
 * deleting one's own, liking the topic, reporting someone else's comment, and a comment's replies.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1500dp")
public class CommentAvailableFragmentTest extends AppTestCase {

    /**
     * Waits for both the participant count and at least one comment in the adapter, so callers can
     * search rows right away.
     */
    private static ReporterTopicDetailActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReporterTopicDetailActivity.class).putExtra("id", "1");
        ReporterTopicDetailActivity activity = Robolectric.buildActivity(ReporterTopicDetailActivity.class, intent).setup().get();
        ExpandableRefreshRecyclerView srl = activity.findViewById(R.id.srl);
        idleUntil(() -> activity.findViewById(R.id.partiCount) != null
                && !shownComments((CommentAvailableAdapter) srl.getRecyclerView().getExpandableAdapter()).isEmpty());
        return activity;
    }

    /**
     * Reads up to 100 comments of topic "1" from the service without a token, newest first. This
     * gives a server-side view independent of the list.
     */
    private static List<CommentModule.Comment> comments() {
        return AppManager.get().getService().comments(Datas.paramsOf("id", "1", "page", "1", "pageSize", "100",
                "methodName", "app_topicCommentList")).blockingFirst().data().comments;
    }

    /** The row (of the given id) that holds the text. */
    static View row(View root, String text, int id) {
        // Starts at the view showing the text and walks up through parents until one has the id.
        // It returns null if the text isn't shown or no ancestor matches, so callers can use it in
        // wait conditions.
        View view = findText(root, text);
        while (view != null && view.getId() != id) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view;
    }

    /**
     * Does not wait. The input's reply target, set by an earlier menu tap, decides whether this
     * posts a comment or a reply.
     */
    private static void post(Activity activity, String text) {
        ((TextView) activity.findViewById(R.id.input)).setText(text);
        activity.findViewById(R.id.post).performClick();
    }

    @Test
    public void commentReplyAndDeleteOwn() {
        loginAs("13800000003", "654321");
        ReporterTopicDetailActivity activity = open();
        View list = activity.findViewById(R.id.srl);
        String text = unique("评论");
        post(activity, text);
        // The unique text lets the test find its own comment among those left by earlier runs.
        idleUntil(() -> findText(list, text) != null);
        assertEquals(text, comments().get(0).content);
        // A successful post clears the input.
        assertEquals("", ((TextView) activity.findViewById(R.id.input)).getText().toString());

        row(list, text, R.id.commentItem).performClick();
        idleFor(100);
        Dialog menu = ShadowDialog.getLatestDialog();
        // On one's own comment the menu offers delete and hides report.
        // reportingSomeoneElsesComment checks the reverse.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.delete).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.report).getVisibility());
        // Choosing reply makes the next post a reply to this comment rather than a new comment.
        menu.findViewById(R.id.reply).performClick();
        post(activity, "回复" + text);
        idleUntil(() -> comments().get(0).replies.size() == 1);
        // R.id.reply here is the reply preview inside the thread, the first match in the
        // activity's views, not the dialog's button.
        idleUntil(() -> row(list, text, R.id.commentItem) != null
                && ((TextView) activity.findViewById(R.id.reply)).getText().toString().contains("回复" + text));

        row(list, text, R.id.commentItem).performClick();
        idleFor(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        idleFor(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> findText(list, text) == null);
        assertFalse(text.equals(comments().get(0).content));
    }

    @Test
    public void likingTheTopic() {
        loginAs("13800000001", "123456");
        ReporterTopicDetailActivity activity = open();
        CheckBox like = activity.findViewById(R.id.likeBox);
        // The like may already be set from an earlier run, so the test records the state and moves
        // the count by one in the direction of the toggle. For example, unliked at 5 becomes liked
        // at 6.
        boolean liked = like.isChecked();
        int count = Integer.parseInt(like.getText().toString());
        like.performClick();
        idleUntil(() -> like.isChecked() != liked);
        int now = count + (liked ? -1 : 1);
        assertEquals(String.valueOf(now), like.getText().toString());
        ReporterTopicDetail topic = AppManager.get().getService().reporterTopicDetail(Datas.paramsOf("id", "1",
                "token", AppManager.get().getToken(), "methodName", "app_topicInfo")).blockingFirst().data();
        assertEquals(String.valueOf(now), topic.like_number);
        // After the toggle the service reports 1 if the topic had been liked and 2 if it had not.
        assertEquals(liked ? 1 : 2, topic.is_like);
    }

    @Test
    public void reportingSomeoneElsesComment() {
        loginAs("13800000001", "123456");
        String text = unique("别人的评论");
        // Another account posts the comment through the service and keeps its id, so the report
        // intent can be matched against it.
        String id = AppManager.get().getService().comment(Datas.paramsOf("id", "1", "token", AppManager.get().getToken(),
                "content", text, "methodName", "user_commentTopic")).blockingFirst().data().id;
        loginAs("13800000003", "654321");
        ReporterTopicDetailActivity activity = open();
        idleUntil(() -> findText(activity.findViewById(R.id.srl), text) != null);
        row(activity.findViewById(R.id.srl), text, R.id.commentItem).performClick();
        idleFor(100);
        Dialog menu = ShadowDialog.getLatestDialog();
        // Someone else's comment offers no delete.
        assertEquals(View.GONE, menu.findViewById(R.id.delete).getVisibility());
        menu.findViewById(R.id.report).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getStringExtra("id"));
        // The report screen gets the comment id and the topic-comment report type.
        assertEquals(Constants.Report.TOPIC_COMMENT, intent.getSerializableExtra("reportType"));

        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        ((TextView) report.findViewById(R.id.content)).setText("不文明");
        // Sending with only a description is refused until a type is chosen.
        shadowOf(report).clickMenuItem(R.id.action_send);
        assertEquals("请选择举报类型", ShadowToast.getTextOfLatestToast());

        report.findViewById(R.id.report_layout).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(report).getNextStartedActivityForResult();
        // The type list is started for a result. Robolectric doesn't route results between
        // activities built separately, so the result is passed back with receiveResult.
        ReportTypesActivity types = Robolectric.buildActivity(ReportTypesActivity.class, pick.intent).setup().get();
        idleUntil(() -> findText(types.getWindow().getDecorView(), "广告骚扰") != null);
        row(types.getWindow().getDecorView(), "广告骚扰", R.id.typeItem).performClick();
        // Picking a type closes the list at once.
        assertTrue(types.isFinishing());
        shadowOf(report).receiveResult(pick.intent, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        assertNotNull(findText(report.getWindow().getDecorView(), "广告骚扰"));

        shadowOf(report).clickMenuItem(R.id.action_send);
        // Sending now succeeds, closes the report screen and thanks with a toast.
        idleUntil(report::isFinishing);
        assertEquals("举报提交成功，谢谢", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCommentsRepliesOpenInTheirOwnScreen() {
        loginAs("13800000001", "123456");
        ReporterTopicDetailActivity activity = open();
        View list = activity.findViewById(R.id.srl);
        String text = unique("楼主");
        post(activity, text);
        idleUntil(() -> findText(list, text) != null);
        row(list, text, R.id.commentItem).performClick();
        idleFor(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.reply).performClick();
        post(activity, "第一条回复");
        // A reply preview appears under the comment once the reply is saved.
        idleUntil(() -> activity.findViewById(R.id.replyItem) != null);

        activity.findViewById(R.id.replyItem).performClick();
        // The preview opens the reply screen for a result, so changes made there can flow back to
        // the thread.
        ShadowActivity.IntentForResult open = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CommentDetailActivity.class.getName(), open.intent.getComponent().getClassName());
        CommentDetailActivity detail = Robolectric.buildActivity(CommentDetailActivity.class, open.intent).setup().get();
        View replies = detail.findViewById(R.id.recyclerView);
        // The reply screen shows the parent comment's text above its replies.
        idleUntil(() -> findText(replies, text) != null && row(replies, "第一条回复", R.id.replyItem) != null);
        ((TextView) detail.findViewById(R.id.input)).setText("第二条回复");
        detail.findViewById(R.id.post).performClick();
        // The service keeps replies oldest first, so the new reply sits at index 1.
        idleUntil(() -> comments().get(0).replies.size() == 2 && findText(replies, "第二条回复") != null);
        assertEquals("第二条回复", comments().get(0).replies.get(1).content);

        row(replies, "第一条回复", R.id.replyItem).performClick();
        idleFor(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        idleFor(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> findText(replies, "第一条回复") == null);
        // Deleting the first reply moves the second to index 0.
        assertEquals("第二条回复", comments().get(0).replies.get(0).content);

        // back in the thread, the comment shows the replies as the replies screen left them
        detail.onBackPressed();
        // Back sets the result, which is delivered to the thread by hand here.
        shadowOf(activity).receiveResult(open.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        idleUntil(() -> findText(list, "第一条回复") == null);
        assertTrue(((TextView) activity.findViewById(R.id.reply)).getText().toString().contains("第二条回复"));
    }

    @Test
    public void reachingTheEndLoadsTheNextComments() {
        loginAs("13800000002", "abc123");
        // Tops the topic up to at least 13 comments so a second page of 10 exists. If there are
        // already 13 or more, nothing is added.
        for (int i = comments().size(); i < 13; i++) {
            AppManager.get().getService().comment(Datas.paramsOf("id", "1", "token", AppManager.get().getToken(),
                    "content", "第" + i + "条", "methodName", "user_commentTopic")).blockingFirst();
        }
        int total = comments().size();
        ReporterTopicDetailActivity activity = Robolectric.buildActivity(ReporterTopicDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReporterTopicDetailActivity.class).putExtra("id", "1"))
                .setup().get();
        ExpandableRefreshRecyclerView srl = activity.findViewById(R.id.srl);
        CommentAvailableAdapter adapter = (CommentAvailableAdapter) srl.getRecyclerView().getExpandableAdapter();
        // The first load shows one page of 10.
        idleUntil(() -> shownComments(adapter).size() == 10);
        // Scrolling to the last adapter position triggers loading the next page.
        srl.getRecyclerView().scrollToPosition(adapter.getItemCount() - 1);
        idleUntil(() -> shownComments(adapter).size() > 10);
        // The extra idle lets any further load finish, so a second, repeated load would show up as
        // too many or duplicate comments.
        idleFor(300);
        List<String> shown = shownComments(adapter);
        // Two pages of 10 at most: 13 comments give 13, 25 give 20.
        assertEquals(Math.min(20, total), shown.size());
        // Each comment id appears once, so no page was added twice.
        assertEquals(shown.size(), new java.util.HashSet<>(shown).size());
    }

    /** The ids of the comments the list holds, in order. */
    private static List<String> shownComments(CommentAvailableAdapter adapter) {
        // Reply rows share their comment's parent object, so an id is added only when the parent
        // changes from the previous position. The identity comparison relies on the adapter
        // returning the same object for each of a comment's rows. Parents that are not comments
        // are skipped.
        List<String> ids = new java.util.ArrayList<>();
        Object last = null;
        for (int pos = 0; pos < adapter.getItemCount(); pos++) {
            Object parent = adapter.getParentForAdapterPosition(pos);
            if (parent != last && parent instanceof CommentModule.Comment) {
                ids.add(((CommentModule.Comment) parent).id);
            }
            last = parent;
        }
        return ids;
    }
}
