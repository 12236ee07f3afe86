/*
 * Exercises the post detail screen against the service, comparing what is shown with what `detail`
 * and `comments` fetch directly. `open` starts the screen and waits until the like count and the
 * first list item are loaded. `sheet` opens the more menu's dialog. Tests switch accounts with
 * `loginAs`, and which entries the share sheet and comment menu show depends on who is logged in:
 * the moderator test sees essence and recommend but no delete, the own-post test sees no report,
 * and the reader sees report but no essence.
 */
package com.gartatia.activity;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gartatia.AppTestCase;
import com.gartatia.CircleFixtures;
import com.gartatia.R;
import com.gartatia.base.AppEcho;
import com.gartatia.base.AppManager;
import com.gartatia.model.CommentModule;
import com.gartatia.model.PostDetail;
import com.gartatia.utils.Datas;
import com.gartatia.widget.ExpandableRefreshRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A post: the post and its comments; commenting, replying and deleting one's comment; the share
 * sheet's copy, report, the moderators' marks and deleting one's own post.
 */
@RunWith(RobolectricTestRunner.class)
public class PostDetailActivityTest extends AppTestCase {

    /**
     * Returns the whole echo rather than its data, so `deletingMyOwnPost` can check `isOk` on a
     * post that is gone.
     */
    static AppEcho<PostDetail> detail(String id) {
        return AppManager.get().getService().postDetail(Datas.paramsOf("id", id, "token", AppManager.get().getToken(),
                "methodName", "app_postInfo")).blockingFirst();
    }

    /**
     * A page size of 100 lets the comment counts before and after a change be compared from one
     * call.
     */
    static List<CommentModule.Comment> comments(String id) {
        return AppManager.get().getService().comments(Datas.paramsOf("id", id, "page", "1", "pageSize", "100",
                "methodName", "app_findPostCommentList")).blockingFirst().data().comments;
    }

