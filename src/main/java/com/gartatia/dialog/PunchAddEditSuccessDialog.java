/*
 * Shows the dialog_punch_add_edit_success confirmation after an add or edit. When it appears, it
 * registers the main view so the whole content handles taps through BaseDialog.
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
 * 添加/编辑成功
 */

public class PunchAddEditSuccessDialog extends BaseDialog {

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = new AlertDialog.Builder(getContext())
                .setView(R.layout.dialog_punch_add_edit_success).
                        create();

        // The show listener is required for onShow to run. Until then the main view is not
        // registered.
        d.setOnShowListener(this);

        return d;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);
        registerClickEvent(R.id.main);
    }
}
