package com.gartatia.updateApp;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;

import com.gartatia.AppTestCase;
import com.gartatia.activity.NavigationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update check that the navigation screen starts, against the backend's version 1.
 */
@RunWith(RobolectricTestRunner.class)
public class LanuchUpdateTest extends AppTestCase {

    private static void installedVersion(int code) {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(pkg);
        info.versionCode = code;
    }

    @Test
    public void newerVersionShowsTheUpdateDialog() {
        installedVersion(0);
        Robolectric.buildActivity(NavigationActivity.class).setup();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否升级到1.0版本？", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void sameVersionShowsNoDialog() {
        installedVersion(1);
        Robolectric.buildActivity(NavigationActivity.class).setup();
        idleFor(2000);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
