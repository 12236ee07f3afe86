/*
 * Runs the update check that NavigationActivity starts, with the installed versionCode set through
 * Robolectric's package manager shadow before the activity is built. With code 0 the test expects
 * the dialog asking to upgrade to 1.0, presses its positive button and reads the downloaded APK
 * from the activity's external cache dir. With code 1 it idles and expects no dialog at all.
 */
package com.gartatia.updateApp;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.gartatia.AppTestCase;
import com.gartatia.activity.NavigationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update check that the navigation screen starts, against the backend's version 1.
 */
@RunWith(RobolectricTestRunner.class)
public class LanuchUpdateTest extends AppTestCase {

    /**
     * Changes in place the PackageInfo the shadow package manager holds for this app, so the app
     * reads the new code when it checks its version; it must run before the activity is built.
     */
    private static void installedVersion(int code) {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(pkg);
        info.versionCode = code;
    }

    @Test
    public void newerVersionShowsTheUpdateDialogAndDownloadsIt() throws Exception {
        installedVersion(0);
        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否升级到1.0版本？", shadowOf(dialog).getTitle().toString());

        // 升级 downloads the new version from the backend and hands it to the installer
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The install intent is looked up only after the dialog closes. Its data's last path
        // segment names the file inside getExternalCacheDir, which must hold exactly the text
        // served for version 1.0.
        idleUntil(() -> !dialog.isShowing());
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(activity.getExternalCacheDir(), install.getData().getLastPathSegment());
        assertEquals("gartatia 1.0", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void sameVersionShowsNoDialog() {
        // 1 is the backend's version, so there is nothing newer and no dialog may appear even
        // after 2000 ms of idling.
        installedVersion(1);
        Robolectric.buildActivity(NavigationActivity.class).setup();
        idleFor(2000);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
