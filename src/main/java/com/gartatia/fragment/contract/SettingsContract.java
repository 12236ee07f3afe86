/*
 * Declares a presenter that logs out and sends feedback from Bundle arguments, and a view that
 * gets the logout AppEcho and a boolean feedback outcome; the view has post-request hooks but no
 * pre-request ones.
 */
package com.gartatia.fragment.contract;

import android.os.Bundle;

import com.gartatia.base.AppEcho;
import com.gartatia.base.BaseContract;
import com.gartatia.base.PostIView;

public interface SettingsContract {
    interface IPresenter extends BaseContract.BaseIPresenter<IView> {
        void logout(Bundle args);

        void feedback(Bundle args);
    }

    interface IView extends BaseContract.BaseIView<IPresenter>, PostIView {
        void onLogoutResult(AppEcho echo);

        void onFeedbackResult(boolean isSuccessful);
    }
}
