/*
 * Opens the detail screens of a series video and of a user's video with hand-built intents, then
 * checks texts, tabs and toggles against the server's own detail. detail() reads the video detail
 * under the current token, which is where the collect flag and the comment count come from. The
 * series test builds the activity in stages so the first layout comes after an early reply, then
 * walks its tabs, toggles collecting and opens the next episode. The user video test checks its
 * texts and that a like changes both the box and the server's like status.
 */
package com.gartatia.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.gartatia.AppTestCase;
import com.gartatia.R;
import com.gartatia.base.AppManager;
import com.gartatia.model.AvModule;
import com.gartatia.utils.Datas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The detail of a series video (episodes, intro, comments; collecting it, switching episode) and
 * of a user's video (comments, liking).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1500dp")
public class AvVideoDetailActivityTest extends AppTestCase {

    /**
     * The token is sent so is_collect reflects the logged-in user.
     */
    private static AvModule.Detail detail(String id) {
        return AppManager.get().getService().avDetail(Datas.paramsOf("id", id, "token", AppManager.get().getToken(),
                "methodName", "app_findVedioInfo")).blockingFirst().data();
    }

    @Test
    public void seriesVideoWithEpisodesCollectAndSwitch() {
        loginAs("13800000003", "654321");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AvVideoDetailActivity.class)
                .putExtra("id", "1").putExtra("seriesId", "101").putExtra("isSeriesOnly", false);
        ActivityController<AvVideoDetailActivity> controller = Robolectric.buildActivity(AvVideoDetailActivity.class, intent)
                .create().start().postCreate(null).resume();
        // time for a quick reply before the first layout, where the pager makes the episode page
        idleFor(500);
        // visible() attaches the window and brings the first layout; topActivityResumed(true)
        // marks the activity as the resumed one on top.
        AvVideoDetailActivity activity = controller.visible().topActivityResumed(true).get();
        View root = activity.getWindow().getDecorView();
        idleUntil(() -> findText(root, "第2集 叶子的秘密") != null);
        // Read after the screen has loaded, so with 4 comments the third tab must read "评论(4)".
        AvModule.Detail detail = detail("1");
        assertEquals("第1集 种子的旅行", ((TextView) activity.findViewById(R.id.currSeries)).getText().toString());
        assertEquals("更新至第 2 集", ((TextView) activity.findViewById(R.id.updatedSeries)).getText().toString());
        TabLayout tabs = activity.findViewById(R.id.tabGroup);
        assertEquals("评论(" + detail.comment_number + ")", tabs.getTabAt(2).getText().toString());
        // The second tab holds the intro and the third the comments; each text is waited for after
        // selecting its tab.
        tabs.getTabAt(1).select();
        idleUntil(() -> findText(root, "种子是怎样去远方的") != null);
        tabs.getTabAt(2).select();
        idleUntil(() -> findText(root, "很有意思") != null);

        CheckBox star = activity.findViewById(R.id.star);
        boolean stared = star.isChecked();
        star.performClick();
        idleUntil(() -> star.isChecked() != stared);
        assertEquals(stared ? "已取消收藏" : "已收藏", ShadowToast.getTextOfLatestToast());
        // An unchecked star must give "已收藏" and a server is_collect of 1, and a checked one the
        // reverse.
        assertEquals(stared ? 0 : 1, detail("1").is_collect);

        View episode = findText(root, "第2集 叶子的秘密");
        // Climbs to the seriesItem row, the view clicked here.
        while (episode.getId() != R.id.seriesItem) {
            episode = (View) episode.getParent();
        }
        episode.performClick();
        idleFor(100);
        // The start is read from the application's shadow, which records starts made through any
        // of the app's contexts, not only this activity.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AvVideoDetailActivity.class.getName(), next.getComponent().getClassName());
        // The episode row must open another AvVideoDetailActivity for episode id "2".
        assertEquals("2", next.getStringExtra("id"));
    }

    @Test
    public void userVideoWithCommentsAndLike() {
        loginAs("13800000001", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AvVideoUserDetailActivity.class)
                .putExtra("id", "3").putExtra("seriesId", "0").putExtra("isSeriesOnly", false);
        AvVideoUserDetailActivity activity = Robolectric.buildActivity(AvVideoUserDetailActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        // Once the awaited text shows, the other two texts are checked without waiting.
        idleUntil(() -> findText(root, "火山喷发啦") != null);
        assertNotNull(findText(root, "用醋和小苏打做火山"));
        assertNotNull(findText(root, "小红"));
        // the like count is the like box's alone
        assertNull(findText(root, "赞(0)"));

        // The like box inside commentView shows only the count, so its text parses as an integer.
        CheckBox like = activity.findViewById(R.id.commentView).findViewById(R.id.likeBox);
        boolean liked = like.isChecked();
        int count = Integer.parseInt(like.getText().toString());
        like.performClick();
        idleUntil(() -> like.isChecked() != liked);
        assertEquals(String.valueOf(count + (liked ? -1 : 1)), like.getText().toString());
        // The server's like_status must match the new state: 1 after liking, 0 after unliking.
        assertEquals(liked ? 0 : 1, AppManager.get().getService().avUserDetail(Datas.paramsOf("id", "3",
                "token", AppManager.get().getToken(), "methodName", "app_findVedioInfo_foreground"))
                .blockingFirst().data().like_status);
    }
}
