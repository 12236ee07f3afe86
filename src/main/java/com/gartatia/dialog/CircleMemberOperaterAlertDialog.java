/*
 * Shows the dialog_circle_memeber_opera_alert layout for a member operation. When shown, it
 * registers four views with BaseDialog: the title, the brief text and both buttons. No click
 * method is overridden here.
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
 * 圈子-成员操作
 */

public class CircleMemberOperaterAlertDialog extends BaseDialog {

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = new AlertDialog.Builder(getContext()).
                setView(R.layout.dialog_circle_memeber_opera_alert).
                create();
        d.setOnShowListener(this);
        return d;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);
        // The title and brief text are registered alongside ok_btn and cancel_btn, so taps on
        // those labels also reach BaseDialog's click handling, not just the buttons.
        registerClickEvent(R.id.tv_title, R.id.tv_bref, R.id.ok_btn, R.id.cancel_btn);
    }
}
