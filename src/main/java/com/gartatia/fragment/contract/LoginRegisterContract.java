/*
 * Registration contract shaped like the password reset one. sendVerification takes only the phone.
 * doRegister takes phone, code and password. On success the view receives the phone and password.
 */
package com.gartatia.fragment.contract;

import com.telvivo.modulebase.contract.BaseIContract;

//新用户注册
public interface LoginRegisterContract {
    interface Presenter extends BaseIContract.IPresenter<View> {
        //发送验证码
        void sendVerification(String phone);
        //注册接口
        void doRegister(String phone,String verification,String password);
    }

    interface View extends BaseIContract.IView<Presenter> {
        //显示验证码发送结果
        void showVerification();
        //注册成功后跳转登录界面
        void registerPhoneSuccess(String phone,String password);
    }
}
