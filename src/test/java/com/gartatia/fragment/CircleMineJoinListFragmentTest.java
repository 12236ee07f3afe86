/*
 * Fetches the first page of ten joined circles for one account from the service, opens the
 * joined-circles list, and waits until it shows at least as many rows. The first row must match
 * the first fetched circle in name and member count and hide its join button. Tapping it must open
 * CircleDetailActivity with that circle's id.
 */
package com.gartatia.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gartatia.AppTestCase;
import com.gartatia.R;
import com.gartatia.activity.CircleDetailActivity;
import com.gartatia.activity.CircleMineJoinListActivity;
import com.gartatia.base.AppManager;
import com.gartatia.model.AppFindJoinCircleListBean;
import com.gartatia.utils.Datas;
import com.telvivo.modulebase.gartatia.widget.RefreshRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The circles I am in, each opening its page.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleMineJoinListFragmentTest extends AppTestCase {

    @Test
    public void listsMyCircles() {
        loginAs("13800000002", "abc123");
        // Page 1 with pageSize 10 is the first page; the screen's first row is compared with it.
        List<AppFindJoinCircleListBean> mine = AppManager.get().getService().user_findjoinCircleList(Datas.paramsOf(
                "page", "1", "pageSize", "10", "token", AppManager.get().getToken(),
                "methodName", "user_findjoinCircleList")).blockingFirst().data();
        CircleMineJoinListActivity activity = Robolectric.buildActivity(CircleMineJoinListActivity.class).setup().get();
        RecyclerView list = ((RefreshRecyclerView) activity.findViewById(R.id.rrv_refresh_recycleview)).getRecyclerView();
        // The wait is for at least that many rows, not exactly that many, so a list that has
        // loaded more still passes.
        idleUntil(() -> list.getAdapter().getItemCount() >= mine.size());
        View first = row(list, 0);
        assertEquals(mine.get(0).name, ((TextView) first.findViewById(R.id.name)).getText().toString());
        // The member count shows as user_n followed by 人; a circle with 12 members reads 12人.
        assertEquals(mine.get(0).user_n + "人", ((TextView) first.findViewById(R.id.join_num)).getText().toString());
        // The list of one's own circles shows no join button.
        assertEquals(View.GONE, first.findViewById(R.id.btn_circle_join).getVisibility());
        first.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CircleDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(mine.get(0).id, detail.getIntExtra("circle_id", 0));
    }
}
