/*
 * Checks ProjectInfoActivity for subject 1. open() returns only once the title text is non-empty,
 * so loaded fields can be read at once. A member of the project's circle reaches
 * ProjectReportPublishActivity from the post menu, carrying the subject id and the loaded bean,
 * and the circle row opens CircleDetailActivity. An account from Accounts.login() instead gets a
 * toast and no started activity.
 */
package com.gartatia.activity;

import android.content.Intent;
import android.widget.TextView;

import com.gartatia.AppTestCase;
import com.gartatia.Accounts;
import com.gartatia.R;
import com.gartatia.model.AppSubjectInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A practice project: its requirement and its circle; only the circle's members publish a report.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectInfoActivityTest extends AppTestCase {

    private static ProjectInfoActivity open() {
        // subject_id is put as an int extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectInfoActivity.class).putExtra("subject_id", 1);
        ProjectInfoActivity activity = Robolectric.buildActivity(ProjectInfoActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.tv_title);
        idleUntil(() -> title.getText().length() > 0);
        return activity;
    }

    @Test
    public void memberPublishesFromTheProject() {
        loginAs("13800000001", "123456");
        ProjectInfoActivity activity = open();
        assertEquals("观察植物的生长", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("一年级1班", ((TextView) activity.findViewById(R.id.name)).getText().toString());

        // The shadow fires the menu item directly, without showing the options menu.
        shadowOf(activity).clickMenuItem(R.id.action_post);
        Intent publish = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProjectReportPublishActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals(1, publish.getIntExtra("subject_id", 0));
        // The publish screen gets the whole subject bean as a Serializable extra, not just its id.
        assertEquals("观察植物的生长", ((AppSubjectInfoBean) publish.getSerializableExtra("AppSubjectInfoBean")).title);

        activity.findViewById(R.id.layout_circle_my_item).performClick();
        Intent circle = shadowOf(activity).getNextStartedActivity();
        assertEquals(CircleDetailActivity.class.getName(), circle.getComponent().getClassName());
    }

    @Test
    public void outsiderCannotPublish() {
        // This account is expected not to be in the project's circle.
        Accounts.login();
        ProjectInfoActivity activity = open();
        shadowOf(activity).clickMenuItem(R.id.action_post);
        assertEquals("你还未加入圈子", ShadowToast.getTextOfLatestToast());
        // A null next intent shows that the menu click started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
