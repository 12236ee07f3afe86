/*
 * Opens ProjectListActivity for base_id 2 as a logged-in account. It waits until the list holds
 * exactly one project with the given title, then checks that tapping its row starts
 * ProjectInfoActivity with subject_id 2.
 */
package com.gartatia.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.gartatia.AppTestCase;
import com.gartatia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The practice projects of one base, as its page opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectListActivityTest extends AppTestCase {

    @Test
    public void baseListsItsProjects() {
        loginAs("13800000001", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectListActivity.class).putExtra("base_id", 2);
        ProjectListActivity activity = Robolectric.buildActivity(ProjectListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // the wetland has 身边的垃圾分类 only
        idleUntil(() -> list.getAdapter().getItemCount() == 1 && findText(list, "身边的垃圾分类") != null);
        ((android.view.View) findText(list, "身边的垃圾分类").getParent()).performClick();
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProjectInfoActivity.class.getName(), info.getComponent().getClassName());
        // 2 is the subject id the test expects for that one project.
        assertEquals(2, info.getIntExtra("subject_id", 0));
    }
}
