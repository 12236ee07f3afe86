/*
 * Builds AboutActivity through its full lifecycle and checks the screen: some view under the decor
 * view carries the text 关于我们, and tv_version reads 版本号 1.0, so this expected string must change
 * whenever the version shown does.
 */
package com.telvivo.modulebase.gartatia.activity;

import android.view.View;
import android.widget.TextView;

import com.gartatia.AppTestCase;
import com.telvivo.modulebase.gartatia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * About: the app's version.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest extends AppTestCase {

    @Test
    public void showsTheVersion() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        View root = about.getWindow().getDecorView();
        assertTrue(findText(root, "关于我们") != null);
        assertEquals("版本号 1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
    }
}
