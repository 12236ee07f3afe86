/*
 * Pairs presenter and view contracts. A presenter receives its view and supplies the Activity and
 * Context, and a view receives its presenter and shows progress and toasts.
 */
package com.telvivo.modulebase.contract;

import android.app.Activity;
import android.content.Context;

public interface BaseIContract {

    /**
     * presenter 基本代码
     */
    interface IPresenter<V extends IView> {

        void bindView(V view);

        Activity getActivity();

        Context getContext();

    }


    /**
     * View 的一些通用代码
     */
    interface IView<P extends IPresenter> {

        void bindPresenter(P presenter);

        void showViewProgress();

        void dismissViewProgress();

        void showToast(String message);
    }
}
