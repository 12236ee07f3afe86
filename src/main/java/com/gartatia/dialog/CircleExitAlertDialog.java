/*
 * Builds a two-button exit prompt from the pop_exit_circle layout. After the dialog is shown, it
 * registers ok_btn and cancel_btn, and click handling stays with BaseDialog because this class
 * overrides no click method.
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
 * 退出圈子
 */

public class CircleExitAlertDialog extends BaseDialog {

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = new AlertDialog.Builder(getContext()).
                setView(R.layout.pop_exit_circle).
                create();
        d.setOnShowListener(this);
        return d;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);
        // The ids are registered here, not in onCreateDialog, because a layout given to
        // setView(int) is inflated only once the dialog itself is created.
        registerClickEvent(R.id.ok_btn, R.id.cancel_btn);
    }
}
