/*
 * Shows the dialog_circle_add_success layout as an AlertDialog. Once it appears, only the main
 * view is registered for clicks, so the whole content area is the one clickable target.
 */
package com.gartatia.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

import com.gartatia.R;
import com.gartatia.base.BaseDialog;

/**
 * 圈子添加结果
 */

public class CircleAddResultDialog extends BaseDialog {

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = new AlertDialog.Builder(getContext()).
                setView(R.layout.dialog_circle_add_success).
                create();
        // Without this listener, onShow would never run and main would never be passed to
        // registerClickEvent.
        d.setOnShowListener(this);
        return d;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);
        registerClickEvent(R.id.main);
    }
}
