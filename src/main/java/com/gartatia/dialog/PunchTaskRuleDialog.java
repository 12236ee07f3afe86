/*
 * Shows the dialog_punch_task_rule layout describing task rules. Once it is shown, only the main
 * view is registered, so tapping anywhere on the content is handled by BaseDialog.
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
 * 规则  -- 打卡任务
 */

public class PunchTaskRuleDialog extends BaseDialog {

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = new AlertDialog.Builder(getContext())
                .setView(R.layout.dialog_punch_task_rule)
                .create();

        // This listener is what makes the onShow override run and register main.
        d.setOnShowListener(this);
        return d;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);
        registerClickEvent(R.id.main);
    }
}
