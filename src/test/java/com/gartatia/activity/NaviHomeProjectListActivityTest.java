package com.gartatia.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gartatia.AppTestCase;
import com.gartatia.Accounts;
import com.gartatia.R;
import com.gartatia.base.AppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The practice projects of the home page: a project opens once logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class NaviHomeProjectListActivityTest extends AppTestCase {

    /** The row of 观察植物的生长 (circle 一年级1班), once listed. */
    private static View row(NaviHomeProjectListActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        idleUntil(() -> findText(list, "观察植物的生长") != null);
        return (View) findText(list, "观察植物的生长").getParent();
    }

    private static NaviHomeProjectListActivity open() {
        return Robolectric.buildActivity(NaviHomeProjectListActivity.class).setup().get();
    }

    @Test
    public void projectOpensOnceLoggedIn() {
        AppManager.get().setToken("");
        NaviHomeProjectListActivity activity = open();
        assertNotNull(findText(row(activity), "【课题要求】连续观察一周并记录植物的变化"));
        row(activity).performClick();
        idleFor(100);
        assertNotNull(findText(activity.getWindow().getDecorView(), "未登录，请先登录"));

        // also for one outside its circle: the list is asked for without a token, and the
        // project's page tells who may publish
        Accounts.login();
        NaviHomeProjectListActivity member = open();
        row(member).performClick();
        Intent info = shadowOf(member).getNextStartedActivity();
        assertEquals(ProjectInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(1, info.getIntExtra("subject_id", 0));
    }
}
