/*
 * Shows the dialog_activity_join_info_need layout in a plain AlertDialog. Once the dialog is on
 * screen, it registers the tv_btn and close views with BaseDialog's click registration.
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
 * 缺少活动参与信息
 */

public class ActivityJoinNeedInfoDialog extends BaseDialog {

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = new AlertDialog.Builder(getContext())
                .setView(R.layout.dialog_activity_join_info_need)
                .create();
        // The dialog reports its own show event, so the onShow override below runs only after the
        // layout's views exist.
        d.setOnShowListener(this);
        return d;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);
        registerClickEvent(R.id.tv_btn, R.id.close);
    }
}
