/*
 * Turns each user-screen request into a server call. Values from the Bundle are mapped into a
 * parameter map with a methodName, sent through service and Rxs.applyBase, and the subscription is
 * handed to pushTask. Each success calls one UserView method, and passwords are Base64-encoded
 * before sending. Login chains two requests, storing the token from the first before asking for
 * the user. The avatar upload builds its file part on the io scheduler before sending it.
 */
package com.gartatia.fragment.presenter;

import android.os.Bundle;
import android.util.Base64;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.base.NetPresenter;
import com.gartatia.base.PostCallback;
import com.gartatia.base.PreCallback;
import com.gartatia.fragment.contract.UserContract;
import com.gartatia.model.AppFindHtmlBean;
import com.gartatia.model.LoginResult;
import com.gartatia.model.UserInfo;
import com.gartatia.model.UserModule;
import com.gartatia.utils.Datas;
import com.gartatia.utils.OkHttps;
import com.gartatia.utils.Rxs;
import com.nguyenhoanglam.imagepicker.model.Image;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Presenter of the login, register, password and profile screens.
 */
public class UserPresenter extends NetPresenter<UserContract.UserView>
        implements UserContract.UserPresenter {

    @Override
    public void start() {
    }

    @Override
    public void login(Bundle args) {
        String account = args.getString("account");
        // The password goes out as Base64, like register and findPwd.
        String pwd = Base64.encodeToString(args.getString("pwd", "").getBytes(), Base64.DEFAULT);
        Map<String, String> loginParams = Datas.paramsOf(
                "mobile", account,
                "password", pwd,
                "methodName", "app_login"
        );
        // The token is stored first, then the user info is fetched with it.
        Observable<AppEcho<UserInfo>> obs = Rxs.applyBase(service.login(loginParams)).flatMap(
                new Function<AppEcho<LoginResult>, ObservableSource<AppEcho<UserInfo>>>() {
                    @Override
                    public ObservableSource<AppEcho<UserInfo>> apply(@NonNull AppEcho<LoginResult> arg) throws Exception {
                        // This function runs only when the login request succeeded. The token is
                        // saved before the user-info request, so it stays stored even if that
                        // second request fails.
                        String token = arg.data().token;
                        AppManager.get().setToken(token);
                        Map<String, String> infoParams = Datas.paramsOf("token", token, "methodName", "user_userInfo");
                        // The second request uses the new token directly rather than reading it
                        // back from AppManager.
                        return Rxs.applyBase(service.userInfo(infoParams));
                    }
                });
        // The callback sees only the user-info response; an error from either request ends up in
        // its failure path.
        pushTask(obs.subscribeWith(new NetObserver<>(new PostCallback<UserInfo>(view) {
            @Override
            public void onEcho(AppEcho<UserInfo> echo) {
                // setUserInfo runs before onLoginSuccess, which the login screen's broadcast of
                // the login depends on.
                AppManager.get().setUserInfo(echo.data());
                view.onLoginSuccess();
            }
        })));
    }

    @Override
    public void register(Bundle args) {
        String account = args.getString("account");
        // This uses the same encoding as login. The Bundle's own pwd stays as typed, and the
        // register page later returns it to the login page.
        String pwd = Base64.encodeToString(args.getString("pwd", "").getBytes(), Base64.DEFAULT);
        String vCode = args.getString("vCode");
        Map<String, String> params = Datas.paramsOf(
                "mobile", account,
                "password", pwd,
                "mobile_verify", vCode,
                "methodName", "app_register"
        );
        pushTask(Rxs.applyBase(service.register(params))
                .subscribeWith(new NetObserver<>(new PostCallback<Void>(view) {
                    @Override
                    public void onEcho(AppEcho<Void> echo) {
                        // The view reads account and pwd from its own Bundle to build the result,
                        // since this callback passes no data.
                        view.onRegisterSuccess();
                    }
                })));
    }

    @Override
    public void getAgreement(Bundle args) {
        // No value from args is used; type "2" is sent as it stands.
        Map<String, String> params = Datas.paramsOf(
                "type", "2",
                "methodName", "app_findHtml"
        );
        pushTask(Rxs.applyBase(service.app_findHtml(params))
                .subscribeWith(new NetObserver<>(new PostCallback<AppFindHtmlBean>(view) {
                    @Override
                    public void onEcho(AppEcho<AppFindHtmlBean> echo) {
                        // A missing body is passed on as a null url.
                        view.showAgreement(echo.data() != null ? echo.data().url : null);
                    }
                })));
    }

    @Override
    public void getUserInfo(Bundle args) {
        // isMe picks the methodName: true asks for user_userInfo, while false or absent asks for
        // app_otherInfo. uid is sent as other_uid in both cases.
        boolean isMe = args.getBoolean("isMe", false);
        Map<String, String> params = Datas.paramsOf(
                "token", AppManager.get().getToken(),
                "other_uid", args.getString("uid"),
                "methodName", isMe ? "user_userInfo" : "app_otherInfo"
        );
        // This shares service.userInfo with the second step of login; only the methodName and
        // other_uid differ.
        pushTask(Rxs.applyBase(service.userInfo(params))
                .subscribeWith(new NetObserver<>(new PreCallback<UserInfo>(view) {
                    @Override
                    public void onEcho(AppEcho<UserInfo> echo) {
                        view.showUserInfo(echo.data());
                    }
                })));
    }

    @Override
    public void getCircleByClassId(Bundle args) {
        // The class id comes from the "id" key.
        Map<String, String> params = Datas.paramsOf(
                "class_id", args.getString("id"),
                "methodName", "app_findCircleByClassId"
        );
        // A background lookup: a failure only leaves the circle row as it is.
        pushTask(Rxs.applyBase(service.app_findCircleByClassId(params))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<List<UserModule.Circle>>() {
                    @Override
                    public void onEcho(AppEcho<List<UserModule.Circle>> echo) {
                        view.showCircleList(echo.data());
                    }
                })));
    }

    @Override
    public void getSchoolList(Bundle args) {
        // No value from args is used; the whole school list is fetched.
        Map<String, String> params = Datas.paramsOf("methodName", "app_schoolList");
        pushTask(Rxs.applyBase(service.schools(params))
                .subscribeWith(new NetObserver<>(new PostCallback<List<UserModule.School>>(view) {
                    @Override
                    public void onEcho(AppEcho<List<UserModule.School>> echo) {
                        view.showSchoolList(echo.data());
                    }
                })));
    }

    @Override
    public void getGradeList(Bundle args) {
        // Here the "id" key holds the school id.
        Map<String, String> params = Datas.paramsOf(
                "school_id", args.getString("id"),
                "methodName", "app_gradeList"
        );
        pushTask(Rxs.applyBase(service.grades(params))
                .subscribeWith(new NetObserver<>(new PostCallback<List<UserModule.Grade>>(view) {
                    @Override
                    public void onEcho(AppEcho<List<UserModule.Grade>> echo) {
                        view.showGradeList(echo.data());
                    }
                })));
    }

    @Override
    public void updateUserInfo(Bundle args) {
        // The Bundle keys differ from the server names: name maps to username, tel to telphone,
        // and school, grade and clazz to school_id, grade_id and class_id.
        Map<String, String> params = Datas.paramsOf(
                "token", AppManager.get().getToken(),
                "username", args.getString("name"),
                "realname", args.getString("realname"),
                "hobby", args.getString("hobby"),
                "telphone", args.getString("tel"),
                "gender", args.getString("gender"),
                "school_id", args.getString("school"),
                "grade_id", args.getString("grade"),
                "class_id", args.getString("clazz"),
                "methodName", "user_updateUserInfo"
        );
        pushTask(Rxs.applyBase(service.updateUserInfo(params))
                .subscribeWith(new NetObserver<>(new PostCallback<Void>(view) {
                    @Override
                    public void onEcho(AppEcho<Void> echo) {
                        view.onUpdateInfoSuccess();
                    }
                })));
    }

    /**
     * Nothing is sent unless the Bundle holds an Image under "img".
     */
    @Override
    public void updateAvatar(Bundle args) {
        // The token is read once on the calling thread and captured for the request, which is
        // built later on the io thread.
        final String token = AppManager.get().getToken();
        Image img = args.getParcelable("img");
        // Without an image the method returns before any request is made, so the view gets no
        // callback.
        if (img == null) {
            return;
        }
        // The file part is built on the io scheduler, off the main thread.
        pushTask(Observable.just(img)
                .subscribeOn(Schedulers.io())
                .map(new Function<Image, MultipartBody.Part>() {
                    @Override
                    public MultipartBody.Part apply(@NonNull Image image) throws Exception {
                        // The part is named head_img and is read from the image's file path.
                        return OkHttps.prepareFilePart("head_img", image.getPath());
                    }
                })
                .flatMap(new Function<MultipartBody.Part, ObservableSource<AppEcho<Void>>>() {
                    @Override
                    public ObservableSource<AppEcho<Void>> apply(@NonNull MultipartBody.Part part) throws Exception {
                        Map<String, RequestBody> params = new HashMap<>();
                        // token and methodName go as text parts next to the file part.
                        params.put("token", OkHttps.createPartFromString(token));
                        params.put("methodName", OkHttps.createPartFromString("user_updateUserHeading"));
                        return Rxs.applyBase(service.updateAvatar(part, params));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new NetObserver<>(new PostCallback<Void>(view) {
                    // The observeOn before this subscriber delivers the result on the main thread,
                    // so the view can be touched here.
                    @Override
                    public void onEcho(AppEcho<Void> echo) {
                        // The whole echo is passed on, not just its data.
                        view.onUpdateAvatarResult(echo);
                    }
                })));
    }

    @Override
    public void getCode(Bundle args) {
        Map<String, String> params = Datas.paramsOf(
                "phone", args.getString("account"),
                "type", args.getString("type"),
                "methodName", "app_sendmobile"
        );
        pushTask(Rxs.applyBase(service.verifyCode(params))
                .subscribeWith(new NetObserver<>(new PostCallback<Void>(view) {
                    @Override
                    public void onEcho(AppEcho<Void> echo) {
                        // onCodeSuccess starts the register page's countdown; it is not called
                        // when the request fails.
                        view.onCodeSuccess();
                    }

                    @Override
                    public void onFailure(AppExp e) {
                        // The base failure handling runs first, then the register page is told, so
                        // it can unlock its send button.
                        super.onFailure(e);
                        view.onCodeFailed(e);
                    }
                })));
    }

    @Override
    public void findPwd(Bundle args) {
        // The same Base64 encoding as login and register.
        String pwd = Base64.encodeToString(args.getString("pwd", "").getBytes(), Base64.DEFAULT);
        // The phone, new password and code use the same server names as registration: mobile,
        // password and mobile_verify.
        Map<String, String> params = Datas.paramsOf(
                "mobile", args.getString("account"),
                "password", pwd,
                "mobile_verify", args.getString("vCode"),
                "methodName", "app_findPassword"
        );
        // Same service call as getCode; the methodName sets it apart.
        pushTask(Rxs.applyBase(service.verifyCode(params))
                .subscribeWith(new NetObserver<>(new PostCallback<Void>(view) {
                    @Override
                    public void onEcho(AppEcho<Void> echo) {
                        view.onFindPwdSuccess();
                    }
                })));
    }
}
