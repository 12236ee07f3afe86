/*
 * Checks that the punch tab's task list pages through its data by driving the real screen against
 * the test server. The test first tops up the open tasks through the service until there are
 * enough for two full pages and a short one. It then opens the navigation screen, selects the
 * third tab and waits for the first page of 10. Next it scrolls to the end repeatedly and checks
 * each growth step. The private helpers count tasks over the service and dig the list view out of
 * nested fragments; `list` can return null until the page fragment has a view.
 */
package com.gartatia.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gartatia.AppTestCase;
import com.gartatia.R;
import com.gartatia.activity.NavigationActivity;
import com.gartatia.base.AppManager;
import com.gartatia.utils.OkHttps;
import com.telvivo.modulebase.gartatia.widget.RefreshRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import android.support.design.widget.TabLayout;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The paging rule of the list screens, through the punch tab's task list: refresh loads page 1,
 * reaching the end loads the next page, and a short page ends loading more.
 */
@RunWith(RobolectricTestRunner.class)
public class NaviPunchListFragmentTest extends AppTestCase {

    @Test
    public void listPagesUntilAShortPage() {
        // Tasks are created as this user, whose token goes into every create request below.
        loginAs("13800000003", "654321");
        // enough open tasks for full pages and a short last one
        int total = count() + 1;
        // Pushes the target to at least 13 and off any multiple of 10, so the last page is short.
        // For example, count() = 0 gives 1, then 13 (13 % 10 = 3), and count() = 19 gives 20, then
        // 21.
        while (total < 13 || total % 10 == 0) {
            total++;
        }
        // The loop start calls count() once, so exactly total minus the current count tasks are
        // created.
        for (int i = count(); i < total; i++) {
            Map<String, RequestBody> params = new HashMap<>();
            params.put("token", OkHttps.createPartFromString(AppManager.get().getToken()));
            params.put("title", OkHttps.createPartFromString("任务" + i));
            params.put("type", OkHttps.createPartFromString("1"));
            params.put("joinType", OkHttps.createPartFromString("0"));
            params.put("picId", OkHttps.createPartFromString("1"));
            params.put("methodName", OkHttps.createPartFromString("user_createTask"));
            // Each create must succeed, or the expected page sizes below would not hold.
            assertTrue(AppManager.get().getService().user_createTask(new ArrayList<MultipartBody.Part>(), params)
                    .blockingFirst().isOk());
        }

        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // Tab index 2 is the punch tab holding NaviPunchListFragment.
        tabs.getTabAt(2).select();
        // The list may not exist or have an adapter yet, so both are checked before the count of
        // 10 (one full page).
        idleUntil(() -> list(activity) != null && list(activity).getRecyclerView().getAdapter() != null
                && list(activity).getRecyclerView().getAdapter().getItemCount() == 10);
        RefreshRecyclerView list = list(activity);
        RecyclerView rows = list.getRecyclerView();

        // each load-more brings the next page of 10, the last one short
        while (rows.getAdapter().getItemCount() < total) {
            int shown = rows.getAdapter().getItemCount();
            // Scrolling to the last shown row is what must trigger load-more; the wait then
            // requires the count to grow.
            rows.scrollToPosition(shown - 1);
            idleUntil(() -> rows.getAdapter().getItemCount() > shown);
            // Each step adds a page of 10 or the remainder; with total 13 the steps are 10, then
            // min(20, 13) = 13.
            assertEquals(Math.min(shown + 10, total), rows.getAdapter().getItemCount());
        }

        // Once the short page is in, scrolling past the end must not start another load.
        rows.scrollToPosition(total - 1);
        rows.scrollBy(0, 1);
        assertEquals(View.GONE, list.findViewById(R.id.refresh_footer).getVisibility());
        // The pause gives a wrongly started load time to add rows before the final count is
        // checked.
        idleFor(300);
        assertEquals(total, rows.getAdapter().getItemCount());
    }

    /**
     * Fetches page 1 with a page size of 100 and counts its items, so the result is capped at 100.
     */
    private static int count() {
        return AppManager.get().getService().getTaskList(com.gartatia.utils.Datas.paramsOf("page", "1",
                "pageSize", "100", "methodName", "getTaskList")).blockingFirst().data().size();
    }

    /**
     * Searches every top-level fragment's child fragments and returns the refresh view of the
     * first NaviPunchListFragment that already has a view, or null if none does.
     */
    private static RefreshRecyclerView list(NavigationActivity activity) {
        for (android.support.v4.app.Fragment tab : activity.getSupportFragmentManager().getFragments()) {
            for (android.support.v4.app.Fragment page : tab.getChildFragmentManager().getFragments()) {
                if (page instanceof NaviPunchListFragment && page.getView() != null) {
                    return page.getView().findViewById(R.id.rrv_refresh_recycleview);
                }
            }
        }
        return null;
    }
}
