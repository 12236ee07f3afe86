package com.gartatia.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.view.View;

/**
 * A dialog whose clicks go to one BaseDialog.OnClickListener: registered views report the view,
 * dialog buttons and list items report which. Either closes the dialog.
 */
public abstract class BaseDialog extends DialogFragment implements DialogInterface.OnShowListener,
        DialogInterface.OnClickListener, View.OnClickListener {

    public interface OnClickListener {
        void onClick(DialogInterface dialog, View v, int which);
    }

    public interface OnShowListener {
        void onShow(DialogInterface dialog);
    }

    public interface OnDismisListener {
        void onDismiss(DialogInterface dialog);
    }

    protected OnClickListener mClickListener;
    private OnShowListener mShowListener;
    private OnDismisListener mDismisListener;
    private boolean mViewDestroyed;

    public void setOnClickListener(OnClickListener listener) {
        mClickListener = listener;
    }

    public void setOnShowListener(OnShowListener listener) {
        mShowListener = listener;
    }

    public void setOnDismisListener(OnDismisListener listener) {
        mDismisListener = listener;
    }

    /**
     * Call from onShow: the dialog's views exist only once it is shown.
     */
    protected void registerClickEvent(int... ids) {
        Dialog dialog = getDialog();
        for (int id : ids) {
            View v = dialog.findViewById(id);
            if (v != null) {
                v.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        if (mShowListener != null) {
            mShowListener.onShow(dialog);
        }
    }

    @Override
    public void onClick(View v) {
        if (mClickListener != null) {
            mClickListener.onClick(getDialog(), v, DialogInterface.BUTTON_POSITIVE);
        }
        dismiss();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (mClickListener != null) {
            mClickListener.onClick(dialog, null, which);
        }
        dismiss();
    }

    @Override
    public void onStart() {
        mViewDestroyed = false;
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        mViewDestroyed = true;
        super.onDestroyView();
    }

    /**
     * Not reported when the dialog only goes with its host (the host is being torn down).
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mDismisListener != null && !mViewDestroyed) {
            mDismisListener.onDismiss(dialog);
        }
    }
}
