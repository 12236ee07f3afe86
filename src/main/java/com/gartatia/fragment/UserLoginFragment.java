/*
 * Runs the login screen. The phone and password typed in are checked for emptiness, written into
 * the shared args Bundle and handed to the presenter. The presenter's success callback broadcasts
 * the login and closes the activity with RESULT_OK. The register page is opened for a result so
 * that a new account can be filled back into the fields, while password recovery is opened without
 * a result.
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
import com.gartatia.activity.UserActivity;
import com.gartatia.eventbus.DispatchEventBusUtils;
import com.gartatia.eventbus.EventNaviMineCenter;
import com.gartatia.utils.Msgs;
import com.gartatia.utils.Uis;
import com.gartatia.utils.Views;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录：手机号 + 密码；可转到注册、找回密码和用户协议。
 */
public class UserLoginFragment extends UserFragment {

    /**
     * Request code that ties the register page's result back to onActivityResult; results for any
     * other request code are ignored there.
     */
    private static final int REQUEST_REGISTER = 1;

    private TextView mAccount;
    private TextView mPwd;
    private Bundle mArgs;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mArgs is the one Bundle handed to every presenter call from this screen; login writes
        // the typed account and password into it before calling the presenter.
        mArgs = ensureArgs();
    }

    @Override
    public View onGenerateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onInitView(View root) {
        mAccount = Views.find(root, R.id.login_phone);
        mPwd = Views.find(root, R.id.login_pwd);
        Views.find(root, R.id.sureBtn).setOnClickListener(this);
        Views.find(root, R.id.register).setOnClickListener(this);
        Views.find(root, R.id.forget_pwd).setOnClickListener(this);
        Views.find(root, R.id.agreement).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.sureBtn:
                login();
                break;
            case R.id.register:
                startActivityForResult(UserActivity.intentOf(getContext(), UserActivity.PAGE_REGISTER), REQUEST_REGISTER);
                break;
            case R.id.forget_pwd:
                startActivity(UserActivity.intentOf(getContext(), UserActivity.PAGE_FIND_PWD));
                break;
            case R.id.agreement:
                presenter.getAgreement(mArgs);
                break;
            default:
                break;
        }
    }

    private void login() {
        String account = mAccount.getText().toString();
        String pwd = mPwd.getText().toString();
        // The checks run in order, so with both fields empty only the account prompt appears and
        // nothing is sent.
        if (TextUtils.isEmpty(account)) {
            Msgs.shortToast(getContext(), "请输入账号");
        } else if (TextUtils.isEmpty(pwd)) {
            Msgs.shortToast(getContext(), "请输入密码");
        } else {
            mArgs.putString("account", account);
            mArgs.putString("pwd", pwd);
            presenter.login(mArgs);
            // The keyboard is hidden only after a request has gone out, not when a toast asks for
            // missing input.
            Uis.hideSoftInput(mPwd);
        }
    }

    @Override
    public void onLoginSuccess() {
        // The presenter has stored the token and the user; pages that show them reload.
        EventBus.getDefault().post(new EventNaviMineCenter());
        DispatchEventBusUtils.sendMsg_loginSuccess();
        Msgs.shortToast(getContext(), "登录成功");
        // setResult must come before finish for the caller to receive RESULT_OK and the
        // isLoginSuccessful flag.
        getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("isLoginSuccessful", true));
        getActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A new account comes back from the register page ready to log in.
        if (requestCode == REQUEST_REGISTER && resultCode == Activity.RESULT_OK && data != null) {
            // These are the extras UserRegisterFragment.onRegisterSuccess puts. The password comes
            // back as typed, because only UserPresenter encodes it to Base64, into a local copy.
            mAccount.setText(data.getStringExtra("account"));
            mPwd.setText(data.getStringExtra("pwd"));
            Msgs.shortToast(getContext(), "注册成功，请登录");
        }
    }
}
