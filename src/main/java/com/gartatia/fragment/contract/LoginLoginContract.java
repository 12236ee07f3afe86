/*
 * Login contract built on the module base contracts. requestLogin takes phone, password, a login
 * type and an MCallBack. The view has two outcomes: setLoginSuccess receives a UserInfoBean, and
 * setLoginError receives no details. getLoginToken returns its String directly instead of going
 * through the view.
 */
package com.gartatia.fragment.contract;

import com.telvivo.modulebase.gartatia.model.UserInfoBean;
import com.telvivo.modulebase.contract.BaseIContract;
import com.telvivo.modulebase.rxjava.MCallBack;

public interface LoginLoginContract {

    interface Presenter extends BaseIContract.IPresenter<View>{
        /**
         * 点击登录按钮，请求登录
         */
        void requestLogin(String phone, String password, String loginType, MCallBack callBack);

        /**
         * 获取登录token
         */
        String getLoginToken();
    }

    interface View extends BaseIContract.IView<Presenter>{
        /**
         * 登录失败
         **/
        void setLoginError();

        /**
         * 登录成功
         **/
        void setLoginSuccess(UserInfoBean info);




    }
}
