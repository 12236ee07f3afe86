/*
 * Robolectric tests for the home tab, which NavigationActivity shows at launch without selecting a
 * tab, run on a very tall screen qualifier. index always fetches a page with an empty token and a
 * page size of 10, giving the expected counts. latest finds the latest-news list by its visible
 * title, so it stays null until that section is drawn. One test follows the banner, the entries,
 * the search box and the login-gated message icon. The other checks that scrolling to the end
 * appends exactly the second page.
 */
package com.gartatia.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gartatia.AppTestCase;
import com.gartatia.R;
import com.gartatia.activity.MsgMainActivity;
import com.gartatia.activity.NaviHomeBaseListActivity;
import com.gartatia.activity.NaviHomeMovementActivity;
import com.gartatia.activity.NaviHomeProjectListActivity;
import com.gartatia.activity.NavigationActivity;
import com.gartatia.activity.SearchRecordActivity;
import com.gartatia.activity.WebviewShowActivity;
import com.gartatia.base.AppManager;
import com.gartatia.model.AppIndexBean;
import com.gartatia.utils.Datas;

import com.gartatia.utils.OkHttps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home tab: banners, the entries to the sections, the latest list (paged), the search box and
 * the message icon.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class NaviHomePageFragmentTest extends AppTestCase {

    /**
     * The token is always empty here, whatever the test's login state.
     */
    private static AppIndexBean index(int page) {
        return AppManager.get().getService().app_index(Datas.paramsOf("token", "", "page", "" + page,
                "pageSize", "10", "methodName", "app_index")).blockingFirst().data();
    }

    private static RecyclerView latest(View root) {
        TextView title = (TextView) findText(root, "最新动态");
        // The title's grandparent is the section container that holds section_list. Before the
        // title appears, the method returns null, and callers check for that first.
        return title == null ? null : ((View) title.getParent().getParent()).findViewById(R.id.section_list);
    }

    @Test
    public void homeShowsBannersLatestAndOpensEntries() {
        AppManager.get().setToken("");
        // The expected size is read before the activity starts, so it reflects the same server
        // state the tab loads.
        int latest = index(1).newList.size();
        NavigationActivity nav = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        View root = nav.getWindow().getDecorView();
        idleUntil(() -> findText(root, "暑期活动报名开始") != null && latest(root) != null
                && latest(root).getAdapter().getItemCount() > 0);
        // The first page is capped at 10: for example, 13 items on the server show 10, and 4 show
        // 4.
        assertEquals(Math.min(10, latest), latest(root).getAdapter().getItemCount());

        // the banner opens its page, with its id for the share
        android.support.v4.view.ViewPager pager = root.findViewById(R.id.slider_pager);
        // Clicking the first banner page opens a web page, with the banner's id passed as
        // "bannerID".
        pager.getChildAt(0).performClick();
        Intent banner = shadowOf(nav).getNextStartedActivity();
        assertEquals(WebviewShowActivity.class.getName(), banner.getComponent().getClassName());
        assertEquals("1", banner.getStringExtra("bannerID"));

        // Parallel arrays: the entry at index i must open the screen at index i.
        int[] entries = {R.id.nav_movement, R.id.nav_base, R.id.nav_project};
        Class<?>[] screens = {NaviHomeMovementActivity.class, NaviHomeBaseListActivity.class, NaviHomeProjectListActivity.class};
        for (int i = 0; i < entries.length; i++) {
            root.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(nav).getNextStartedActivity().getComponent().getClassName());
        }

        root.findViewById(R.id.tv_search).performClick();
        Intent search = shadowOf(nav).getNextStartedActivity();
        assertEquals(SearchRecordActivity.class.getName(), search.getComponent().getClassName());
        // A default of -1 means a missing "type" extra cannot match the expected constant.
        assertEquals(SearchRecordActivity.SEARCH_HOME_PAGE, search.getIntExtra("type", -1));

        // messages need a login
        root.findViewById(R.id.iv_home_msg).performClick();
        // Logged out, the message icon only shows the prompt after an idle and starts no screen.
        // After loginAs, the same view opens the inbox without the activity being rebuilt.
        idleFor(100);
        assertNotNull(findText(root, "未登录，请先登录"));
        assertEquals(null, shadowOf(nav).getNextStartedActivity());
        loginAs("13800000001", "123456");
        root.findViewById(R.id.iv_home_msg).performClick();
        assertEquals(MsgMainActivity.class.getName(), shadowOf(nav).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void latestListAddsItsNextPageAtTheEnd() {
        loginAs("13800000001", "123456");
        // Adds posts to circle 2 until pages 1 and 2 together hold at least 13. For example, 8
        // existing posts lead to 5 new ones, "新帖8" to "新帖12", and 13 or more lead to none. An
        // empty part list means the posts carry no images.
        for (int i = index(1).newList.size() + index(2).newList.size(); i < 13; i++) {
            Map<String, RequestBody> params = new HashMap<>();
            params.put("token", OkHttps.createPartFromString(AppManager.get().getToken()));
            params.put("circle_id", OkHttps.createPartFromString("2"));
            params.put("content", OkHttps.createPartFromString("新帖" + i));
            params.put("methodName", OkHttps.createPartFromString("user_releasePost"));
            assertTrue(AppManager.get().getService().groupPosting(new ArrayList<MultipartBody.Part>(), params)
                    .blockingFirst().isOk());
        }
        // Recounted after posting. This is the size the latest list must reach once page 2 is
        // appended.
        int total = index(1).newList.size() + index(2).newList.size();
        NavigationActivity nav = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        View root = nav.getWindow().getDecorView();
        // Page 1 is full, so exactly 10 rows are shown before the scroll.
        idleUntil(() -> latest(root) != null && latest(root).getAdapter().getItemCount() == 10);
        // The outer refresh list, not the latest section list, is what gets scrolled.
        RecyclerView rows = root.findViewById(R.id.rrv_refresh_recycleview).findViewById(R.id.recyclerView);
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        // Jumps to the last row, then scrolls one pixel so the list sees a scroll at its end.
        rows.scrollBy(0, 1);
        idleUntil(() -> latest(root).getAdapter().getItemCount() == total);
        // Idles a little more after reaching the total and checks again, so a second append of the
        // same page would fail the test.
        idleFor(300);
        assertEquals(total, latest(root).getAdapter().getItemCount());
    }
}
