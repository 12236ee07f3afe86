package com.gartatia.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import com.gartatia.AppTestCase;
import com.gartatia.R;
import com.gartatia.fragment.NaviMineCenterFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        assertEquals("首页 社区 打卡 我的 ", titles.toString());

        tabs.getTabAt(3).select();
        idleFor(100);
        Fragment shown = null;
        for (Fragment f : navigation.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                shown = f;
            }
        }
        assertTrue(shown instanceof NaviMineCenterFragment);
    }
}
