/*
 * Covers the reporter works screens: featured works and a theme's works, and a user's works with
 * capped previews and a "more" link. It also covers liking in the featured report list, name
 * search in the photo and painting lists, and paging that keeps the searched name. Screens are
 * built with Robolectric and compared with lists read straight from the service through reports.
 * reportsUpTo posts works as the logged-in user until a list query returns enough items, so counts
 * and paging hold whatever data earlier tests added. It takes the type to post from the same
 * params it queries with.
 */
package com.gartatia.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.TextView;

import com.gartatia.AppTestCase;
import com.gartatia.R;
import com.gartatia.base.AppActivity;
import com.gartatia.base.AppManager;
import com.gartatia.model.ReporterHome;
import com.gartatia.model.ReporterUserWorks;
import com.gartatia.utils.Datas;
import com.gartatia.utils.OkHttps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The works screens of the young reporters: the featured works, a theme's or a user's works with
 * their previews and "more" lists, and the paged report, photo and painting lists.
 */
@RunWith(RobolectricTestRunner.class)
public class ReporterWorksActivityTest extends AppTestCase {

    /**
     * Returns -1 while no adapter is set, so a condition such as "> 0" keeps waiting until one is
     * attached and filled.
     */
    private static int count(View root, int list) {
        RecyclerView.Adapter adapter = ((RecyclerView) root.findViewById(list)).getAdapter();
        return adapter == null ? -1 : adapter.getItemCount();
    }

    static List<ReporterHome.ReportItem> reports(String... params) {
        return AppManager.get().getService().reports(Datas.paramsOf(params)).blockingFirst().data();
    }

    @Test
    public void featuredWorksAndTheirThemes() {
        AppManager.get().setToken("");
        ReporterWorksActivity activity = Robolectric.buildActivity(ReporterWorksActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        idleUntil(() -> count(root, R.id.themeList) > 0);
        ReporterUserWorks works = AppManager.get().getService().works(Datas.paramsOf("methodName", "app_worksIndex"))
                .blockingFirst().data();
        // The previews cap at three reports and four paintings; with two paintings on the server
        // the list shows 2.
        assertEquals(Math.min(3, works.reportList.size()), count(root, R.id.reportList));
        assertEquals(Math.min(4, works.paintingList.size()), count(root, R.id.paintingList));
        assertNotNull(findText(root, "学校运动会报道"));
        assertNotNull(findText(root, "我的家"));
        // the photo of the seed is not featured
        assertNull(findText(root, "秋天的树叶"));

        ((View) findText(root, "我的校园").getParent()).performClick();
        Intent theme = shadowOf(activity).getNextStartedActivity();
        ReporterUserWorksActivity themeWorks = Robolectric.buildActivity(ReporterUserWorksActivity.class, theme).setup().get();
        View themeRoot = themeWorks.getWindow().getDecorView();
        idleUntil(() -> count(themeRoot, R.id.photoList) > 0);
        assertEquals("我的校园", themeWorks.getTitle().toString());
        assertNotNull(findText(themeRoot, "秋天的树叶"));
        assertNull(findText(themeRoot, "我的家"));

        activity.findViewById(R.id.moreReport).performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        // The reports "more" link passes isGoodWorks "1", the same extra the featured report list
        // test opens with.
        assertEquals("1", more.getStringExtra("isGoodWorks"));
    }

    /** Posts works of the params' type as the logged-in user until the list of its params holds at least n. */
    static void reportsUpTo(int n, String... params) throws Exception {
        // One small image file is written once and attached to every post below.
        File img = File.createTempFile("works", ".png");
        try (FileOutputStream out = new FileOutputStream(img)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        // Counting starts at the list's current size, so nothing is posted if it already holds n.
        // Titles are numbered from that size: size 2 and n 4 post "报道2" and "报道3". The value after
        // the "type" key in params is the type posted.
        for (int i = reports(params).size(); i < n; i++) {
            Map<String, RequestBody> part = new HashMap<>();
            part.put("token", OkHttps.createPartFromString(AppManager.get().getToken()));
            part.put("type", OkHttps.createPartFromString(params[Arrays.asList(params).indexOf("type") + 1]));
            part.put("title", OkHttps.createPartFromString("报道" + i));
            part.put("content", OkHttps.createPartFromString("内容"));
            part.put("methodName", OkHttps.createPartFromString("user_publishWorks"));
            // Every post must come back ok, or the test fails here.
            assertTrue(AppManager.get().getService().reporterPosting(
                    Collections.singletonList(OkHttps.prepareFilePart("img", img.getPath())), part).blockingFirst().isOk());
        }
    }

    @Test
    public void myWorksShowThreeReportsAndOfferTheRest() throws Exception {
        loginAs("13800000002", "abc123");
        String me = String.valueOf(AppManager.get().getUserInfo().id);
        // At least four of this user's reports, so the preview cap of three leaves some for the
        // "more" link.
        reportsUpTo(4, "user_id", me, "type", "1", "page", "1", "pageSize", "10", "methodName", "app_findMoreList");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReporterUserWorksActivity.class)
                .putExtra("uid", me).putExtra("pId", "user_id").putExtra("method", "user_findMyWorkList")
                .putExtra("title", "我的作品");
        ReporterUserWorksActivity activity = Robolectric.buildActivity(ReporterUserWorksActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        idleUntil(() -> count(root, R.id.reportList) > 0);
        // Three shown out of at least four, so the "more" link for reports is visible; the photo
        // "more" link is expected hidden.
        assertEquals(3, count(root, R.id.reportList));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.moreReport).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.morePhoto).getVisibility());

