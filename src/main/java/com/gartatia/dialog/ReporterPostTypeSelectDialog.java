/*
 * Builds a bottom-anchored dialog for picking a work type. When it is shown, three type views are
 * wired to BaseDialog, so a tap passes the chosen view to the listener and dismisses the dialog.
 * The listener always receives BUTTON_POSITIVE as which.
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
 * 作品类型选择
 */

public class ReporterPostTypeSelectDialog extends BaseDialog {

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = new AlertDialog.Builder(getContext(), R.style.BTTDialog)
                .setView(R.layout.dialog_reporter_post_type_select)
                .create();
        // Without this listener the type views would never be registered for clicks.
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
        // Only the three type views: the caller takes the clicked view's text as the type name.
        registerClickEvent(R.id.report, R.id.painting, R.id.photo);
    }
}
