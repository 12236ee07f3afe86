/*
 * Shows the pop_exit_circle_success layout after leaving a circle. It registers the single main
 * view for clicks once the dialog is displayed, so a tap anywhere on the content is handled
 * through BaseDialog.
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
 * 退出圈子 成功的提示
 */

public class CircleExitResultDialog extends BaseDialog {

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = new AlertDialog.Builder(getContext()).
                setView(R.layout.pop_exit_circle_success).
                create();
        // Routing the show event to this object is what triggers the onShow override and its click
        // registration.
        d.setOnShowListener(this);
        return d;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);
        registerClickEvent(R.id.main);
    }
}
