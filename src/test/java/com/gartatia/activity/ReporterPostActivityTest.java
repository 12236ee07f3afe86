/*
 * Tests the work-posting and certification forms end to end, plus the success screen for a refused
 * request. Each form is filled view by view and posted early to check the missing-choice toasts in
 * order. It is then completed with a picked picture and posted, and the test follows the success
 * screen that the post starts. For a work, the success screen leads to the user's works, where the
 * new title appears and the service finds one photo with it. For certification, both the stored
 * user and the server user reach auth status 2, and the success screen has no button.
 */
package com.gartatia.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.gartatia.AppTestCase;
import com.gartatia.Accounts;
import com.gartatia.R;
import com.gartatia.base.AppManager;
import com.gartatia.model.ReporterHome;
import com.gartatia.utils.Datas;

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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A certified reporter posting a work (then seeing it among the user's works), and a user asking
 * to be certified (the request then waits for review); the result screens of both.
 */
@RunWith(RobolectricTestRunner.class)
public class ReporterPostActivityTest extends AppTestCase {

    /**
     * JUnit creates this folder for each test and deletes it afterwards. It holds the image files
     * that the picture picking returns.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Sets the text directly on the view, so listeners on it, such as the title counter, still
     * run.
     */
    private static void set(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    @Test
    public void postingAWorkLeadsToMyWorks() throws Exception {
        pictures(folder.getRoot(), "photo.png");
        loginAs("13800000002", "abc123");
        ReporterPostActivity activity = Robolectric.buildActivity(ReporterPostActivity.class).setup().get();
        // This title is used later to find the post in the works list and in a service query that
        // expects one match.
        String title = unique("摄影");
        set(activity, R.id.title, title);
        // The counter shows the title's length out of 50; a six-character title shows "6/50".
        assertEquals(title.length() + "/50", ((TextView) activity.findViewById(R.id.count)).getText().toString());
        set(activity, R.id.content, "校园一角");
        shadowOf(activity).clickMenuItem(R.id.action_post);
        // The type is checked before the pictures. Posting now gives the type toast, and only
        // after a type is chosen does the picture toast appear.
        assertEquals("未选择发布类型", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.typeChoice).performClick();
        idleFor(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.photo).performClick();
        assertEquals("摄影", ((TextView) activity.findViewById(R.id.typeChoice)).getText().toString());
        shadowOf(activity).clickMenuItem(R.id.action_post);
        assertEquals("未选择图片", ShadowToast.getTextOfLatestToast());

        pickPictures(activity, activity.findViewById(R.id.add));
        shadowOf(activity).clickMenuItem(R.id.action_post);
        idleUntil(activity::isFinishing);
        // The post screen starts the success screen as it finishes. Building the success screen
        // from that intent keeps the extras it reads.
        Intent result = shadowOf(activity).getNextStartedActivity();
        CommonPublishSuccessActivity success = Robolectric.buildActivity(CommonPublishSuccessActivity.class, result).setup().get();
        assertEquals("恭喜！你的作品已经发布成功！", ((TextView) success.findViewById(R.id.tv_info)).getText().toString());
        success.findViewById(R.id.btn_submit).performClick();
        Intent mine = shadowOf(success).getNextStartedActivity();
        ReporterUserWorksActivity works = Robolectric.buildActivity(ReporterUserWorksActivity.class, mine).setup().get();
        assertEquals("我的作品", works.getTitle().toString());
        idleUntil(() -> findText(works.findViewById(R.id.photoList), title) != null);
        List<ReporterHome.ReportItem> photos = AppManager.get().getService().reports(Datas.paramsOf("type", "2",
                "title", title, "methodName", "app_findMoreList")).blockingFirst().data();
        // Type "2" with the exact title must find one photo, the one just posted.
        assertEquals(1, photos.size());
    }

    @Test
    public void askingForCertification() throws Exception {
        pictures(folder.getRoot(), "photo.png");
        Accounts.login();
        ReporterAuthActivity activity = Robolectric.buildActivity(ReporterAuthActivity.class).setup().get();
        set(activity, R.id.name, "新记者");
        set(activity, R.id.content, "喜欢写作");
        shadowOf(activity).clickMenuItem(R.id.action_post);
        assertEquals("未选择媒体类型", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.mediaChoice).performClick();
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        ListView media = list(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        // The popup offers two media options. The item at position 1 is chosen, and its label
        // appears in the choice field.
        assertEquals(2, media.getAdapter().getCount());
        media.performItemClick(null, 1, 1);
        assertEquals("媒体推荐: 校园电视台", ((TextView) activity.findViewById(R.id.mediaChoice)).getText().toString());
        set(activity, R.id.num, "XJZ100");
        pickPictures(activity, activity.findViewById(R.id.add));
        shadowOf(activity).clickMenuItem(R.id.action_post);
        idleUntil(activity::isFinishing);
        // Status 2 must hold for the user info stored on the device as well as on the server.
        assertEquals(2, AppManager.get().getUserInfo().auth_status);
        assertEquals(2, AppManager.get().getService().userInfo(Datas.paramsOf("token", AppManager.get().getToken(),
                "methodName", "user_userInfo")).blockingFirst().data().auth_status);

        Intent result = shadowOf(activity).getNextStartedActivity();
        CommonPublishSuccessActivity success = Robolectric.buildActivity(CommonPublishSuccessActivity.class, result).setup().get();
        assertNotNull(findText(success.getWindow().getDecorView(), "小记者认证"));
        assertEquals("认证申请已经提交，审核中\n请耐心等待", ((TextView) success.findViewById(R.id.tv_info)).getText().toString());
        assertEquals(View.GONE, success.findViewById(R.id.btn_submit).getVisibility());
    }

    @Test
    public void aRefusedRequestOffersToAskAgain() {
        // A type extra of 5 selects the refused-review variant of the success screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonPublishSuccessActivity.class).putExtra("type", 5);
        CommonPublishSuccessActivity failed = Robolectric.buildActivity(CommonPublishSuccessActivity.class, intent).setup().get();
        assertEquals("认证审核没有通过", ((TextView) failed.findViewById(R.id.tv_info)).getText().toString());
        assertEquals("再次认证", ((TextView) failed.findViewById(R.id.btn_submit)).getText().toString());
        failed.findViewById(R.id.btn_submit).performClick();
        assertEquals(ReporterAuthActivity.class.getName(), shadowOf(failed).getNextStartedActivity().getComponent().getClassName());
        // The retry button starts the certification screen and also finishes this one.
        assertTrue(failed.isFinishing());
    }

    /**
     * Depth-first search that returns the first ListView at or under view, or null if there is
     * none. Here it finds the list inside the popup's content.
     */
    private static ListView list(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
