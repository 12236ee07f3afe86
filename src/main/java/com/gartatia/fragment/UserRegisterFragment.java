/*
 * Runs the sign-up screen. A code request sends the phone number to the presenter, and the send
 * button locks into a one-minute countdown only once the presenter reports the code as sent. The
 * button is unlocked when the code request fails, when the countdown completes, or when a dialog
 * is dismissed with back. Registration checks the phone, code and password, stores them in mArgs
 * and calls the presenter. On success, the account and password are read back from that same
 * Bundle and returned to the login page as the activity result.
 */
package com.gartatia.fragment;

import android.app.Activity;
import android.content.Intent;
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

/**
 * 注册：手机号、短信验证码、密码。成功后把账号和密码交回登录页。
 */
public class UserRegisterFragment extends UserFragment {

    private TextView mAccount;
    private TextView mPwd;
    private TextView mVCode;
    private TextView mSendCode;
    private Bundle mArgs;

    /**
     * Holds the countdown subscription from lockCodeUi; resetCodeUi passes it to stopUiTask, and
     * each new countdown replaces it.
     */
    private Disposable mUiTask;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mArgs is shared between register, which fills it, and onRegisterSuccess, which reads
        // account and pwd back from it, so the values returned are the ones that were sent.
        mArgs = ensureArgs();
    }

    @Override
    public View onGenerateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_register, container, false);
    }

    @Override
    public void onInitView(View root) {
        mAccount = Views.find(root, R.id.register_phone);
        mPwd = Views.find(root, R.id.register_pwd);
        mVCode = Views.find(root, R.id.verification);
        mSendCode = Views.find(root, R.id.send_verification);
        mSendCode.setOnClickListener(this);
        Views.find(root, R.id.sureBtn).setOnClickListener(this);
        Views.find(root, R.id.agreement).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.send_verification:
                getVCode();
                break;
            case R.id.sureBtn:
                register();
                break;
            case R.id.agreement:
                presenter.getAgreement(mArgs);
                break;
            default:
                break;
        }
    }

    private void getVCode() {
        // The send button's enabled flag is the countdown lock: lockCodeUi clears it and
        // resetCodeUi sets it again.
        if (!mSendCode.isEnabled()) {
            Msgs.shortToast(getContext(), "一分钟内发送一次");
        } else {
            String account = mAccount.getText().toString();
            if (TextUtils.isEmpty(account)) {
                Msgs.shortToast(getContext(), "请输入账号");
            } else {
                // A fresh Bundle keeps the code request's keys out of mArgs, which later goes to
                // register.
                Bundle args = new Bundle();
                args.putString("account", account);
                args.putString("type", "1");
                presenter.getCode(args);
                Uis.hideSoftInput(mPwd);
            }
        }
    }

    private void register() {
        String account = mAccount.getText().toString();
        String pwd = mPwd.getText().toString();
        String vCode = mVCode.getText().toString();
        // The first empty field wins, checked as account, then code, then password.
        if (TextUtils.isEmpty(account)) {
            Msgs.shortToast(getContext(), "请输入账号");
        } else if (TextUtils.isEmpty(vCode)) {
            Msgs.shortToast(getContext(), "请输入验证码");
        } else if (TextUtils.isEmpty(pwd)) {
            Msgs.shortToast(getContext(), "请输入密码");
        } else {
            mArgs.putString("account", account);
            mArgs.putString("vCode", vCode);
            mArgs.putString("pwd", pwd);
            presenter.register(mArgs);
            Uis.hideSoftInput(mPwd);
        }
    }

    @Override
    public void onRegisterSuccess() {
        // The keys account and pwd match what UserLoginFragment.onActivityResult reads to fill in
        // its fields.
        Intent data = new Intent()
                .putExtra("account", mArgs.getString("account"))
                .putExtra("pwd", mArgs.getString("pwd"));
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    private void lockCodeUi() {
        mSendCode.setEnabled(false);
        // Counts 59..0 once a second, then the button is reset.
        mUiTask = Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .take(60)
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(@NonNull Long aLong) throws Exception {
                        // The n-th tick, counting from 0, shows 59 - n. Tick 0 comes at once and
                        // shows 59; tick 59 comes 59 seconds later and shows 0.
                        return 59 - aLong.intValue();
                    }
                })
                .subscribeWith(new DisposableObserver<Integer>() {
                    @Override
                    public void onNext(Integer integer) {
                        mSendCode.setText(integer + " 秒");
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // After the last tick the button is relabelled and enabled again.
                        resetCodeUi();
                    }
                });
        addUiTask(mUiTask);
    }

    private void resetCodeUi() {
        stopUiTask(mUiTask);
        mSendCode.setText("发送验证码");
        mSendCode.setEnabled(true);
    }

    @Override
    public void onCodeSuccess() {
        Msgs.shortToast(getContext(), "验证码发送成功");
        // The countdown starts only after the server accepts the request, so a failed send leaves
        // the button usable.
        lockCodeUi();
    }

    @Override
    public void onCodeFailed(AppExp exp) {
        // Unlocks the button so the user can ask for a code again after a failed send.
        resetCodeUi();
    }

    @Override
    public void onDialogBackPressed() {
        super.onDialogBackPressed();
        resetCodeUi();
    }
}
