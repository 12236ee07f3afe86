/*
 * Presents a bottom-anchored single-choice list. Its entries are read from the "entities" argument
 * in onCreate and handed to onCreateDialog. A tapped row is reported to this dialog's
 * DialogInterface.OnClickListener with the row index as the which value.
 */
package com.gartatia.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.Window;

import com.gartatia.R;
import com.gartatia.base.BaseDialog;

/**
 * 列表单选
 */

public class ListDialog extends BaseDialog {

    private CharSequence[] mContents;
    private Bundle mArgs;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mArgs = getArguments();
        // Arguments must be set before the dialog is created; getArguments returning null would
        // fail on this line.
        mContents = mArgs.getCharSequenceArray("entities");
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = new AlertDialog.Builder(getContext(), R.style.BTTDialog)
                .setSingleChoiceItems(mContents, -1, this)
                .create();
        Window w = d.getWindow();
        if (w != null) {
            // The window gets the app foreground colour as its background and is pinned to the
            // bottom of the screen.
            w.setBackgroundDrawableResource(R.color.app_color_foreground);
            w.setGravity(Gravity.BOTTOM);
        }
        return d;
    }
}
