package com.github.evderel.alphaslidebar;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard shows or hides, by watching how much of the root view stays
 * visible after each layout.
 */
public class SoftKeyboardHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface OnSoftKeyboardStateChangeListener {
        void onKeyboardShow();

        void onKeyboardHide();
    }

    private final View mRoot;
    private final Rect mVisible = new Rect();
    private OnSoftKeyboardStateChangeListener mListener;
    private boolean mShowing;

    public SoftKeyboardHelper(View root) {
        mRoot = root;
        mRoot.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setListener(OnSoftKeyboardStateChangeListener listener) {
        mListener = listener;
    }

    public void detach() {
        mRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        mRoot.getWindowVisibleDisplayFrame(mVisible);
        // No frame is known before the window has been laid out.
        if (mVisible.isEmpty()) return;
        int screenHeight = mRoot.getRootView().getHeight();
        // The keyboard covers more than a quarter of the screen; smaller gaps are system bars.
        boolean showing = screenHeight - mVisible.bottom > screenHeight / 4;
        if (showing != mShowing) {
            mShowing = showing;
            if (mListener != null) {
                if (showing) mListener.onKeyboardShow();
                else mListener.onKeyboardHide();
            }
        }
    }
}
