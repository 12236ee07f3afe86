/*
 * Checks the all-circles page. The first test waits for three category tabs, selects the third,
 * whose type id is 3, and compares its list with the service's first page for that type. The first
 * row's tap, the search item and the create item must each start an activity carrying that type.
 * The second test opens the circle search results as a guest and compares them with the service's
 * search by title. tab finds a category page's list by walking the activity's fragments and their
 * child fragments.
 */
package com.gartatia.fragment;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.gartatia.AppTestCase;
import com.gartatia.R;
import com.gartatia.activity.CircleAddActivity;
import com.gartatia.activity.CircleDetailActivity;
import com.gartatia.activity.CircleTotalActivity;
import com.gartatia.activity.SearchRecordActivity;
import com.gartatia.activity.SearchResultActivity;
import com.gartatia.base.AppManager;
import com.gartatia.model.AppFindCirleListBean;
import com.gartatia.utils.Datas;
import com.telvivo.modulebase.gartatia.widget.RefreshRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * All circles: a tab per category with its open circles, search and create in the category shown;
 * and the circles found by name.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleTotalFragmentTest extends AppTestCase {

    /**
     * Passes the type id and the title search as given; the tests set one and leave the other
     * null.
     */
    private static List<AppFindCirleListBean> circles(String typeId, String title) {
        return AppManager.get().getService().app_findCircleList(Datas.paramsOf("page", "1", "pageSize", "10",
                "token", AppManager.get().getToken(), "type_id", typeId, "title", title,
                "methodName", "app_findCircleList")).blockingFirst().data();
    }

    /** The list of the category tab with this type id. */
    private static RecyclerView tab(CircleTotalActivity activity, String typeId) {
        // A one-slot array, because the lambda cannot assign to a local variable but can write
        // into an array.
        RecyclerView[] found = new RecyclerView[1];
        idleUntil(() -> {
            for (Fragment total : activity.getSupportFragmentManager().getFragments()) {
                for (Fragment page : total.getChildFragmentManager().getFragments()) {
                    // A page counts only if its type_id argument matches and its view has been
                    // created; other pages are skipped and checked again on the next try.
                    if (page instanceof CircleSingleFragment && typeId.equals(page.getArguments().getString("type_id"))
                            && page.getView() != null) {
                        found[0] = ((RefreshRecyclerView) page.getView().findViewById(R.id.rrv_refresh_recycleview)).getRecyclerView();
                    }
                }
            }
            // idleUntil keeps calling this until a matching page has been found.
            return found[0] != null;
        });
        return found[0];
    }

    private static String name(RecyclerView list, int row) {
        return ((TextView) row(list, row).findViewById(R.id.name)).getText().toString();
    }

    @Test
    public void aTabPerCategory() {
        loginAs("13800000001", "123456");
        CircleTotalActivity activity = Robolectric.buildActivity(CircleTotalActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // The count is waited for rather than read at once; 学习 is first and 班级 third.
        idleUntil(() -> tabs.getTabCount() == 3);
        assertEquals("学习", tabs.getTabAt(0).getText().toString());
        assertEquals("班级", tabs.getTabAt(2).getText().toString());

        // Tab index 2, the third tab, corresponds to type id "3", which every check below uses.
        tabs.getTabAt(2).select();
        List<AppFindCirleListBean> classes = circles("3", null);
        RecyclerView list = tab(activity, "3");
        idleUntil(() -> list.getAdapter().getItemCount() == classes.size());
        assertEquals(classes.get(0).name, name(list, 0));
        // The first class circle shows 管理 for this account.
        assertEquals("管理", ((TextView) row(list, 0).findViewById(R.id.btn_circle_join)).getText().toString());
        row(list, 0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CircleDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(classes.get(0).id, detail.getIntExtra("circle_id", 0));

        shadowOf(activity).clickMenuItem(R.id.action_search);
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchRecordActivity.class.getName(), search.getComponent().getClassName());
        // The search is opened for circles within the shown category, passed as circle_big_id.
        assertEquals(SearchRecordActivity.SEARCH_CIRCLE, search.getIntExtra("type", 0));
        assertEquals("3", search.getStringExtra("circle_big_id"));
        shadowOf(activity).clickMenuItem(R.id.action_post_card);
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(CircleAddActivity.class.getName(), add.getComponent().getClassName());
        // The create page gets the category as typeId and preselects it, as the wait for 班级 below
        // shows.
        assertEquals("3", add.getStringExtra("typeId"));
        CircleAddActivity adding = Robolectric.buildActivity(CircleAddActivity.class, add).setup().get();
        TextView type = adding.findViewById(R.id.tv_type);
        idleUntil(() -> "班级".contentEquals(type.getText()));
    }

    @Test
    public void circlesFoundByName() {
        // The search runs without a login; the token is emptied first.
        AppManager.get().setToken("");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class)
                .putExtra("type", SearchRecordActivity.SEARCH_CIRCLE).putExtra("searchKey", "读书");
        SearchResultActivity activity = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        RecyclerView list = ((RefreshRecyclerView) activity.findViewById(R.id.rrv_refresh_recycleview)).getRecyclerView();
        idleUntil(() -> list.getAdapter().getItemCount() > 0);
        // The result count matches the service's title search with no type, and the first result
        // is 读书会.
        assertEquals(circles(null, "读书").size(), list.getAdapter().getItemCount());
        assertEquals("读书会", name(list, 0));
    }
}
