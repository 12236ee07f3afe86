package com.gartatia.fragment.contract;

import android.os.Bundle;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.BaseContract;
import com.gartatia.base.PostIView;
import com.gartatia.base.PreIView;
import com.gartatia.model.UserInfo;
import com.gartatia.model.UserModule;

import java.util.List;

/** 用户：登录、注册、找回密码、个人信息 */

public interface UserContract {

    /**
     * Every call takes the fragment's args Bundle and reads its own keys from it.
     */
    interface UserPresenter extends BaseContract.BaseIPresenter<UserView> {
        /** 登录：account, pwd */
        void login(Bundle args);

        /** 注册：account, pwd, vCode */
        void register(Bundle args);

        /** 用户协议链接 */
        void getAgreement(Bundle args);

        /** isMe 为 true 时取自己的信息，否则取 uid 的信息 */
        void getUserInfo(Bundle args);

        /** 班级圈子：id 为班级 id */
        void getCircleByClassId(Bundle args);

        void getSchoolList(Bundle args);

        /** 年级列表：id 为学校 id */
        void getGradeList(Bundle args);

        void updateUserInfo(Bundle args);

        /** 上传头像：img */
        void updateAvatar(Bundle args);

        /** 验证码：account, type */
        void getCode(Bundle args);

        /** 找回密码：account, pwd, vCode */
        void findPwd(Bundle args);
    }

    interface UserView extends BaseContract.BaseIView<UserPresenter>, PreIView, PostIView {
        void onLoginSuccess();

        void onRegisterSuccess();

        void showAgreement(String url);

        void showUserInfo(UserInfo info);

        void showCircleList(List<UserModule.Circle> circles);

        void showSchoolList(List<UserModule.School> schools);

        void showGradeList(List<UserModule.Grade> grades);

        void onUpdateInfoSuccess();

        void onUpdateAvatarResult(AppEcho echo);

        void onFindPwdSuccess();

        void onCodeSuccess();

        void onCodeFailed(AppExp e);
    }
}
