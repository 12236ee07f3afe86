/*
 * Password recovery screen. It requests a verification code for the entered account, then sends
 * the account, code and new password to the presenter. After the presenter confirms the code was
 * sent, the send button is disabled and counts down 60 seconds with an RxJava interval. It is
 * restored when the countdown ends, the code request fails, or a dialog back press occurs, and the
 * activity finishes once the password is reset.
 */
package com.gartatia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartatia.R;
import com.gartatia.base.AppExp;
import com.gartatia.utils.Msgs;
import com.gartatia.utils.Uis;
import com.gartatia.utils.Views;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;

import java.util.concurrent.TimeUnit;

public class UserFindPwdFragment extends UserFragment {

    private static final String TAG = UserFindPwdFragment.class.getSimpleName();

    private TextView mAccount;
    private TextView mPwd;
    private TextView mVCode;
    private TextView mSendCode;

    /**
     * Countdown subscription; resetCodeUi stops it, including when it ends early.
     */
    private Disposable mUiTask;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onGenerateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_forgetpwd, container, false);
    }

    @Override
    public void onInitView(View root) {
        mAccount = Views.find(root, R.id.register_phone);
        mPwd = Views.find(root, R.id.register_pwd);
        mVCode = Views.find(root, R.id.verification);
        mSendCode = Views.find(root, R.id.send_verification);
        mSendCode.setOnClickListener(this);
        Views.find(root, R.id.sureBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.send_verification:
                getVCode();
                break;
            case R.id.sureBtn:
                updatePwd();
                break;
            default:
                break;
        }
    }

    private void getVCode() {
        // The button is disabled only while a countdown runs.
        if (!mSendCode.isEnabled()) {
            Msgs.shortToast(getContext(), "一分钟内发送一次");
        } else {
            String account = mAccount.getText().toString();
            boolean validAccount = !TextUtils.isEmpty(account);
            if (!validAccount) {
                Msgs.shortToast(getContext(), "请输入账号");
            } else {
                Bundle args = new Bundle();
                args.putString("account", account);
                args.putString("type", "20");
                presenter.getCode(args);
                // Hides the keyboard once the request has been sent.
                Uis.hideSoftInput(mPwd);
            }
        }

    }

    private void lockCodeUi() {
        mSendCode.setEnabled(false);
        // interval emits 0, 1, 2 … one second apart, starting immediately; take(60) stops after 60
        // ticks and map turns tick n into 59 − n. For example, tick 0 shows "59 秒" and tick 59
        // shows "0 秒", and then onComplete resets the button.
        mUiTask = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .take(60)
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(@NonNull Long aLong) throws Exception {
                        return 59 - aLong.intValue();
                    }
                })
                .subscribeWith(new DisposableObserver<Integer>() {
                    @Override
                    public void onNext(Integer integer) {
                        String hint = integer + " 秒";
                        mSendCode.setText(hint);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        resetCodeUi();
                    }
                });
        // Registered through the base class's addUiTask.
        addUiTask(mUiTask);
    }

    private void updatePwd() {
        String account = mAccount.getText().toString();
        String pwd = mPwd.getText().toString();
        String vCode = mVCode.getText().toString();
        boolean validAccount = !TextUtils.isEmpty(account);
        boolean validPwd = !TextUtils.isEmpty(pwd);
        boolean validVCode = !TextUtils.isEmpty(vCode);
        // Messages are checked in a fixed order: account first, then code, then password, so only
        // the first missing field is reported.
        if (!validAccount || !validPwd || !validVCode) {
            if (!validAccount) {
                Msgs.shortToast(getContext(), "请输入账号");
            } else if (!validVCode) {
                Msgs.shortToast(getContext(), "请输入验证码");
            } else {
                Msgs.shortToast(getContext(), "请输入密码");
            }
        } else {
            Bundle args = new Bundle();
            args.putString("account", account);
            args.putString("vCode", vCode);
            args.putString("pwd", pwd);
            presenter.findPwd(args);
            Uis.hideSoftInput(mPwd);
        }
    }

    @Override
    public void onFindPwdSuccess() {
        getActivity().finish();
    }

    private void resetCodeUi() {
        // Disposing first stops pending ticks so a reset before the countdown ends is not
        // overwritten by later onNext calls.
        stopUiTask(mUiTask);
        mSendCode.setText("发送验证码");
        mSendCode.setEnabled(true);
    }

    @Override
    public void onCodeSuccess() {
        Msgs.shortToast(getContext(), "验证码发送成功");
        // The countdown starts only after a confirmed send, so a failed request leaves the button
        // usable.
        lockCodeUi();
    }

    @Override
    public void onCodeFailed(AppExp exp) {
        // A failed code request restores the button so the user can try again at once.
        resetCodeUi();
    }

    @Override
    public void onDialogBackPressed() {
        super.onDialogBackPressed();
        // A back press on a dialog also cancels the countdown and re-enables sending.
        resetCodeUi();
    }
}
