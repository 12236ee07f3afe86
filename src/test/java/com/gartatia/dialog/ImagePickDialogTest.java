/*
 * Walks the picture flow for a new group post. The add button opens a dialog, and its album entry
 * starts ImagePickerActivity for a result. That result is fed back to the post screen, whose
 * picture list must then hold two more items than before.
 */
package com.gartatia.dialog;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.gartatia.AppTestCase;
import com.gartatia.R;
import com.gartatia.activity.GroupPostActivity;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePickerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Picking pictures for a new post: the add button, the pick dialog's album entry, the picker, and
 * the post's picture list.
 */
@RunWith(RobolectricTestRunner.class)
public class ImagePickDialogTest extends AppTestCase {

    /**
     * A fresh folder per test, holding the picture files for the picker.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void pickedPicturesReachThePostsPictureList() throws Exception {
        // The two files named here account for the two extra items expected at the end.
        pictures(folder.getRoot(), "a.png", "b.png");
        loginAs("13800000001", "123456");
        GroupPostActivity post = Robolectric.buildActivity(GroupPostActivity.class).setup().get();
        RecyclerView pictures = post.findViewById(R.id.fileList);
        // Counted before picking, so the check adds two to whatever the list starts with.
        int before = pictures.getAdapter().getItemCount();

        post.findViewById(R.id.add).performClick();
        idleFor(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.album).performClick();
        // The pick is started for a result, so it is read together with its request intent.
        ShadowActivity.IntentForResult pick = shadowOf(post).getNextStartedActivityForResult();
        assertEquals(ImagePickerActivity.class.getName(), pick.intent.getComponent().getClassName());

        Activity picker = Robolectric.buildActivity(ImagePickerActivity.class, pick.intent).setup().get();
        // No selection is made in the picker, so its result is read right after setup.
        Intent picked = shadowOf(picker).getResultIntent();
        // Hands the picker's result back to the post screen as if the picker had returned.
        shadowOf(post).receiveResult(pick.intent, shadowOf(picker).getResultCode(), picked);
        idleFor(100);
        assertEquals(before + 2, pictures.getAdapter().getItemCount());
    }
}
