/*
 * Shows the dialog_movement_join_activity form and registers its submit button once displayed.
 * Both click paths are overridden to forward to mClickListener, if one is set, without dismissing
 * the dialog. A view click is reported as BUTTON_POSITIVE together with the clicked view, while a
 * dialog button click is reported with no view.
 */
package com.gartatia.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.gartatia.R;
import com.gartatia.base.BaseDialog;

/**
 * 活动信息填写
 */

public class MovementJoinActivityDialog extends BaseDialog {


    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = new AlertDialog.Builder(getContext())
                .setView(R.layout.dialog_movement_join_activity)
                .create();
        d.setOnShowListener(this);
        return d;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);
        registerClickEvent(R.id.btn_submit_save);
    }

    @Override
    public void onClick(View v) {
        // Whichever registered view was tapped, the listener receives BUTTON_POSITIVE plus that
        // view and the current dialog. The dialog stays open; closing it is left to the listener.
        if (mClickListener != null)
            mClickListener.onClick(getDialog(), v, DialogInterface.BUTTON_POSITIVE);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dialog-level clicks keep their original which value but carry a null view. The listener
        // can tell them apart from submit taps by that null.
        if (mClickListener != null)
            mClickListener.onClick(dialog, null, which);
    }

}
