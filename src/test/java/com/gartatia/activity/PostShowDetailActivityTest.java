/*
 * Opens PostShowDetailActivity for post id "3" with the token cleared. It checks the first list
 * item, the header, against the post and its activity: title, summary, content ending and two
 * pictures. It then checks that tapping the activity part starts MovementDetailActivity with int
 * id 1.
 */
package com.gartatia.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gartatia.AppTestCase;
import com.gartatia.R;
import com.gartatia.base.AppManager;
import com.gartatia.widget.ExpandableRefreshRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An I-show post: the post with its activity, which opens from there.
 */
@RunWith(RobolectricTestRunner.class)
public class PostShowDetailActivityTest extends AppTestCase {

    @Test
    public void showsThePostWithItsActivity() {
        AppManager.get().setToken("");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostShowDetailActivity.class).putExtra("id", "3");
        PostShowDetailActivity activity = Robolectric.buildActivity(PostShowDetailActivity.class, intent).setup().get();
        RecyclerView list = ((ExpandableRefreshRecyclerView) activity.findViewById(R.id.srl)).getRecyclerView();
        // The header is the first adapter item, so any item at all means the post has loaded.
        idleUntil(() -> list.getAdapter().getItemCount() > 0);
        View header = row(list, 0);
        assertEquals("I秀场", activity.getTitle().toString());
        // Only the end of the content is compared, so the test allows text placed before the
        // activity name.
        assertTrue(((TextView) header.findViewById(R.id.content)).getText().toString().endsWith("科技馆探秘活动秀"));
        assertEquals("科技馆探秘", ((TextView) header.findViewById(R.id.title)).getText().toString());
        assertEquals("科技", ((TextView) header.findViewById(R.id.summary)).getText().toString());
        // The header holds a nested picture list, which is expected to have two items.
        assertEquals(2, ((RecyclerView) header.findViewById(R.id.imgList)).getAdapter().getItemCount());

        header.findViewById(R.id.actiPart).performClick();
        Intent movement = shadowOf(activity).getNextStartedActivity();
        assertEquals(MovementDetailActivity.class.getName(), movement.getComponent().getClassName());
        // The activity id is read as an int extra; 0 would come back if it were absent.
        assertEquals(1, movement.getIntExtra("id", 0));
    }
}
