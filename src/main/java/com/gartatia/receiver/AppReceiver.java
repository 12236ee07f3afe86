/*
 * Forwards every broadcast it receives to the one listener given at construction, passing only the
 * Intent; the Context is dropped.
 */
package com.gartatia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * describe : 页面内广播，收到后交给监听者
 */
public class AppReceiver extends BroadcastReceiver {

    private OnBroadcastListener mListener;

    /**
     * The listener has to be non-null, since onReceive calls it without a check.
     */
    public AppReceiver(OnBroadcastListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        mListener.onReceive(intent);
    }

    public interface OnBroadcastListener {
        void onReceive(Intent intent);
    }
}
