/*
 * Exercises the audio and video search screens. SearchRecordActivity takes a term from the search
 * box and starts SearchResultActivity with it. It keeps a history list that outlives the screen
 * and can be cleared from a footer entry; the history test drives this through open(), search()
 * and the two history readers. results() builds the results screen straight from an intent. Its
 * rows lead to liking, to the detail page, and to the more-series page, whose cell opens a series.
 */
package com.gartatia.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.gartatia.AppTestCase;
import com.gartatia.R;
import com.gartatia.base.AppManager;
import com.gartatia.model.SearchVideoAudioBean;
import com.gartatia.utils.Datas;
import com.telvivo.modulebase.gartatia.activity.SplashActivityTest;
import com.telvivo.modulebase.gartatia.model.SearchVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Searching audio and video: the search box with its history of the ten newest terms, the results
 * (series and items, liking an item), and the more series of a search.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1500dp")
public class SearchRecordActivityTest extends AppTestCase {

    /**
     * Each call builds and sets up a new screen in audio-video search mode, so a later call shows
     * what an earlier one stored.
     */
    private static ActivityController<SearchRecordActivity> open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchRecordActivity.class)
                .putExtra("type", SearchRecordActivity.SEARCH_AV);
        return Robolectric.buildActivity(SearchRecordActivity.class, intent).setup();
    }

    /**
     * Returns the intent the search started, or null when it started none, as for an empty key.
     */
    private static Intent search(SearchRecordActivity activity, String key) {
        SplashActivityTest.searchBox(activity.getWindow().getDecorView()).setText(key);
        shadowOf(activity).clickMenuItem(R.id.action_search);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The history shown, newest first. */
    private static String history(SearchRecordActivity activity, int pos) {
        return ((SearchVO) ((ListView) activity.findViewById(R.id.listView)).getAdapter().getItem(pos)).getName();
    }

    private static int historySize(SearchRecordActivity activity) {
        ListView list = activity.findViewById(R.id.listView);
        // The adapter's count includes footer views such as the clear entry, so they are taken off
        // to count terms only.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    @Test
    public void historyKeepsTheTenNewestTerms() throws Exception {
        ActivityController<SearchRecordActivity> controller = open();
        SearchRecordActivity activity = controller.get();
        assertEquals("搜索视听内容", SplashActivityTest.searchBox(activity.getWindow().getDecorView()).getHint().toString());
        // An empty term starts nothing and shows a toast asking for a keyword instead.
        assertEquals(null, search(activity, ""));
        assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());
        for (int i = 1; i <= 11; i++) {
            Intent result = search(activity, "词" + i);
            assertEquals(SearchResultActivity.class.getName(), result.getComponent().getClassName());
            assertEquals(SearchRecordActivity.SEARCH_AV, result.getIntExtra("type", 0));
            assertEquals("词" + i, result.getStringExtra("searchKey"));
            // Waits between searches so each term is entered at a distinct moment.
            Thread.sleep(2);
        }
        // Eleven terms were searched but only ten remain, 词11 first down to 词2, so 词1 has dropped
        // out.
        assertEquals(10, historySize(activity));
        assertEquals("词11", history(activity, 0));
        assertEquals("词2", history(activity, 9));

        ((ListView) activity.findViewById(R.id.listView)).performItemClick(null, 9, 9);
        assertEquals("词2", shadowOf(activity).getNextStartedActivity().getStringExtra("searchKey"));
        assertEquals("词2", history(activity, 0));
        // Destroying this screen and opening a new one checks that the history is kept outside the
        // activity.
        controller.pause().stop().destroy();

        SearchRecordActivity again = open().get();
        assertEquals(10, historySize(again));
        assertEquals("词2", history(again, 0));
        findText(again.getWindow().getDecorView(), "清除搜索记录").performClick();
        assertEquals(0, historySize(again));
        // A further fresh screen still shows nothing, so clearing also removes the stored history.
        assertEquals(0, historySize(open().get()));
    }

    /**
     * Starts the results screen directly with the key, skipping the search box, and hands back its
     * list.
     */
    private static RecyclerView results(String key) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class)
                .putExtra("type", SearchRecordActivity.SEARCH_AV).putExtra("searchKey", key);
        SearchResultActivity activity = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        return activity.findViewById(R.id.recyclerView);
    }

    @Test
    public void resultsOfItemsWithLikes() {
        loginAs("13800000003", "654321");
        RecyclerView list = results("第1集");
        idleUntil(() -> list.getAdapter().getItemCount() == 1 && findText(list, "第1集 种子的旅行") != null);
        CheckBox like = list.getChildAt(0).findViewById(R.id.ckb_like);
        boolean liked = like.isChecked();
        int count = Integer.parseInt(like.getText().toString());
        like.performClick();
        // Expected count after the toggle: from 5 while unliked the text must read 6, from 5 while
        // liked it must read 4.
        String now = String.valueOf(count + (liked ? -1 : 1));
        idleUntil(() -> {
            CheckBox shown = list.getChildAt(0).findViewById(R.id.ckb_like);
            return shown.isChecked() != liked && shown.getText().toString().equals(now);
        });
        // The same search asked of the service confirms the new like count was stored, not only
        // redrawn.
        SearchVideoAudioBean found = AppManager.get().getService().app_search_video(Datas.paramsOf("type", "4",
                "name", "第1集", "token", AppManager.get().getToken(), "page", "1", "pageSize", "10",
                "methodName", "app_search")).blockingFirst().data();
        assertEquals(count + (liked ? -1 : 1), found.vedioList.get(0).like_number);

        list.getChildAt(0).performClick();
        // The list's context is the results activity, so its shadow holds the intent the row click
        // started.
        Intent detail = shadowOf((android.app.Activity) list.getContext()).getNextStartedActivity();
        assertEquals(AvVideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("id"));
    }

    @Test
    public void seriesOfAResultAndTheirMore() {
        AppManager.get().setToken("");
        RecyclerView list = results("科普");
        idleUntil(() -> findText(list, "自然科普动画") != null);
        findText(list, "更多").performClick();
        Intent more = shadowOf((android.app.Activity) list.getContext()).getNextStartedActivity();
        assertEquals("科普", more.getStringExtra("name"));
        SearchVideoMoreActivity moreActivity = Robolectric.buildActivity(SearchVideoMoreActivity.class, more).setup().get();
        View root = moreActivity.getWindow().getDecorView();
        idleUntil(() -> findText(root, "自然科普动画") != null);
        assertNotNull(findText(root, "搜索更多"));
        View cell = findText(root, "自然科普动画");
        // Climbs to the direct child of the RecyclerView, the cell whose click opens the series.
        while (!(cell.getParent() instanceof RecyclerView)) {
            cell = (View) cell.getParent();
        }
        cell.performClick();
        Intent detail = shadowOf(moreActivity).getNextStartedActivity();
        assertEquals(AvVideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("seriesId"));
        // The default is false, so the flag must really be sent as true.
        assertTrue(detail.getBooleanExtra("isSeriesOnly", false));
    }
}
