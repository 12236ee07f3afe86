/*
 * Drives AvHomeActivity's three tabs against the backend and checks the rows they show against
 * what the server returns for the same type. items() fetches the server's first page for a type,
 * and shown() selects a tab and waits until that tab's page shows one row more than the server's
 * item count. On top of these helpers the tests check the texts listed per tab, the publish
 * action, liking from a row, the intents that item and series rows start, and the pages after the
 * activity is recreated.
 */
package com.gartatia.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.gartatia.AppTestCase;
import com.gartatia.R;
import com.gartatia.base.AppManager;
import com.gartatia.fragment.AvAudioFragment;
import com.gartatia.fragment.AvItFragment;
import com.gartatia.fragment.AvVideoFragment;
import com.gartatia.model.AvModule;
import com.gartatia.utils.Datas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 视听: the video, picture-and-text and audio lists, liking an item, opening an item or a series,
 * and publishing one of the kind shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1500dp")
public class AvHomeActivityTest extends AppTestCase {

    /**
     * Page 1 with size 10 under the current token; the tests use type "1" for the tab at 0, "2"
     * for 1 and "3" for 2.
     */
    private static List<AvModule.Common.Item> items(String type) {
        return AppManager.get().getService().av(Datas.paramsOf("type", type, "page", "1", "pageSize", "10",
                "token", AppManager.get().getToken(), "methodName", "video_index")).blockingFirst().data().items;
    }

    /**
     * Looks only in the activity's own fragment manager and needs the page to have a view, so it
     * answers null until the tab's page is created, a case the wait in shown() allows for.
     */
    private static RecyclerView list(AvHomeActivity activity, Class<? extends Fragment> page) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f) && f.getView() != null) {
                return f.getView().findViewById(R.id.recyclerView);
            }
        }
        return null;
    }

    /**
     * The count is fetched once, before waiting: with two server items the wait ends when the
     * page's adapter holds 3 rows.
     */
    private static RecyclerView shown(AvHomeActivity activity, int tab, Class<? extends Fragment> page, String type) {
        ((TabLayout) activity.findViewById(R.id.tabBar)).getTabAt(tab).select();
        int count = 1 + items(type).size();
        // The page is looked up again on each check because it may not exist yet, or may be
        // another instance, when the wait starts.
        idleUntil(() -> list(activity, page) != null && list(activity, page).getAdapter().getItemCount() == count);
        return list(activity, page);
    }

    @Test
    public void eachTabListsItsKind() {
        // An empty token runs the tabs logged out, so the lists must load without a login.
        AppManager.get().setToken("");
        AvHomeActivity activity = Robolectric.buildActivity(AvHomeActivity.class).setup().get();
        RecyclerView videos = shown(activity, 0, AvVideoFragment.class, "1");
        assertNotNull(findText(videos, "我的小实验"));
        assertNotNull(findText(videos, "自然科普动画"));
        assertNotNull(findText(shown(activity, 1, AvItFragment.class, "2"), "春游照片"));
        RecyclerView audio = shown(activity, 2, AvAudioFragment.class, "3");
        assertNotNull(findText(audio, "朗读《春晓》"));
        assertNotNull(findText(audio, "经典童谣"));

        // The audio tab (index 2) was the last one selected, so the publish screen must be started
        // with type 3.
        shadowOf(activity).clickMenuItem(R.id.action_post);
        Intent post = shadowOf(activity).getNextStartedActivity();
        assertEquals(AvPostMp3Mp4Activity.class.getName(), post.getComponent().getClassName());
        assertEquals(3, post.getIntExtra("type", 0));
    }

    @Test
    public void likingAVideoInTheList() {
        // Liking needs a logged-in user, so this test logs in before building the activity.
        loginAs("13800000003", "654321");
        AvHomeActivity activity = Robolectric.buildActivity(AvHomeActivity.class).setup().get();
        RecyclerView videos = shown(activity, 0, AvVideoFragment.class, "1");
        // Read before the click, so likeNum is the count before the toggle.
        AvModule.Common.Item first = items("1").get(0);
        // Row 1 is taken for the server's first item because the adapter holds one row more than
        // the items.
        CheckBox like = row(videos, 1).findViewById(R.id.likeBox);
        boolean liked = like.isChecked();
        like.performClick();
        idleUntil(() -> like.isChecked() != liked);
        // If the item had 5 likes and was not liked, the box must show "6" and the server must now
        // answer 6.
        int count = first.likeNum + (liked ? -1 : 1);
        assertEquals(String.valueOf(count), like.getText().toString());
        assertEquals(count, items("1").get(0).likeNum);
    }

    @Test
    public void itemsAndSeriesOpenTheirDetail() {
        AppManager.get().setToken("");
        AvHomeActivity activity = Robolectric.buildActivity(AvHomeActivity.class).setup().get();
        RecyclerView videos = shown(activity, 0, AvVideoFragment.class, "1");
        View user = findText(videos, "我的小实验");
        // Climbs from the title text to the avItem row, which is the view clicked here, not the
        // text itself.
        while (user.getId() != R.id.avItem) {
            user = (View) user.getParent();
        }
        user.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(AvVideoUserDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3", detail.getStringExtra("id"));

        ((View) findText(videos, "自然科普动画").getParent()).performClick();
        Intent series = shadowOf(activity).getNextStartedActivity();
        assertEquals(AvVideoDetailActivity.class.getName(), series.getComponent().getClassName());
        assertEquals("101", series.getStringExtra("seriesId"));
        assertTrue(series.getBooleanExtra("isSeriesOnly", false));
    }

    @Test
    public void pagesLoadAfterTheActivityIsRecreated() {
        AppManager.get().setToken("");
        // The controller is kept so recreate() can destroy and rebuild the activity;
        // controller.get() then returns the new instance, whose restored pages must load their
        // list again.
        ActivityController<AvHomeActivity> controller = Robolectric.buildActivity(AvHomeActivity.class).setup();
        assertNotNull(findText(shown(controller.get(), 0, AvVideoFragment.class, "1"), "我的小实验"));
        controller.recreate();
        assertNotNull(findText(shown(controller.get(), 0, AvVideoFragment.class, "1"), "我的小实验"));
    }
}
