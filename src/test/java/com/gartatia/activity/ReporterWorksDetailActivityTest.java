/*
 * Drives the reporter-works screens in a simulated Android runtime against the backend the app's
 * service reaches. The works test opens a work and waits for its comments. It then toggles the
 * like and posts a comment, checking each change on screen and through works(), which re-reads the
 * work from the service. Leaving the screen must hand the new like state back. The showcase test
 * follows a row of the reporters' list to the person page and to the works list, building each
 * started screen from the intent the previous one fired.
 */
package com.gartatia.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.gartatia.AppTestCase;
import com.gartatia.R;
import com.gartatia.base.AppManager;
import com.gartatia.model.ReporterWorksDetail;
import com.gartatia.utils.Datas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A young reporter's work with its comments: liking it (the state goes back to the list that
 * opened it) and commenting; and the reporters' showcase that leads to a reporter and their works.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1500dp")
public class ReporterWorksDetailActivityTest extends AppTestCase {

    /**
     * Reads work 1 fresh from the service on each call, with the current token, so assertions see
     * the backend's state after the screen's requests rather than only what the screen draws.
     */
    private static ReporterWorksDetail works() {
        return AppManager.get().getService().reporterWorksDetail(Datas.paramsOf("work_id", "1",
                "token", AppManager.get().getToken(), "methodName", "app_worksInfo")).blockingFirst().data();
    }

    @Test
    public void likeAndCommentAWork() {
        loginAs("13800000003", "654321");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReporterWorksDetailActivity.class).putExtra("id", "1");
        ReporterWorksDetailActivity activity = Robolectric.buildActivity(ReporterWorksDetailActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        // The comment text is what the test waits for, so the title and summary are checked only
        // after it has appeared.
        idleUntil(() -> findText(root, "写得真好") != null);
        assertNotNull(findText(root, "学校运动会报道"));
        assertNotNull(findText(root, "【简介】今天学校举行了春季运动会"));

        CheckBox like = activity.findViewById(R.id.commentView).findViewById(R.id.likeBox);
        boolean liked = like.isChecked();
        like.performClick();
        idleUntil(() -> like.isChecked() != liked);
        // The server's is_like follows the toggle: starting unliked, the click must leave it at 2;
        // starting liked, at 1.
        assertEquals(liked ? 1 : 2, works().is_like);

        // The comment text comes from unique(...), and finding it on screen and as the first
        // comment only proves something if it matches no earlier comment.
        String text = unique("作品评论");
        TextView input = activity.findViewById(R.id.input);
        input.setText(text);
        activity.findViewById(R.id.post).performClick();
        // the input empties once the comment is in
        idleUntil(() -> input.length() == 0);
        assertNotNull(findText(root, text));
        // The newest comment must come back first in the work's comment list.
        assertEquals(text, works().comments.get(0).content);

        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The default passed is the old state, so a missing extra fails instead of passing by
        // chance.
        assertEquals(!liked, shadowOf(activity).getResultIntent().getBooleanExtra("choice", liked));
    }

    @Test
    public void showcaseLeadsToAReporterAndTheirWorks() {
        AppManager.get().setToken("");
        ReporterSelfActivity activity = Robolectric.buildActivity(ReporterSelfActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        idleUntil(() -> findText(root, "李小红") != null);
        assertNotNull(findText(root, "喜欢用镜头记录校园生活"));
        View item = findText(root, "李小红");
        // Climbs from the matched name to the enclosing row, whose click opens the person page.
        while (item.getId() != R.id.selfItem) {
            item = (View) item.getParent();
        }
        item.performClick();
        Intent person = shadowOf(activity).getNextStartedActivity();
        assertEquals(OtherPersonCenterActivity.class.getName(), person.getComponent().getClassName());
        assertEquals("2", person.getStringExtra("uid"));

        item.findViewById(R.id.worksJump).performClick();
        Intent works = shadowOf(activity).getNextStartedActivity();
        ReporterUserWorksActivity his = Robolectric.buildActivity(ReporterUserWorksActivity.class, works).setup().get();
        assertEquals("他的作品", his.getTitle().toString());
        // The expected title is read from the service, so the check follows whichever work it
        // lists first for that user.
        String newest = AppManager.get().getService().userWorks(Datas.paramsOf("other_uid", "2",
                "methodName", "app_otherWorks")).blockingFirst().data().reportList.get(0).title;
        idleUntil(() -> findText(his.findViewById(R.id.reportList), newest) != null);
    }
}
