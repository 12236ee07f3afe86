package com.gartatia.fragment;

import android.text.TextUtils;

import com.gartatia.activity.WebviewShowActivity;
import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppFragment;
import com.gartatia.fragment.contract.UserContract;
import com.gartatia.model.UserInfo;
import com.gartatia.model.UserModule;
import com.gartatia.utils.Msgs;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * Base of the user screens (login, register, password, profile). The callbacks do nothing here;
 * each screen overrides the ones its presenter calls answer.
 */
public abstract class UserFragment extends AppFragment<UserContract.UserPresenter>
        implements UserContract.UserView {

    /**
     * UI-only tasks such as a countdown, dropped with the view.
     */
    private CompositeDisposable mUiTasks = new CompositeDisposable();

    protected void addUiTask(Disposable task) {
        mUiTasks.add(task);
    }

    /**
     * Disposes the task; a null or already stopped task is ignored.
     */
    protected void stopUiTask(Disposable task) {
        if (task != null) {
            mUiTasks.remove(task);
        }
    }

    /**
     * Called by UserActivity when back is pressed, before the screen closes.
     */
    public void onDialogBackPressed() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUiTasks.clear();
    }

    @Override
    public void onLoginSuccess() {
    }

    @Override
    public void onRegisterSuccess() {
    }

    /**
     * Opens the user agreement that the login and register pages link to.
     */
    @Override
    public void showAgreement(String url) {
        if (TextUtils.isEmpty(url)) {
            Msgs.shortToast(getContext(), "暂无用户协议");
        } else {
            WebviewShowActivity.beginActivity(getContext(), "用户协议", url);
        }
    }

    @Override
    public void showUserInfo(UserInfo info) {
    }

    @Override
    public void showCircleList(List<UserModule.Circle> circles) {
    }

    @Override
    public void showSchoolList(List<UserModule.School> schools) {
    }

    @Override
    public void showGradeList(List<UserModule.Grade> grades) {
    }

    @Override
    public void onUpdateInfoSuccess() {
    }

    @Override
    public void onUpdateAvatarResult(AppEcho echo) {
    }

    @Override
    public void onFindPwdSuccess() {
    }

    @Override
    public void onCodeSuccess() {
    }

    @Override
    public void onCodeFailed(AppExp e) {
    }
}
