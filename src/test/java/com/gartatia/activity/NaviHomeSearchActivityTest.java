/*
 * Runs the home search from the search-record screen through to the results screen. `box` walks
 * the view tree for the first `SearchEditText`, and `rows` counts the items of one results tab.
 * The test types a term, fires the keyboard search action, then checks the started intent and the
 * saved history. It then builds the results screen from that same intent and waits until the
 * activity and base tabs each hold one row.
 */
package com.gartatia.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import com.gartatia.AppTestCase;
import com.gartatia.R;
import com.gartatia.base.AppManager;
import com.gartatia.fragment.SearchBasejidiListFragment;
import com.gartatia.fragment.SearchMovementListFragment;
import com.gartatia.fragment.SearchProjectListFragment;
import com.telvivo.modulebase.gartatia.widget.SearchEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home search: the search box of the home tab keeps the term and opens the results, one tab
 * for activities, projects, bases and media.
 */
@RunWith(RobolectricTestRunner.class)
public class NaviHomeSearchActivityTest extends AppTestCase {

    /**
     * Searches depth-first in child order, returning the first match or null when there is none.
     */
    private static SearchEditText box(View root) {
        if (root instanceof SearchEditText) {
            return (SearchEditText) root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                SearchEditText found = box(((android.view.ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Returns -1 when the tab's fragment has no view yet, distinct from 0, so an unloaded tab is
     * not taken for an empty result.
     */
    private static int rows(NaviHomeSearchActivity activity, Class<? extends Fragment> tab) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f) && f.getView() != null) {
                RecyclerView list = f.getView().findViewById(R.id.recyclerView);
                return list.getAdapter().getItemCount();
            }
        }
        return -1;
    }

    @Test
    public void homeSearchKeepsTheTermAndShowsEachKindsResults() {
        AppManager.get().setToken("");
        // Fixed coordinates are set before either screen is built.
        System.setProperty("gartatia.location.latitude", "31.8");
        System.setProperty("gartatia.location.longitude", "119.97");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SearchRecordActivity.class)
                .putExtra("type", SearchRecordActivity.SEARCH_HOME_PAGE);
        SearchRecordActivity record = Robolectric.buildActivity(SearchRecordActivity.class, start).setup().get();
        SearchEditText box = box(record.getWindow().getDecorView());
        assertEquals("搜索活动，比如：绘本", box.getHint().toString());
        box.setText("科技");
        // Simulates the keyboard's search key. The next started activity is read right after,
        // while the history row is only awaited.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent next = shadowOf(record).getNextStartedActivity();
        assertEquals(NaviHomeSearchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("科技", next.getStringExtra("searchKey"));
        ListView history = record.findViewById(R.id.listView);
        idleUntil(() -> findText(history, "科技") != null);

        NaviHomeSearchActivity results = Robolectric.buildActivity(NaviHomeSearchActivity.class, next).setup().get();
        TabLayout tabs = results.findViewById(R.id.tabBar);
        // Four result tabs, with bases at index 2.
        assertEquals(4, tabs.getTabCount());
        assertEquals("基地", tabs.getTabAt(2).getText().toString());
        // 科技馆探秘 (by name and label) and 青少年科技馆; no project has the word
        idleUntil(() -> rows(results, SearchMovementListFragment.class) == 1
                && rows(results, SearchBasejidiListFragment.class) == 1);
        assertNotNull(findText(results.getWindow().getDecorView(), "科技馆探秘"));
        assertNotNull(findText(results.getWindow().getDecorView(), "青少年科技馆"));
        // Expects 0 rather than -1, so the project tab must have been created and loaded by now.
        assertEquals(0, rows(results, SearchProjectListFragment.class));
    }
}
