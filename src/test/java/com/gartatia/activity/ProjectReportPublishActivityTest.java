/*
 * Tests ProjectReportPublishActivity for subject 1 against the live service. Before each test a
 * picture file is written to a temporary folder, and an account logs in and joins circle 1; the
 * tests then expect its subject lists to start empty, and mine(type) reads them back. Sending goes
 * through the post menu, then a dialog choosing publish or save, then a wait for the screen to
 * finish. The tests cover validation and publishing, a refused send from an account outside the
 * circle, and a draft that is saved, reopened from my projects and published.
 */
package com.gartatia.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gartatia.AppTestCase;
import com.gartatia.Accounts;
import com.gartatia.R;
import com.gartatia.base.AppManager;
import com.gartatia.model.AppSubjectInfoBean;
import com.gartatia.utils.Datas;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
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
 * Publishing a report on a practice project: text and pictures are needed; it is published, or kept
 * as a draft that my projects list and that is edited into a report later.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectReportPublishActivityTest extends AppTestCase {

    /**
     * JUnit creates this folder before each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A member of 一年级1班, the circle of 观察植物的生长. */
    @Before
    public void member() throws Exception {
        pictures(folder.getRoot(), "sprout.png");
        Accounts.login();
        // The join's isOk() is asserted, so a failed join stops the test here rather than
        // surfacing later as a refused send.
        assertTrue(AppManager.get().getService().user_joinCircle(Datas.paramsOf("circle_id", "1", "type", "1",
                "token", AppManager.get().getToken(), "methodName", "user_joinCircle")).blockingFirst().isOk());
    }

    /**
     * Only sizes are compared, hence the wildcard list; the tests read types "1" and "2" and
     * compare their counts.
     */
    private static List<?> mine(String type) {
        return AppManager.get().getService().topics(Datas.paramsOf("token", AppManager.get().getToken(), "type", type,
                "page", "1", "pageSize", "10", "methodName", "user_findMySubjectList")).blockingFirst().data();
    }

    private static ProjectReportPublishActivity open() {
        // Builds the bean by hand with only the title and circle name the screen is checked to
        // show.
        AppSubjectInfoBean bean = new AppSubjectInfoBean();
        bean.title = "观察植物的生长";
        bean.circle_name = "一年级1班";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectReportPublishActivity.class)
                .putExtra("subject_id", 1).putExtra("AppSubjectInfoBean", bean);
        return Robolectric.buildActivity(ProjectReportPublishActivity.class, intent).setup().get();
    }

    /**
     * The menu click opens a choice dialog, and idleFor(100) lets it appear before the choice is
     * clicked. Waiting on isFinishing means the request came back and the screen closed.
     */
    private static void send(Activity screen, int choice) {
        shadowOf(screen).clickMenuItem(R.id.action_post);
        idleFor(100);
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        idleUntil(screen::isFinishing);
    }

    @Test
    public void reportNeedsTextAndAPictureThenIsPublished() {
        ProjectReportPublishActivity activity = open();
        assertEquals("观察植物的生长", ((TextView) activity.findViewById(R.id.et_name)).getText().toString());
        shadowOf(activity).clickMenuItem(R.id.action_post);
        // Text is checked before pictures, so a send with neither gets the text toast.
        assertEquals("课题内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_subject)).setText("种子第三天发芽了");
        shadowOf(activity).clickMenuItem(R.id.action_post);
        // With text but no picture, the picture check fires second.
        assertEquals("未选择图片", ShadowToast.getTextOfLatestToast());

        pickPictures(activity, activity.findViewById(R.id.add));
        send(activity, R.id.tv_post);
        Intent done = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonPublishSuccessActivity.class.getName(), done.getComponent().getClassName());
        // A direct publish leaves one item in list "1" and none in list "2".
        assertEquals(1, mine("1").size());
        assertEquals(0, mine("2").size());

        // on to my projects, where the report opens
        CommonPublishSuccessActivity success = Robolectric.buildActivity(CommonPublishSuccessActivity.class, done).setup().get();
        success.findViewById(R.id.btn_submit).performClick();
        MineProjectActivity mine = Robolectric.buildActivity(MineProjectActivity.class,
                shadowOf(success).getNextStartedActivity()).setup().get();
        topic(mine, "种子第三天发芽了").performClick();
        Intent report = shadowOf(mine).getNextStartedActivity();
        assertEquals(TopicReportDetailActivity.class.getName(), report.getComponent().getClassName());
    }

    @Test
    public void aRefusedReportLeavesTheScreenUsable() {
        // Switches to an account that has not joined circle 1, so the server refuses the send.
        loginAs("13800000005", "123456");
        ProjectReportPublishActivity activity = open();
        ((EditText) activity.findViewById(R.id.et_subject)).setText("种子第三天发芽了");
        pickPictures(activity, activity.findViewById(R.id.add));
        shadowOf(activity).clickMenuItem(R.id.action_post);
        idleFor(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_post).performClick();
        // The refusal arrives as this toast. Afterwards the dialog must be closed and the screen
        // still open so that the user can try again.
        idleUntil(() -> "你还未加入圈子".equals(ShadowToast.getTextOfLatestToast()));
        idleFor(100);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    /** The row of my projects that shows the text. */
    private static View topic(MineProjectActivity mine, String text) {
        // Waits for the text anywhere in the window, then climbs parents until it reaches the view
        // with id topicItem; the text must sit inside such a view.
        idleUntil(() -> findText(mine.getWindow().getDecorView(), text) != null);
        View row = findText(mine.getWindow().getDecorView(), text);
        while (row.getId() != R.id.topicItem) {
            row = (View) row.getParent();
        }
        return row;
    }

    @Test
    public void draftIsKeptAndEditedIntoAReport() {
        ProjectReportPublishActivity activity = open();
        ((EditText) activity.findViewById(R.id.et_subject)).setText("草稿：还没发芽");
        pickPictures(activity, activity.findViewById(R.id.add));
        // Saving leads to MineProjectActivity rather than the success page.
        send(activity, R.id.tv_save);
        Intent drafts = shadowOf(activity).getNextStartedActivity();
        assertEquals(MineProjectActivity.class.getName(), drafts.getComponent().getClassName());

        // my projects open on the drafts
        MineProjectActivity mine = Robolectric.buildActivity(MineProjectActivity.class, drafts).setup().get();
        topic(mine, "草稿：还没发芽").performClick();
        Intent edit = shadowOf(mine).getNextStartedActivity();
        assertEquals(ProjectReportPublishActivity.class.getName(), edit.getComponent().getClassName());
        // editable true is what reopens the publish screen on the draft.
        assertTrue(edit.getBooleanExtra("editable", false));

        ProjectReportPublishActivity editor = Robolectric.buildActivity(ProjectReportPublishActivity.class, edit).setup().get();
        EditText text = editor.findViewById(R.id.et_subject);
        RecyclerView pictures = editor.findViewById(R.id.fileList);
        // Waits until the draft's text and its one picture have loaded from the server before
        // replacing the text.
        idleUntil(() -> "草稿：还没发芽".equals(text.getText().toString()) && pictures.getAdapter().getItemCount() == 1);
        text.setText("第五天长出两片叶子");
        send(editor, R.id.tv_post);
        assertEquals("课题发表成功", ShadowToast.getTextOfLatestToast());
        // After the draft is published, the counts match a direct publish: one in "1" and none in
        // "2".
        assertEquals(1, mine("1").size());
        assertEquals(0, mine("2").size());
    }
}
