/*
 * Builds a bottom-anchored dialog that combines share targets with post management: delete,
 * essence and recommend. On show, all ten ids are wired to BaseDialog; ids absent from the layout
 * are skipped, and any tap reports the view and closes the dialog.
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
 * 帖子分享及管理：删除、精华、推荐
 */

public class ShareSelectPostDialog extends BaseDialog {

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = new AlertDialog.Builder(getContext(), R.style.BTTDialog)
                .setView(R.layout.dialog_share_select_post)
                .create();
        // The action views only exist once the dialog is shown, so registration waits for onShow.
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
        registerClickEvent(R.id.weixin, R.id.weixinq, R.id.qq, R.id.qzone, R.id.weibo, R.id.copy, R.id.report,
                R.id.delete, R.id.essence, R.id.recommend);
    }
}
