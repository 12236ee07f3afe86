/*
 * Asks the user to confirm clearing messages. It uses a BTTDialog2-styled AlertDialog with
 * built-in buttons instead of a custom layout.
 */
package com.gartatia.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

import com.gartatia.R;
import com.gartatia.base.BaseDialog;

/**
 * 清空消息
 */

public class ClearMessageAlertDialog extends BaseDialog {

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = new AlertDialog.Builder(getContext(), R.style.BTTDialog2).
                setMessage("确认要清除消息吗？").
                setPositiveButton("确定", this).
                setNegativeButton("取消", null).
                create();
        d.setOnShowListener(this);
        return d;
    }
}
