/*
 * Opens a user's publications screen without a token, for uid "2" and with a title extra. It
 * checks that the title comes from the extra, and that selecting the second tab shows both of that
 * user's audio and video entries.
 */
package com.gartatia.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.gartatia.AppTestCase;
import com.gartatia.R;
import com.gartatia.base.AppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * A user's publications: the audio and video they published.
 */
@RunWith(RobolectricTestRunner.class)
public class ReporterPubActivityTest extends AppTestCase {

    @Test
    public void aUsersAudioAndVideo() {
        AppManager.get().setToken("");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReporterPubActivity.class)
                .putExtra("uid", "2").putExtra("title", "他的发布");
        ReporterPubActivity activity = Robolectric.buildActivity(ReporterPubActivity.class, intent).setup().get();
        assertEquals("他的发布", activity.getTitle().toString());
        TabLayout tabs = activity.findViewById(R.id.tabBar);
        assertEquals("视听", tabs.getTabAt(1).getText().toString());
        // The tab must be selected before the search, since its entries are only expected once it
        // is shown. The first entry is waited for and the second then checked.
        tabs.getTabAt(1).select();
        View root = activity.getWindow().getDecorView();
        idleUntil(() -> findText(root, "我的小实验") != null);
        assertNotNull(findText(root, "朗读《春晓》"));
    }
}
