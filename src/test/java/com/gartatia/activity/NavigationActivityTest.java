/*
 * Checks that the launcher hands over to the tab host, and that an incoming push lights the
 * unread-message marks. In the first test the launcher starts `NavigationActivity` and finishes
 * itself, the tab titles are checked in order, and selecting tab 3 leaves `NaviMineCenterFragment`
 * shown. The second test logs in and clears system messages so nothing is unread. It then delivers
 * a `UMessage` through `PushAgent` and waits for the home dot and the mine icon to change.
 */
package com.gartatia.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.gartatia.Accounts;
import com.gartatia.AppTestCase;
import com.gartatia.R;
import com.gartatia.fragment.NaviMineCenterFragment;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest extends AppTestCase {

    @Test
    public void launcherOpensTheTabsAndEachTabShowsItsPage() {
        AAMainVote3Activity launcher = Robolectric.buildActivity(AAMainVote3Activity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        NavigationActivity navigation = Robolectric.buildActivity(NavigationActivity.class, next).setup().get();
        TabLayout tabs = navigation.findViewById(R.id.tabs);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.append(tabs.getTabAt(i).getText()).append(' ');
        }
        // Each title is followed by a space, hence the trailing space.
        assertEquals("首页 社区 打卡 我的 ", titles.toString());

        tabs.getTabAt(3).select();
        idleFor(100);
        // Tab fragments stay added when hidden, so the shown one is the last one in the manager's
        // list that is not hidden.
        Fragment shown = null;
        for (Fragment f : navigation.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                shown = f;
            }
        }
        assertTrue(shown instanceof NaviMineCenterFragment);
    }

    @Test
    public void anArrivingPushShowsTheNewMessageDotOnHomeAndMine() {
        Accounts.login();
        // the welcome message read away: no unread message is left
        call("type", "1", "methodName", "app_clearSystemMsg");
        NavigationActivity navigation = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        ((TabLayout) navigation.findViewById(R.id.tabs)).getTabAt(3).select();
        // Gives the mine tab time to create its view and show its icon before it is looked up.
        idleFor(500);
        View dot = navigation.findViewById(R.id.v_msg_dot);
        ImageView mine = null;
        for (Fragment f : navigation.getSupportFragmentManager().getFragments()) {
            if (f instanceof NaviMineCenterFragment) {
                mine = f.getView().findViewById(R.id.iv_home_msg);
            }
        }
        assertEquals(View.GONE, dot.getVisibility());
        // Compares the resource the drawable was created from, read through its Robolectric
        // shadow.
        assertEquals(R.mipmap.message, shadowOf(mine.getDrawable()).getCreatedFromResId());

        // The push is delivered in-process; the dot's visibility is then polled.
        PushAgent.getInstance(RuntimeEnvironment.getApplication()).receive(new UMessage("你有一条新消息"));
        idleUntil(() -> dot.getVisibility() == View.VISIBLE);
        assertEquals(R.mipmap.message_hint, shadowOf(mine.getDrawable()).getCreatedFromResId());
    }
}
