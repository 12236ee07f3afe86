/*
 * Builds a bottom-anchored share dialog with several share targets plus copy and report. Once it
 * is shown, each id that exists in the layout forwards its click, with the view, to the BaseDialog
 * listener, and then the dialog closes.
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
 * 分享
 */

public class ShareSelectDialog extends BaseDialog {

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = new AlertDialog.Builder(getContext(), R.style.BTTDialog)
                .setView(R.layout.dialog_share_select)
                .create();
        // Click registration happens in onShow, which this listener triggers.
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
        registerClickEvent(R.id.weixin, R.id.weixin_q, R.id.qq, R.id.qzone, R.id.sina, R.id.copy, R.id.report);
    }
}
