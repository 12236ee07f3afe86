/*
 * Logs in as a circle member and fetches circle 1's first page of announcements straight from the
 * service. It then opens NoticeListActivity for the same circle and waits until the list holds as
 * many rows as that fetch returned. The first row must be the pinned 家长会通知 with its pin flag
 * visible, and the second row's flag must be gone.
 */
package com.telvivo.modulebase.gartatia.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gartatia.AppTestCase;
import com.gartatia.R;
import com.gartatia.base.AppManager;
import com.gartatia.model.UserfindCircleAnnounceBean;
import com.gartatia.utils.Datas;
import com.telvivo.modulebase.gartatia.activity.NoticeListActivity;
import com.telvivo.modulebase.gartatia.widget.RefreshRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The announcements a member of a circle reads, pinned ones first.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeListFragmentTest extends AppTestCase {

    @Test
    public void showsTheCirclesAnnouncementsPinnedFirst() {
        loginAs("13800000002", "abc123");
        // blockingFirst makes the request synchronous on the test thread. Its parameters (page 1,
        // size 10, the login token, circle 1) must match what the screen asks for, or the awaited
        // row count would differ and the wait would not end.
        List<UserfindCircleAnnounceBean.AnnounceListBean> notices = AppManager.get().getService().user_findCircleAnnounce(
                Datas.paramsOf("page", "1", "pageSize", "10", "token", AppManager.get().getToken(), "circle_id", "1",
                        "methodName", "user_findCircleAnnounce")).blockingFirst().data().announce_list;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoticeListActivity.class).putExtra("circleId", "1");
        NoticeListActivity activity = Robolectric.buildActivity(NoticeListActivity.class, intent).setup().get();
        RecyclerView rows = ((RefreshRecyclerView) activity.findViewById(R.id.rrv_refresh_recycleview)).getRecyclerView();
        idleUntil(() -> rows.getAdapter().getItemCount() == notices.size());
        View first = row(rows, 0);
        assertEquals("家长会通知", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_stick_flag).getVisibility());
        assertEquals(View.GONE, row(rows, 1).findViewById(R.id.tv_stick_flag).getVisibility());
    }
}
