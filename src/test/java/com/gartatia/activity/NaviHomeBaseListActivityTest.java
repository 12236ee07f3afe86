/*
 * Checks the home page's base list and ranking tabs against the two bases the server returns. It
 * drives the sort, district and class filters through their popups and reads row names off the
 * visible `RecyclerView`. `list` finds a tab fragment's list, and `names` joins the names of its
 * laid-out rows. The list takes a filter at most once in three seconds, so each filter change is
 * preceded by `afterThreeSeconds`; without it the click is dropped and the expected order never
 * appears.
 */
package com.gartatia.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.gartatia.AppTestCase;
import com.gartatia.R;
import com.gartatia.base.AppManager;
import com.gartatia.fragment.BasejidiListFragment;
import com.gartatia.fragment.BasejidiRankingFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The bases of the home page: banner, the list with its district, class and sort filters, likes,
 * and the ranking tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1500dp")
public class NaviHomeBaseListActivityTest extends AppTestCase {

    @Before
    public void nearTheWetland() {
        // Fixed coordinates are set before each test so the list has a location fix near the
        // wetland base, which the distance sort needs.
        System.setProperty("gartatia.location.latitude", "31.72");
        System.setProperty("gartatia.location.longitude", "119.95");
    }

    /**
     * Returns null while the tab's fragment is not created or has no view. `names` treats null as
     * empty, so `idleUntil` keeps polling.
     */
    private static RecyclerView list(NaviHomeBaseListActivity activity, Class<? extends Fragment> tab) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f) && f.getView() != null) {
                return f.getView().findViewById(R.id.recyclerView);
            }
        }
        return null;
    }

    private static String names(RecyclerView list) {
        StringBuilder out = new StringBuilder();
        // Only laid-out children are read, which is why the class asks for a tall screen. Two rows
        // named A and B give "A B".
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            out.append(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText()).append(' ');
        }
        return out.toString().trim();
    }

    /**
     * The list takes a new location fix, and so a filter, at most once in three seconds: lets that
     * time pass.
     */
    private static void afterThreeSeconds() {
        // 3100 ms leaves 100 ms of margin over the three-second window.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3100));
    }

    private static ListPopupWindow menu() {
        // Each filter click opens a new list popup, so `menu()` must be called after the click and
        // its short idle, not before.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow();
    }

    @Test
    public void listFiltersSortsAndRanks() {
        AppManager.get().setToken("");
        NaviHomeBaseListActivity activity = Robolectric.buildActivity(NaviHomeBaseListActivity.class).setup().get();
        idleUntil(() -> "青少年科技馆 湿地公园自然教育基地".equals(names(list(activity, BasejidiListFragment.class))));
        assertNotNull(findText(activity.findViewById(R.id.banner), "基地推荐"));

        // nearest first: the wetland
        afterThreeSeconds();
        activity.findViewById(R.id.tv_sort).performClick();
        idleFor(100);
        // Item 3 of the sort menu is the distance order, as the label checked below confirms.
        menu().performItemClick(3);
        idleUntil(() -> "湿地公园自然教育基地 青少年科技馆".equals(names(list(activity, BasejidiListFragment.class))));
        assertEquals("距离由近到远", ((TextView) activity.findViewById(R.id.tv_area).getRootView().findViewById(R.id.tv_sort)).getText().toString());

        // district 天宁区
        afterThreeSeconds();
        activity.findViewById(R.id.tv_area).performClick();
        idleFor(100);
        // Item 0 is the whole city, so item 1 below is the first real district.
        assertEquals("全市", menu().getListView().getAdapter().getItem(0));
        menu().performItemClick(1);
        idleUntil(() -> "青少年科技馆".equals(names(list(activity, BasejidiListFragment.class))));

        // back to the whole city, class 自然 > 公园
        afterThreeSeconds();
        activity.findViewById(R.id.tv_area).performClick();
        idleFor(100);
        menu().performItemClick(0);
        // Two names mean the whole-city list is back before the class filter is applied.
        idleUntil(() -> names(list(activity, BasejidiListFragment.class)).split(" ").length == 2);
        afterThreeSeconds();
        activity.findViewById(R.id.tv_type).performClick();
        // The class filter is a plain popup filled from the server. The subclass 公园 only appears
        // after the parent class 自然 is clicked, hence the two waits.
        View types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        idleUntil(() -> findText(types, "自然") != null);
        findText(types, "自然").performClick();
        idleUntil(() -> findText(types, "公园") != null);
        findText(types, "公园").performClick();
        idleUntil(() -> "湿地公园自然教育基地".equals(names(list(activity, BasejidiListFragment.class))));

        // the ranking: most points first
        ((TabLayout) activity.findViewById(R.id.tabBar)).getTabAt(1).select();
        idleUntil(() -> "青少年科技馆 湿地公园自然教育基地".equals(names(list(activity, BasejidiRankingFragment.class))));
        // The ranking tab hides the filter bar.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_pop).getVisibility());
    }

    @Test
    public void likeNeedsLoginAndCounts() {
        AppManager.get().setToken("");
        NaviHomeBaseListActivity activity = Robolectric.buildActivity(NaviHomeBaseListActivity.class).setup().get();
        idleUntil(() -> names(list(activity, BasejidiListFragment.class)).contains("湿地公园自然教育基地"));
        RecyclerView rows = list(activity, BasejidiListFragment.class);
        // Row 1 is the wetland base in the default order seen at the start of the first test.
        CheckBox like = row(rows, 1).findViewById(R.id.ckb_like);
        like.performClick();
        idleUntil(() -> findText(activity.getWindow().getDecorView(), "未登录，请先登录") != null);

        loginAs("13800000001", "123456");
        NaviHomeBaseListActivity shown = Robolectric.buildActivity(NaviHomeBaseListActivity.class).setup().get();
        idleUntil(() -> names(list(shown, BasejidiListFragment.class)).contains("湿地公园自然教育基地"));
        CheckBox box = row(list(shown, BasejidiListFragment.class), 1).findViewById(R.id.ckb_like);
        // The like state is read first because the account may already like the base from an
        // earlier run. The count is the part before " / ": an unliked "5 / …" should become 6, a
        // liked one 4.
        boolean liked = box.isChecked();
        int count = Integer.parseInt(box.getText().toString().split(" / ")[0]);
        box.performClick();
        idleUntil(() -> box.isChecked() != liked);
        assertEquals((liked ? count - 1 : count + 1) + "", box.getText().toString().split(" / ")[0]);

        // a row opens its base, for a result
        list(shown, BasejidiListFragment.class).getChildAt(1).performClick();
        Intent detail = shadowOf(shown).getNextStartedActivity();
        assertEquals(BaseJidiDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("id"));
    }
}
