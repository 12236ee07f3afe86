/*
 * Robolectric tests for the punch tab, which is tab 2 of NavigationActivity. punchTab selects the
 * tab and waits until the NaviHomePunchFragment has a view and its mThemeList is set, before any
 * filter is used. page finds that fragment by type and returns null while it is absent. pick opens
 * a filter's popup and clicks one of its rows. count asks getTaskList directly, with up to 100
 * tasks, for the list size each filter should produce.
 */
package com.gartatia.fragment;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gartatia.AppTestCase;
import com.gartatia.R;
import com.gartatia.activity.NavigationActivity;
import com.gartatia.activity.PunchDetailActivity;
import com.gartatia.activity.PunchSearchListActivity;
import com.gartatia.activity.PunchTaskAddEditActivity;
import com.gartatia.base.AppManager;
import com.gartatia.utils.Datas;
import com.telvivo.modulebase.gartatia.widget.RefreshRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The punch tab: its banner opens the task it names, its filters narrow the task list, and its
 * search and "+" buttons open their screens.
 */
@RunWith(RobolectricTestRunner.class)
public class NaviHomePunchFragmentTest extends AppTestCase {

    @Test
    public void bannerOpensTheJoinedTaskAndButtonsOpenSearchAndCreate() {
        // The banner's isJoin extra depends on who is logged in, so the test logs in as user 1.
        loginAs("13800000001", "123456");
        NavigationActivity activity = punchTab();
        View root = page(activity).getView();
        ViewPager banner = root.findViewById(R.id.slider_pager);
        // The pager gains children only once the banners have loaded.
        idleUntil(() -> banner.getChildCount() > 0);

        // the seeded punch banner names task 1, which user 1 has joined
        banner.getChildAt(0).performClick();
        // peek leaves the intent in place for the wait, and the next line then consumes it.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(PunchDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("id"));
        assertTrue(detail.getBooleanExtra("isJoin", false));

        root.findViewById(R.id.iv_punch_search).performClick();
        assertEquals(PunchSearchListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        root.findViewById(R.id.iv_punch_add).performClick();
        assertEquals(PunchTaskAddEditActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void themeFilterNarrowsTheListAndAllRestoresIt() {
        NavigationActivity activity = punchTab();
        View root = page(activity).getView();
        RecyclerView rows = ((RefreshRecyclerView) root.findViewById(R.id.rrv_refresh_recycleview)).getRecyclerView();
        // An empty themeId means no filter, and the tab shows at most its first page of 10.
        int all = Math.min(10, count(""));
        // The adapter may still be null before the first load.
        idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == all);

        // rows: 全部, 阅读, 运动, 艺术
        pick(root, R.id.rl_one, 2);
        TextView label = root.findViewById(R.id.tv_one);
        assertEquals("运动", label.getText().toString());
        int sport = count("2");
        // The sport count must be non-zero and below the full count, so the filter visibly narrows
        // the list.
        assertTrue(sport > 0 && sport < all);
        idleUntil(() -> rows.getAdapter().getItemCount() == sport);
        // Every remaining row must show the chosen theme.
        for (int i = 0; i < sport; i++) {
            assertEquals("运动", text(row(rows, i), R.id.tv_theme));
        }

        // Row 0 clears the filter: the label returns to "主题" and the list to its full size.
        pick(root, R.id.rl_one, 0);
        assertEquals("主题", label.getText().toString());
        idleUntil(() -> rows.getAdapter().getItemCount() == all);
    }

    /**
     * Idles after the click so the popup exists, then clicks the most recent ListPopupWindow. It
     * idles again so the choice takes effect.
     */
    private static void pick(View root, int filter, int row) {
        root.findViewById(filter).performClick();
        idleFor(50);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(row);
        idleFor(50);
    }

    private static int count(String themeId) {
        // Sent without a token, so the counts do not depend on the login state.
        return AppManager.get().getService().getTaskList(Datas.paramsOf("page", "1", "pageSize", "100",
                "themeId", themeId, "methodName", "getTaskList")).blockingFirst().data().size();
    }

    private static NavigationActivity punchTab() {
        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        tabs.getTabAt(2).select();
        idleUntil(() -> page(activity) != null && page(activity).getView() != null
                && page(activity).mThemeList != null);
        return activity;
    }

    private static NaviHomePunchFragment page(NavigationActivity activity) {
        // Returns the first NaviHomePunchFragment attached, or null if the tab has not been added
        // yet.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof NaviHomePunchFragment) {
                return (NaviHomePunchFragment) f;
            }
        }
        return null;
    }
}
