/*
 * Asks the user to confirm signing up for an activity. It uses a BTTDialog2-styled AlertDialog
 * with a fixed message and built-in buttons.
 */
package com.gartatia.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

import com.gartatia.R;
import com.gartatia.base.BaseDialog;

/**
 * 报名确认
 */

public class SignupMessageAlertDialog extends BaseDialog {

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = new AlertDialog.Builder(getContext(), R.style.BTTDialog2).
                setMessage("确认立即报名该活动？").
                setPositiveButton("确定", this).
                setNegativeButton("取消", null).
                create();
        d.setOnShowListener(this);
        return d;
    }
}
