/*
 * Shows the dialog_post_reporter_auth_intercept prompt. After display, it registers the close and
 * auth views, and the click handling stays with BaseDialog since this class overrides no click
 * method.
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
 * 发布者认证  拦截提示
 */

public class ReporterAuthInterceptDialog extends BaseDialog {

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = new AlertDialog.Builder(getContext())
                .setView(R.layout.dialog_post_reporter_auth_intercept)
                .create();

        // Setting this object as the show listener defers view registration until the inflated
        // layout is available.
        d.setOnShowListener(this);
        return d;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);
        registerClickEvent(R.id.close, R.id.auth);
    }
}
