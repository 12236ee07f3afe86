/*
 * Robolectric test for FeedbackActivity: whitespace-only text is refused with a toast and the
 * screen stays open, while trimmed text is returned as the screen's result.
 */
package com.gartatia.fragment;

import android.app.Activity;
import android.widget.TextView;

import com.gartatia.AppTestCase;
import com.gartatia.R;
import com.gartatia.activity.FeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Writing feedback: an empty text is refused, a text goes back to the screen that sends it.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackFragmentTest extends AppTestCase {

    @Test
    public void theWrittenTextGoesBack() {
        // Needs no login, because the text is only returned to the caller, not sent to the
        // service.
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        assertEquals("意见反馈", feedback.getTitle().toString());
        TextView content = feedback.findViewById(R.id.content);
        // Spaces alone count as empty.
        content.setText("   ");
        shadowOf(feedback).clickMenuItem(R.id.action_send);
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        content.setText(" 页面很好看 ");
        shadowOf(feedback).clickMenuItem(R.id.action_send);
        assertTrue(feedback.isFinishing());
        // The result carries the trimmed text under "content".
        assertEquals(Activity.RESULT_OK, shadowOf(feedback).getResultCode());
        assertEquals("页面很好看", shadowOf(feedback).getResultIntent().getStringExtra("content"));
    }
}