    private static PostDetailActivity open(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostDetailActivity.class).putExtra("id", id);
        PostDetailActivity activity = Robolectric.buildActivity(PostDetailActivity.class, intent).setup().get();
        TextView like = activity.findViewById(R.id.likeBox);
        // Both conditions are awaited so callers can read the header row and the like count right
        // away.
        idleUntil(() -> like.length() > 0 && list(activity).getAdapter().getItemCount() > 0);
        return activity;
    }

    private static RecyclerView list(PostDetailActivity activity) {
        return ((ExpandableRefreshRecyclerView) activity.findViewById(R.id.srl)).getRecyclerView();
    }

    /** Opens the share sheet of the post. */
    private static Dialog sheet(PostDetailActivity activity) {
        // Clicking through the shadow triggers the menu item; the 100 ms idle lets the dialog show
        // before the latest one is fetched.
        shadowOf(activity).clickMenuItem(R.id.action_more);
        idleFor(100);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void showsThePostAndItsComments() {
        AppManager.get().setToken("");
        PostDetail post = detail("1").data();
        List<CommentModule.Comment> comments = comments("1");
        PostDetailActivity activity = open("1");
        RecyclerView list = list(activity);
        // Row 0 is the post header, so a fully loaded list has more items than comments.
        idleUntil(() -> list.getAdapter().getItemCount() > comments.size());
        View header = row(list, 0);
        assertTrue(text(header, R.id.content).endsWith("今天的手工课真有趣"));
        assertEquals("一年级1班圈子", text(header, R.id.group));
        assertEquals("评论(" + post.comment_number + ")", text(header, R.id.commentHint));
        assertEquals(post.like_number, ((TextView) activity.findViewById(R.id.likeBox)).getText().toString());
        // Row 1 is the first comment, right after the header.
        assertEquals(comments.get(0).content, text(row(list, 1), R.id.content));
    }

    @Test
    public void commentingReplyingAndDeletingMyComment() {
        loginAs("13800000002", "abc123");
        int before = comments("2").size();
        PostDetailActivity activity = open("2");
        RecyclerView list = list(activity);
        EditText input = activity.findViewById(R.id.input);
        // A unique text keeps reruns apart and lets the final `findText` check target this comment
        // only.
        String mine = unique("画得真好");
        input.setText(mine);
        activity.findViewById(R.id.post).performClick();
        idleUntil(() -> comments("2").size() == before + 1);
        idleUntil(() -> mine.equals(text(row(list, 1), R.id.content)));
        // The input is cleared after a successful post.
        assertEquals("", input.getText().toString());
        // The header's count must match the `comment_number` fetched again from the server.
        assertEquals("评论(" + detail("2").data().comment_number + ")", text(row(list, 0), R.id.commentHint));

        // Tapping a comment opens its menu; choosing reply makes the next post a reply to that
        // comment.
        row(list, 1).performClick();
        idleFor(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.reply).performClick();
        input.setText("谢谢夸奖");
        activity.findViewById(R.id.post).performClick();
        // The new comment is first in the server's list and must now hold one reply.
        idleUntil(() -> comments("2").get(0).replyNum == 1);
        assertEquals("谢谢夸奖", comments("2").get(0).replies.get(0).content);
        assertEquals("评论(" + detail("2").data().comment_number + ")", text(row(list, 0), R.id.commentHint));

        row(list, 1).performClick();
        idleFor(100);
        Dialog menu = ShadowDialog.getLatestDialog();
        // The menu on one's own comment offers no report.
        assertEquals(View.GONE, menu.findViewById(R.id.report).getVisibility());
        menu.findViewById(R.id.delete).performClick();
        idleFor(100);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> comments("2").size() == before);
        idleUntil(() -> findText(list, mine) == null);
        assertEquals("评论(" + detail("2").data().comment_number + ")", text(row(list, 0), R.id.commentHint));
    }

    @Test
    public void moderatorMarksThePostAndOthersReportIt() {
        loginAs("13800000003", "654321");
        PostDetail post = detail("1").data();
        PostDetailActivity activity = open("1");
        Dialog sheet = sheet(activity);
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.essence).getVisibility());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.recommend).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.delete).getVisibility());
        // The essence label is kept to show that recommending leaves it unchanged.
        String essence = text(sheet.getWindow().getDecorView(), R.id.essence);

        sheet.findViewById(R.id.recommend).performClick();
        // Recommend toggles, so the test works from either starting state. If `is_commend` was 1,
        // the toast reads "取消推荐帖" and the reopened sheet offers "设置推荐帖"; otherwise the other way
        // round.
        idleUntil(() -> detail("1").data().is_commend != post.is_commend);
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(post.is_commend == 1 ? "取消推荐帖" : "设置推荐帖成功", ShadowToast.getTextOfLatestToast());
        Dialog again = sheet(activity);
        assertEquals(post.is_commend == 1 ? "设置推荐帖" : "取消推荐帖", text(again.getWindow().getDecorView(), R.id.recommend));
        assertEquals(essence, text(again.getWindow().getDecorView(), R.id.essence));

        again.findViewById(R.id.essence).performClick();
        // Only the server's change is checked. The mark is left toggled, and later runs compare
        // against whatever state they find.
        idleUntil(() -> detail("1").data().is_essence != post.is_essence);

        loginAs("13800000002", "abc123");
        PostDetailActivity reader = open("2");
        Dialog readerSheet = sheet(reader);
        // For this reader the sheet hides essence and offers report, which opens `ReportActivity`
        // for post 2.
        assertEquals(View.GONE, readerSheet.findViewById(R.id.essence).getVisibility());
        readerSheet.findViewById(R.id.report).performClick();
        Intent report = shadowOf(reader).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("2", report.getStringExtra("id"));
    }

    @Test
    public void copyingTheShareLink() {
        AppManager.get().setToken("");
        PostDetailActivity activity = open("1");
        idleFor(300);
        sheet(activity).findViewById(R.id.copy).performClick();
        assertEquals("复制成功，可以发给朋友们了。", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link ends with the post's share path, with type 6 and the post's id.
        assertTrue(clipboard.getText().toString().endsWith("share.do?type=6&id=1"));
    }

    @Test
    public void deletingMyOwnPost() {
        loginAs("13800000001", "123456");
        // A fresh post is written so the deletion leaves the fixture posts used by the other tests
        // intact.
        String id = CircleFixtures.writePost(2, unique("要删掉的帖子"));
        PostDetailActivity activity = open(id);
        Dialog sheet = sheet(activity);
        assertEquals(View.GONE, sheet.findViewById(R.id.report).getVisibility());
        sheet.findViewById(R.id.delete).performClick();
        idleFor(100);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The screen finishes only after the delete succeeds, so the toast is read after this
        // wait.
        idleUntil(activity::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The server no longer answers OK for the deleted post's id.
        assertFalse(detail(id).isOk());
    }
}
