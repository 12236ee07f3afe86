/*
 * Password reset contract built on the module base contracts. sendVerification takes only the
 * phone. doForgetPwd takes phone, code and new password. On success the view is given the phone
 * and password back.
 */
package com.gartatia.fragment.contract;

import com.telvivo.modulebase.contract.BaseIContract;

public interface LoginForgetPwdContract {
    interface Presenter extends BaseIContract.IPresenter<View> {
        //发送验证码
        void sendVerification(String phone);
        //修改密码
        void doForgetPwd(String phone,String verification,String password);
    }

    interface View extends BaseIContract.IView<Presenter> {
        //显示验证码发送结果
        void showVerification();
        //修改密码后跳转登录界面
        void updatePwdSuccess(String phone,String password);
    }
}