        activity.findViewById(R.id.moreReport).performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        ReporterReportListActivity list = Robolectric.buildActivity(ReporterReportListActivity.class, more).setup().get();
        int all = reports("user_id", me, "type", "1", "page", "1", "pageSize", "10", "methodName", "app_findMoreList").size();
        // The full list must match the service's count for the same user and type with page size
        // 10.
        idleUntil(() -> count(list.getWindow().getDecorView(), R.id.recyclerView) == all);
    }

    @Test
    public void likingInTheReportList() {
        loginAs("13800000001", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReporterReportListActivity.class)
                .putExtra("isGoodWorks", "1");
        ReporterReportListActivity activity = Robolectric.buildActivity(ReporterReportListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        List<ReporterHome.ReportItem> featured = reports("token", AppManager.get().getToken(), "type", "1",
                "is_commend", "1", "page", "1", "pageSize", "10", "methodName", "app_findMoreList");
        // The test also waits for a child view, because the adapter count can be right before any
        // row is laid out.
        idleUntil(() -> list.getAdapter().getItemCount() == featured.size() && list.getChildCount() > 0);
        CheckBox like = list.getChildAt(0).findViewById(R.id.likeBox);
        boolean liked = like.isChecked();
        like.performClick();
        idleUntil(() -> like.isChecked() != liked);
        // The shown count moves by one from the service's figure, down if the row was already
        // liked and up otherwise.
        assertEquals(String.valueOf(featured.get(0).like_number + (liked ? -1 : 1)), like.getText().toString());
    }

    @Test
    public void photoAndPaintingListsSearchByName() {
        AppManager.get().setToken("");
        ReporterPhotoListActivity photos = Robolectric.buildActivity(ReporterPhotoListActivity.class).setup().get();
        RecyclerView photoList = photos.findViewById(R.id.recyclerView);
        idleUntil(() -> photoList.getAdapter().getItemCount() > 0);
        TextView search = (TextView) photos.getCustomViewForToolbar();
        search.setText("没有这个名字");
        // onEditorAction with IME_ACTION_SEARCH runs the search the way the keyboard key would. A
        // name that matches nothing empties the list first, so the later match must come from the
        // search.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> photoList.getAdapter().getItemCount() == 0);
        search.setText("树叶");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> findText(photoList, "秋天的树叶") != null);

        ReporterPaintingListActivity paintings = Robolectric.buildActivity(ReporterPaintingListActivity.class).setup().get();
        RecyclerView paintingList = paintings.findViewById(R.id.recyclerView);
        idleUntil(() -> findText(paintingList, "我的家") != null);
        TextView paintingSearch = (TextView) paintings.getCustomViewForToolbar();
        paintingSearch.setText("没有这个名字");
        // On the painting screen the search menu item runs the search as well.
        shadowOf(paintings).clickMenuItem(R.id.action_search);
        idleUntil(() -> paintingList.getAdapter().getItemCount() == 0);
    }

    @Test
    public void photoAndPaintingPagesKeepTheSearchedName() throws Exception {
        loginAs("13800000002", "abc123");
        pagesKeepTheSearchedName(ReporterPhotoListActivity.class, "2", "秋天的树叶");
        pagesKeepTheSearchedName(ReporterPaintingListActivity.class, "3", "我的家");
    }

    /** Text typed but not searched leaves the next page of the list to the searched name. */
    private static void pagesKeepTheSearchedName(Class<? extends AppActivity> screen, String type, String other)
            throws Exception {
        // At least 11 works titled with "报道" for this type, so that a page of 10 leaves one for
        // page two.
        reportsUpTo(11, "type", type, "title", "报道", "page", "1", "pageSize", "100", "methodName", "app_findMoreList");
        AppActivity activity = Robolectric.buildActivity(screen).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        idleUntil(() -> list.getAdapter().getItemCount() > 0);
        TextView search = (TextView) activity.getCustomViewForToolbar();
        search.setText("没有这个名字");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> list.getAdapter().getItemCount() == 0);
        search.setText("报道");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Ten is a full first page of the "报道" results.
        idleUntil(() -> list.getAdapter().getItemCount() == 10);

        // The name is typed but not searched. Scrolling to row 9, the last, loads page two, which
        // must still use "报道": the count reaches 11 and the typed name shows nowhere.
        search.setText(other);
        list.scrollToPosition(9);
        idleUntil(() -> list.getAdapter().getItemCount() == 11);
        assertNull(findText(list, other));
    }
}
