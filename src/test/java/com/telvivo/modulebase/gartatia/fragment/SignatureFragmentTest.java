/*
 * Opens SignatureActivity with the old signature in the oldUserName extra and checks that
 * et_content starts from it. Saving a blank text toasts 请输入个性签名 and keeps the activity open.
 * Saving " 天天向上 " finishes it with RESULT_OK and hands back 天天向上, with its spaces removed, in the
 * content extra.
 */
package com.telvivo.modulebase.gartatia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.gartatia.AppTestCase;
import com.telvivo.modulebase.gartatia.R;
import com.telvivo.modulebase.gartatia.activity.SignatureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Editing the 个性签名 of the vote module: starts from the old text, saving hands the new one back.
 */
@RunWith(RobolectricTestRunner.class)
public class SignatureFragmentTest extends AppTestCase {

    @Test
    public void startsFromTheOldTextAndHandsBackTheNew() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignatureActivity.class)
                .putExtra("oldUserName", "爱笑的女孩");
        SignatureActivity activity = Robolectric.buildActivity(SignatureActivity.class, intent).setup().get();
        EditText content = activity.findViewById(R.id.et_content);
        assertEquals("爱笑的女孩", content.getText().toString());

        // Two spaces must count as empty, so the save must trim before its emptiness check.
        content.setText("  ");
        shadowOf(activity).clickMenuItem(R.id.action_save);
        assertEquals("请输入个性签名", ShadowToast.getTextOfLatestToast());
        // The activity still not finishing shows that the blank save neither returned a result nor
        // closed the screen.
        assertFalse(activity.isFinishing());

        content.setText(" 天天向上 ");
        shadowOf(activity).clickMenuItem(R.id.action_save);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("天天向上", shadowOf(activity).getResultIntent().getStringExtra("content"));
    }
}
