package com.gartatia.base;

import com.gartatia.utils.Logger;

/**
 * The stages of one server call: onPrepare at subscribe time, then exactly one of onEcho or
 * onFailure, then onPeace whatever the outcome.
 */
public interface NetCallback<T> {

    void onPrepare();

    void onEcho(AppEcho<T> echo);

    void onFailure(AppExp e);

    void onPeace();

    /**
     * Only onEcho has to be written; a failure is just logged.
     */
    abstract class SimpleNetCallback<T> implements NetCallback<T> {
        private static final String TAG = SimpleNetCallback.class.getSimpleName();

        @Override
        public void onPrepare() {
        }

        @Override
        public void onFailure(AppExp e) {
            Logger.e(TAG, "onFailure==>" + e.code() + " " + e.msg());
        }

        @Override
        public void onPeace() {
        }
    }
}
