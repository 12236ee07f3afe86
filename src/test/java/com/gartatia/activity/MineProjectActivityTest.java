/*
 * Checks the "my projects" screen, which has two tabs: published reports and drafts. The test
 * joins a circle and posts one published and one draft report through the service. It opens a
 * published row, which starts the report detail. It then switches the pager to the second tab and
 * opens the draft, which starts the editor in editable mode for subject 1. Last, it checks that an
 * is_publish extra of 2 makes the pager start on the drafts page.
 */
package com.gartatia.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.gartatia.AppTestCase;
import com.gartatia.Accounts;
import com.gartatia.R;
import com.gartatia.Rows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My projects: published reports open their detail, drafts open the editor; the tab to open first.
 */
@RunWith(RobolectricTestRunner.class)
public class MineProjectActivityTest extends AppTestCase {

    @Test
    public void publishedAndDraftReportsOpenTheirScreens() {
        // call takes key/value pairs ending with a methodName. The three calls run in order, so
        // the circle is joined before either report is posted.
        Accounts.login();
        // the report of subject 1 needs its circle (一年级1班)
        call("circle_id", "1", "type", "1", "methodName", "user_joinCircle");
        // is_publish 1 posts a published report; the next call uses 2 to save a draft.
        call("subject_id", "1", "content", "豆芽每天长高一厘米", "is_publish", "1", "methodName", "user_subjectReport");
        call("subject_id", "1", "content", "还没写完的观察", "is_publish", "2", "methodName", "user_subjectReport");

        MineProjectActivity projects = Robolectric.buildActivity(MineProjectActivity.class).setup().get();
        assertEquals("我的课题", projects.getTitle().toString());
        TabLayout tabs = projects.findViewById(R.id.tabBar);
        assertEquals("已发表", tabs.getTabAt(0).getText());
        assertEquals("草稿箱", tabs.getTabAt(1).getText());
        View root = projects.getWindow().getDecorView();
        // Rows load asynchronously, so the test waits for the published text before looking the
        // row up.
        idleUntil(() -> Rows.withText(root, "豆芽每天长高一厘米") != null);
        View published = Rows.withText(root, "豆芽每天长高一厘米");
        // The row also shows the subject title and the circle name, which needed the
        // user_joinCircle call above.
        assertTrue(findText(published, "观察植物的生长") != null);
        assertTrue(findText(published, "一年级1班") != null);
        published.performClick();
        Intent detail = shadowOf(projects).getNextStartedActivity();
        assertEquals(TopicReportDetailActivity.class.getName(), detail.getComponent().getClassName());

        ((ViewPager) projects.findViewById(R.id.vp)).setCurrentItem(1);
        // Draft rows load only after the second page is selected, hence the second wait.
        idleUntil(() -> Rows.withText(root, "还没写完的观察") != null);
        Rows.withText(root, "还没写完的观察").performClick();
        Intent editor = shadowOf(projects).getNextStartedActivity();
        assertEquals(ProjectReportPublishActivity.class.getName(), editor.getComponent().getClassName());
        // The editor intent carries editable true and the report's subject_id as a string, "1".
        assertTrue(editor.getBooleanExtra("editable", false));
        assertEquals("1", editor.getStringExtra("subject_id"));

        // saved as a draft elsewhere (is_publish 2): the drafts come first
        Intent drafts = new Intent(RuntimeEnvironment.getApplication(), MineProjectActivity.class).putExtra("is_publish", 2);
        MineProjectActivity again = Robolectric.buildActivity(MineProjectActivity.class, drafts).setup().get();
        // The extra is an int 2, and the screen starts on pager item 1, the drafts page.
        assertEquals(1, ((ViewPager) again.findViewById(R.id.vp)).getCurrentItem());
    }
}
