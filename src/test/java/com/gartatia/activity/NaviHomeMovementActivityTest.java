/*
 * Compares the home activity list with what the service returns for the same query, so expected
 * sizes and first names follow the server's data. `server` calls `app_activityList` with only
 * `sortType`, `activity_cla_id` and `activity_money` varying, and `firstName` reads the top
 * laid-out row. The test checks the hot sort, then a type filter picked in the popup, then a
 * combination that matches nothing.
 */
package com.gartatia.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gartatia.AppTestCase;
import com.gartatia.R;
import com.gartatia.base.AppManager;
import com.gartatia.model.AppActivityListBean;
import com.gartatia.utils.Datas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The activity list of the home page: its orders and the filter popup.
 */
@RunWith(RobolectricTestRunner.class)
public class NaviHomeMovementActivityTest extends AppTestCase {

    /**
     * Every other filter is sent as "0", the value the unfiltered count below also uses for type
     * and money.
     */
    private static List<AppActivityListBean.ActivityListBean> server(String sortType, String type, String money) {
        return AppManager.get().getService().app_activityList(Datas.paramsOf("page", "1", "pageSize", "10",
                "sortType", sortType, "activity_cla_id", type, "activity_age", "0", "activity_address", "0",
                "activity_money", money, "activity_time", "0", "methodName", "app_activityList")).blockingFirst().data().activityList;
    }

    private static String firstName(RecyclerView list) {
        return ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString();
    }

    /** Picks a label in the filter popup. */
    private static void pick(View popup, String label) {
        idleUntil(() -> findText(popup, label) != null);
        findText(popup, label).performClick();
    }

    @Test
    public void listSortsAndFilters() {
        AppManager.get().setToken("");
        NaviHomeMovementActivity activity = Robolectric.buildActivity(NaviHomeMovementActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        int all = server("", "0", "0").size();
        // Both the adapter count and laid-out children are awaited, because `firstName` reads
        // child 0.
        idleUntil(() -> list.getAdapter().getItemCount() == all && list.getChildCount() > 0);

        // The server's first result under sortType "2" must top the list once the hot sort is
        // tapped, with no row lost.
        String mostJoined = server("2", "0", "0").get(0).name;
        activity.findViewById(R.id.tv_sort_hot).performClick();
        idleUntil(() -> list.getChildCount() > 0 && mostJoined.equals(firstName(list)));
        assertEquals(all, list.getAdapter().getItemCount());

        // type 自然: only 湿地观鸟
        activity.findViewById(R.id.tv_filter).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // the finish button reads every group: the districts come from the server too
        idleUntil(() -> ((RecyclerView) popup.getContentView().findViewById(R.id.addressFilterGroup)).getAdapter() != null);
        pick(popup.getContentView(), "自然");
        popup.getContentView().findViewById(R.id.tv_finish).performClick();
        idleUntil(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        assertEquals("湿地观鸟", firstName(list));

        // a paid 科技 activity there is none
        activity.findViewById(R.id.tv_filter).performClick();
        pick(popup.getContentView(), "科技");
        pick(popup.getContentView(), "收费");
        popup.getContentView().findViewById(R.id.tv_finish).performClick();
        idleUntil(() -> list.getAdapter().getItemCount() == 0);
        // Confirms the same empty result on the server, so the empty list is not a load that
        // simply failed.
        assertEquals(0, server("2", "1", "2").size());
        // An empty result is announced with this toast.
        assertEquals("未找到任何结果", ShadowToast.getTextOfLatestToast());
    }
}
