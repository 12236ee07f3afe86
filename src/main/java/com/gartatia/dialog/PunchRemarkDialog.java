/*
 * Shows the dialog_punch_remark layout. After the dialog is displayed, it registers the remark
 * button and the close view with BaseDialog, which keeps the click handling.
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
 * 打卡备注
 */

public class PunchRemarkDialog extends BaseDialog {

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = new AlertDialog.Builder(getContext())
                .setView(R.layout.dialog_punch_remark)
                .create();

        // The show callback is needed because btn_remark and close come from a layout that exists
        // only once the dialog is created.
        d.setOnShowListener(this);
        return d;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);
        registerClickEvent(R.id.btn_remark, R.id.close);
    }
}
