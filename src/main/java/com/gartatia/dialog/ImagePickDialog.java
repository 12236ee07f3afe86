/*
 * Offers a bottom-anchored choice between album, camera and cancel for adding images. The current
 * selection and a cap arrive in the arguments. Each choice first checks the selection against the
 * cap. If there is room, it launches the ImagePicker library from the parent fragment with the
 * existing selection preloaded. Every click ends by dismissing this dialog, whichever path it
 * took.
 */
package com.gartatia.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.gartatia.R;
import com.gartatia.base.BaseDialog;
import com.gartatia.utils.Intents;
import com.gartatia.utils.Msgs;
import com.nguyenhoanglam.imagepicker.model.Image;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePicker;

import java.util.ArrayList;

/**
 * 图片拍照
 */

public class ImagePickDialog extends BaseDialog {

    /**
     * The default cap of 9 applies when there are no arguments, or when they carry no imgLimit
     * entry.
     */
    private int limit = 9;
    /**
     * 选择的图片
     */
    private ArrayList<Image> mSelectedItems;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Images already picked come in under the "img" key. A missing entry becomes an empty
        // list, so the size checks in onClick never meet null.
        mSelectedItems = (ArrayList<Image>) Intents.getSerialData(args, "img");
        if (mSelectedItems == null)
            mSelectedItems = new ArrayList<>();
        // With null arguments the limit stays at 9. Otherwise imgLimit overrides it, still falling
        // back to 9.
        if (args != null)
            limit = args.getInt("imgLimit", 9);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = new AlertDialog.Builder(getContext(), R.style.BTTDialog)
                .setView(R.layout.dialog_image_pick)
                .create();
        d.setOnShowListener(this);
        Window w = d.getWindow();
        if (w != null) {
            // Bottom gravity makes the option sheet sit at the foot of the screen instead of the
            // centre.
            w.setGravity(Gravity.BOTTOM);
        }
        return d;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Clicks on all three options, including cancel, arrive at onClick below.
        registerClickEvent(R.id.album, R.id.camera, R.id.cancel);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.album:
                // Uses >= so a full selection is blocked before the picker opens. For example,
                // with limit 9 and 9 images chosen, the toast shows and the dialog closes at once.
                if (mSelectedItems.size() >= limit) {
                    Msgs.shortToast(getContext(), "图片数量已超过限制，请删除再添");
                    dismiss();
                    return;
                }
                // The picker is started from the parent fragment rather than from this dialog.
                // setMaxSize(limit) caps the total selection, and the existing items are passed
                // back in as already selected.
                ImagePicker.with(getParentFragment())
                        .setFolderMode(true)
                        .setShowCamera(true)
                        .setMultipleMode(true)
                        .setFolderTitle("文件夹")
                        .setImageTitle("图片")
                        .setDoneTitle("完成")
                        .setSavePath("XQ")
                        .setSelectedImages(mSelectedItems)
                        .setMaxSize(limit)
                        .start();
                break;
            case R.id.camera:
                if (mSelectedItems.size() >= limit) {
                    Msgs.shortToast(getContext(), "图片数量已超过限制，请删除再添");
                    dismiss();
                    return;
                }
                // The camera path reuses the same guard, then opens a single-shot, camera-only
                // picker with the current selection attached.
                ImagePicker.with(getParentFragment())
                        .setFolderMode(true)
                        .setMultipleMode(false)
                        .setCameraOnly(true)
                        .setSelectedImages(mSelectedItems)
                        .setFolderTitle("文件夹")
                        .setImageTitle("图片")
                        .setDoneTitle("完成")
                        .setSavePath("XQ")
                        .start();
                break;
        }
        // Reached after album, camera or cancel. Only the over-limit branches dismiss earlier,
        // returning before this line.
        dismiss();
    }

}
