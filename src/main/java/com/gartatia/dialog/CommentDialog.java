/*
 * Builds a bottom-anchored dialog offering reply, delete and report on a comment. When it is
 * shown, those three views are wired to BaseDialog, so one tap passes the view to the listener and
 * closes the dialog.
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
 * 评论操作：回复、删除、举报
 */

public class CommentDialog extends BaseDialog {

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = new AlertDialog.Builder(getContext(), R.style.BTTDialog)
                .setView(R.layout.dialog_comment)
                .create();
        // Needed because the action views are only looked up in onShow.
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
        registerClickEvent(R.id.reply, R.id.delete, R.id.report);
    }
}
