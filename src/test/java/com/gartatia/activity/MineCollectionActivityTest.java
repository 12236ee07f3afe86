/*
 * Sets up collections through the service, opens the collection screen and finds rows across its
 * three tabs by their text with Rows.withText. collect() sends a collect call, and collectedBase()
 * reads the first collected base back so like counts can be compared with the server. The second
 * test covers two ways a detail page reports an un-collect: the activity detail through its
 * result, and the base detail when it is destroyed.
 */
package com.gartatia.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.CheckBox;

import com.gartatia.AppTestCase;
import com.gartatia.Accounts;
import com.gartatia.R;
import com.gartatia.Rows;
import com.gartatia.base.AppManager;
import com.gartatia.model.UserMyCollectBean;
import com.gartatia.utils.Datas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My collections: the collected activity, base and video, one tab each, opening their details;
 * a base can be liked from its row; what is un-collected in its detail leaves the list.
 */
@RunWith(RobolectricTestRunner.class)
public class MineCollectionActivityTest extends AppTestCase {

    /**
     * One helper serves activity, base and video collections because the caller supplies the
     * method name; the id and type are passed as given.
     */
    private static void collect(String method, String id, String type) {
        call("id", id, "type", type, "methodName", method);
    }

    /**
     * Reads page 1 of type 2 and takes index 0, so the base collected in the test must be first.
     * List.get throws if nothing is collected.
     */
    private static UserMyCollectBean.ListBean collectedBase() {
        return AppManager.get().getService().user_myCollect(Datas.paramsOf("token", AppManager.get().getToken(),
                "type", "2", "page", "1", "pageSize", "10", "methodName", "user_myCollect")).blockingFirst().data().dataList.get(0);
    }

    @Test
    public void eachTabListsWhatICollectedAndOpensIt() {
        System.setProperty("gartatia.location.latitude", "31.81");
        System.setProperty("gartatia.location.longitude", "119.97");
        Accounts.login();
        collect("user_collectActivity", "2", "1");
        collect("user_collectBase", "1", "0");
        collect("user_collectVedio", "1", "1");
        int likes = collectedBase().like_number;

        MineCollectionActivity activity = Robolectric.buildActivity(MineCollectionActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        TabLayout tabs = activity.findViewById(R.id.tabBar);
        assertEquals("活动", tabs.getTabAt(0).getText());
        assertEquals("基地", tabs.getTabAt(1).getText());
        assertEquals("视听", tabs.getTabAt(2).getText());
        // Waits for one row from each tab before any click.
        idleUntil(() -> Rows.withText(root, "湿地观鸟") != null && Rows.withText(root, "青少年科技馆") != null
                && Rows.withText(root, "第1集 种子的旅行") != null);

        Rows.withText(root, "湿地观鸟").performClick();
        Intent movement = shadowOf(activity).getNextStartedActivity();
        assertEquals(MovementDetailActivity.class.getName(), movement.getComponent().getClassName());
        // The activity detail receives its id as an int, while the base and video details below
        // receive string ids.
        assertEquals(2, movement.getIntExtra("id", 0));

        View base = Rows.withText(root, "青少年科技馆");
        CheckBox like = base.findViewById(R.id.ckb_like);
        like.performClick();
        idleUntil(like::isChecked);
        // The like label starts with the new count followed by " / ": 12 likes before the tap
        // gives "13 / ".
        assertTrue(like.getText().toString().startsWith((likes + 1) + " / "));
        assertEquals(likes + 1, collectedBase().like_number);
        base.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseJidiDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("id"));

        Rows.withText(root, "第1集 种子的旅行").performClick();
        // The video detail's intent is looked up on the application's shadow, not the activity's,
        // so that is where this start is recorded.
        Intent video = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AvVideoDetailActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("1", video.getStringExtra("id"));
    }

    @Test
    public void unCollectingInADetailDropsItsRow() {
        System.setProperty("gartatia.location.latitude", "31.81");
        System.setProperty("gartatia.location.longitude", "119.97");
        Accounts.login();
        collect("user_collectActivity", "2", "1");
        collect("user_collectBase", "1", "0");
        MineCollectionActivity activity = Robolectric.buildActivity(MineCollectionActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        idleUntil(() -> Rows.withText(root, "湿地观鸟") != null && Rows.withText(root, "青少年科技馆") != null);

        Rows.withText(root, "湿地观鸟").performClick();
        // Here the detail is started for a result, which is how the list learns of the un-collect.
        ShadowActivity.IntentForResult movement = shadowOf(activity).getNextStartedActivityForResult();
        MovementDetailActivity detail = Robolectric.buildActivity(MovementDetailActivity.class, movement.intent).setup().get();
        uncollect(detail.findViewById(R.id.collect));
        // The detail's result is delivered by hand, because the two activities are built
        // separately.
        shadowOf(activity).receiveResult(movement.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        idleUntil(() -> Rows.withText(root, "湿地观鸟") == null);

        Rows.withText(root, "青少年科技馆").performClick();
        ActivityController<BaseJidiDetailActivity> base = Robolectric.buildActivity(BaseJidiDetailActivity.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).setup();
        uncollect(base.get().findViewById(R.id.collect));
        // The base detail's result is not delivered with receiveResult; the row is expected to
        // disappear after the detail is paused, stopped and destroyed.
        base.pause().stop().destroy();
        idleUntil(() -> Rows.withText(root, "青少年科技馆") == null);
    }

    /**
     * Waits for the box to load as checked, unticks it, then waits until it settles unchecked.
     */
    private static void uncollect(CheckBox collected) {
        idleUntil(collected::isChecked);
        collected.performClick();
        idleUntil(() -> !collected.isChecked());
    }
}
