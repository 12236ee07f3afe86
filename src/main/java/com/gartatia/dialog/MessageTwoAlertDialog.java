/*
 * Shows the dialog_alert_message_two layout inside a BaseDialog-styled AlertDialog. Once visible,
 * it registers ok_btn and cancel_btn so both buttons reach BaseDialog's click handling.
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
 * 信息 提示
 */

public class MessageTwoAlertDialog extends BaseDialog {
    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = new AlertDialog.Builder(getContext(), R.style.BaseDialog).
                setView(R.layout.dialog_alert_message_two).
                create();
        // Registering this object as show listener is what lets onShow attach the button clicks
        // after the layout is inflated.
        d.setOnShowListener(this);
        return d;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);
        registerClickEvent(R.id.ok_btn, R.id.cancel_btn);
    }
}
