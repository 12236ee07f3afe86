/*
 * Shows the dialog_punch_daka_target layout in a plain AlertDialog. Once displayed, it registers
 * only the main view for clicks, so any tap on the content goes to BaseDialog.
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
 * 打卡目标
 */

public class PunchDakaTargetDialog extends BaseDialog {

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = new AlertDialog.Builder(getContext())
                .setView(R.layout.dialog_punch_daka_target)
                .create();

        // Without this line, the onShow override below would not be called and nothing would be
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
