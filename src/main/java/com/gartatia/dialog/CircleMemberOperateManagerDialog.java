/*
 * Builds a bottom-anchored dialog with a manager's member actions, delete and not-allow-join. On
 * show, the two ids are hooked to BaseDialog, which reports the tapped view to the listener and
 * dismisses. An id missing from the layout is skipped.
 */
package com.gartatia.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.Window;

import com.gartatia.R;
import com.gartatia.base.BaseDialog;

/**
 * 圈子-管理员的成员操作
 */

public class CircleMemberOperateManagerDialog extends BaseDialog {

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = new AlertDialog.Builder(getContext(), R.style.BTTDialog)
                .setView(R.layout.dialog_circle_member_operate_manager)
                .create();
        // onShow is the only place the click handlers are attached, so this listener is required.
        d.setOnShowListener(this);
        Window w = d.getWindow();
        if (w != null) {
            w.setGravity(Gravity.BOTTOM);
        }
        return d;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);
        registerClickEvent(R.id.delete_memeber, R.id.not_allow_join);
    }
}
