/*
 * Shows the dialog_circle_memeber_opera_transfer layout for handing a member role over. After
 * display, it registers the title and the two buttons with BaseDialog, which keeps the click
 * handling.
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
 * 圈子-成员操作 转让
 */

public class CircleMemberOperaterTransferDialog extends BaseDialog {

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = new AlertDialog.Builder(getContext()).
                setView(R.layout.dialog_circle_memeber_opera_transfer).
                create();
        d.setOnShowListener(this);
        return d;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);
        // Unlike the plain member-operation alert, no tv_bref view is registered here; only the
        // title and the two buttons take part.
        registerClickEvent(R.id.tv_title, R.id.ok_btn, R.id.cancel_btn);
    }
}
