/*
 * Keeps the view given to bindView and reaches Android through it: a support Fragment gives its
 * host, and the view itself serves when it is an Activity or another Context.
 */
package com.telvivo.modulebase.contract;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Holds the bound view and reaches the Activity and Context through it (a Fragment or an
 * Activity).
 */
public class BasePresenter<V extends BaseIContract.IView> implements BaseIContract.IPresenter<V> {

    protected V mView;

    @Override
    public void bindView(V view) {
        mView = view;
    }

    @Override
    public Activity getActivity() {
        // A fragment answers with its host, which is null while the fragment is not attached; any
        // other view, or no view before bindView, gives null.
        if (mView instanceof Fragment) {
            return ((Fragment) mView).getActivity();
        }
        if (mView instanceof Activity) {
            return (Activity) mView;
        }
        return null;
    }

    @Override
    public Context getContext() {
        if (mView instanceof Fragment) {
            return ((Fragment) mView).getContext();
        }
        // This also covers activities, since an Activity is a Context.
        if (mView instanceof Context) {
            return (Context) mView;
        }
        return null;
    }
}
