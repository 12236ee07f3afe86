/*
 * Shows the dialog_punch_join_success message after joining. The main view is registered for
 * clicks once the dialog is visible, making the whole body the single tap target.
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
 * 加入成功
 */

public class PunchJoinSuccessDialog extends BaseDialog {

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = new AlertDialog.Builder(getContext())
                .setView(R.layout.dialog_punch_join_success)
                .create();

        // Hooking the show event here lets onShow register main only after the layout has been
        // inflated.
        d.setOnShowListener(this);
        return d;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);
        registerClickEvent(R.id.main);
    }
}
