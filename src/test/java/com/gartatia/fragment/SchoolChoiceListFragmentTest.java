/*
 * Drives the school chooser from load to result. It waits for the full list of three schools and
 * first searches a name that matches none, which only shows a toast. It then searches a name that
 * narrows the list to one and taps that row. The chooser must finish with RESULT_OK and hand back
 * the school as a serializable extra.
 */
package com.gartatia.fragment;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gartatia.AppTestCase;
import com.gartatia.R;
import com.gartatia.Rows;
import com.gartatia.activity.SchoolChoiceListActivity;
import com.gartatia.model.UserModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Choosing a school: the list, the name search and the pick handed back.
 */
@RunWith(RobolectricTestRunner.class)
public class SchoolChoiceListFragmentTest extends AppTestCase {

    @Test
    public void searchNarrowsTheListAndTheTappedSchoolGoesBack() {
        SchoolChoiceListActivity chooser = Robolectric.buildActivity(SchoolChoiceListActivity.class).setup().get();
        View root = chooser.getWindow().getDecorView();
        RecyclerView list = ((com.telvivo.modulebase.gartatia.widget.RefreshRecyclerView)
                chooser.findViewById(R.id.rrv_refresh_recycleview)).getRecyclerView();
        // Without a search term, the list is expected to hold all three schools.
        idleUntil(() -> list.getAdapter().getItemCount() == 3);
        assertTrue(findText(root, "学校选择") != null);

        ((TextView) chooser.findViewById(R.id.et_search)).setText("没有这所");
        // A search with no match only shows a toast, so the wait is on the toast and not the list.
        chooser.findViewById(R.id.tv_search).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("没有找到相关学校", ShadowToast.getTextOfLatestToast());

        ((TextView) chooser.findViewById(R.id.et_search)).setText("中学");
        chooser.findViewById(R.id.tv_search).performClick();
        // "中学" matches one school, and the list shrinks to that single row.
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        // Tapping the row ends the chooser at once; the result intent carries the whole School
        // under "entity", with its id as a String.
        Rows.withText(root, "第一中学").performClick();
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        UserModule.School picked = (UserModule.School) shadowOf(chooser).getResultIntent().getSerializableExtra("entity");
        assertEquals("第一中学", picked.name);
        assertEquals("2", picked.id);
    }
}
