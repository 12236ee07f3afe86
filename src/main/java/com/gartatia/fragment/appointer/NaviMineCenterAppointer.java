/*
 * Runs the account and profile requests for the mine-center fragment: login, register, password
 * reset, verification codes, feedback, user info, avatar upload, profile update, and school, grade
 * and circle lookups. Each method reads its inputs from a Bundle or its arguments and builds a
 * parameter map whose methodName entry names the remote action. It then subscribes through a
 * NetObserver and hands the subscription to pushTask. login is the only method that chains two
 * requests. It stores the returned token in AppManager, then fetches and stores the UserInfo.
 * feedback, getUserInfo, updateAvatar and updateUserInfo read the token that AppManager holds at
 * call time.
 */
package com.gartatia.fragment.appointer;

import android.os.Bundle;
import android.util.Base64;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.fragment.NaviMineCenterFragment;
import com.gartatia.model.AppFindHtmlBean;
import com.gartatia.model.LoginResult;
import com.gartatia.model.UserInfo;
import com.gartatia.model.UserModule;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Logger;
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

public class NaviMineCenterAppointer extends BaseAppointer<NaviMineCenterFragment> {

  /**
   * Tag passed to Logger in the login callbacks.
   */
  public static final String TAG = NaviMineCenterAppointer.class.getSimpleName();

  public NaviMineCenterAppointer(NaviMineCenterFragment view) {
    super(view);
  }

  // 登录接口
  public void login(Bundle data) {
    // account may be null if the Bundle lacks it. pwd defaults to "" so the getBytes() call below
    // always has a string to encode.
    String account = data.getString("account");
    String pwd = data.getString("pwd", "");

    // encode the pwd
    pwd = Base64.encodeToString(pwd.getBytes(), Base64.DEFAULT);
    // pwd now holds Base64 text. Base64.DEFAULT appends a line terminator, so "abc" is sent as
    // "YWJj\n". register and findPwd encode the same way.
    Map<String, String> loginParams = Datas.paramsOf(
      "mobile", account,
      "password", pwd,
      "methodName", "app_login"
    );

    Observable<AppEcho<LoginResult>> loginObs = service.login(loginParams);
    // The user-info request is built only after the login response is emitted. If login fails,
    // apply never runs and the error reaches the observer's onFailure.
    Observable<AppEcho<UserInfo>> obs = Rxs.applyBase(loginObs).flatMap(
      new Function<AppEcho<LoginResult>, ObservableSource<AppEcho<UserInfo>>>() {
        @Override
        public ObservableSource<AppEcho<UserInfo>> apply(@NonNull AppEcho<LoginResult> arg) throws Exception {
          // Reads data() without a null check, so a successful echo must carry a LoginResult.
          String token = arg.data().token;
          // store the token
          AppManager.get().setToken(token);

          //fetch user info
          Map<String, String> infoParams = Datas.paramsOf("token", token, "methodName", "user_userInfo");
          // The inner request is also wrapped in Rxs.applyBase, so the outer observer receives
          // AppEcho<UserInfo> as the flatMap result.
          return Rxs.applyBase(service.userInfo(infoParams));
        }
      }
    );

    // One subscription covers both requests, so onEcho fires only after both succeed, and
    // onFailure fires for a failure in either step.
    pushTask(obs.subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<UserInfo>() {
      @Override
      public void onEcho(AppEcho<UserInfo> uea) {
        Logger.e(TAG, "onEcho");
        // store the userInfo
        AppManager.get().setUserInfo(uea.data());
        // TODO callback to ui to refresh
      }

      @Override
      public void onFailure(AppExp e) {
        // Base failure handling runs first, then the failure is logged.
        super.onFailure(e);
        Logger.e(TAG, "onFailure");
      }
    })));
  }

  // 注册接口
  public void register(Bundle data) {
    String account = data.getString("account");
    String pwd = data.getString("pwd", "");
    // encode the pwd
    pwd = Base64.encodeToString(pwd.getBytes(), Base64.DEFAULT);
    // vCode is sent as mobile_verify together with the Base64-encoded password.
    String vCode = data.getString("vCode");
    Map<String, String> registerParams = Datas.paramsOf(
      "mobile", account,
      "password", pwd,
      "mobile_verify", vCode,
      "methodName", "app_register"
    );

    // The response carries no body (Void), and the success callback does nothing further.
    pushTask(Rxs.applyBase(service.register(registerParams))
      .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<Void>() {
        @Override
        public void onEcho(AppEcho<Void> voidAppEcho) {
          // register success
        }

        @Override
        public void onFailure(AppExp e) {
          super.onFailure(e);
        }
      }))
    );
  }

  public void appFindHtml() {
    // type is sent as the fixed string "2".
    Map<String, String> params = Datas.paramsOf(
      "type", "2",
      "methodName", "app_findHtml"
    );
    pushTask(Rxs.applyBase(service.app_findHtml(params))
      .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<AppFindHtmlBean>() {
        @Override
        public void onEcho(AppEcho<AppFindHtmlBean> echo) {
          if (echo.data() != null) {
          }
        }

        @Override
        public void onFailure(AppExp e) {
          super.onFailure(e);
        }
      }))
    );

  }

  //找回密码
  public void findPwd(Bundle data) {
    String account = data.getString("account");
    String pwd = data.getString("pwd", "");
    // encode the pwd
    pwd = Base64.encodeToString(pwd.getBytes(), Base64.DEFAULT);
    String vCode = data.getString("vCode");
    // Same fields as register, with methodName app_findPassword. The request goes through
    // service.verifyCode, the same service method getCode uses.
    Map<String, String> registerParams = Datas.paramsOf(
      "mobile", account,
      "password", pwd,
      "mobile_verify", vCode,
      "methodName", "app_findPassword"
    );
    pushTask(Rxs.applyBase(
      service.verifyCode(registerParams))
      .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<Void>() {
        @Override
        public void onEcho(AppEcho<Void> echo) {

        }

        @Override
        public void onFailure(AppExp e) {
          super.onFailure(e);
        }
      }))
    );
  }

  public void logout(Bundle args) {

  }

  public void feedback(String content) {
    // The token is read from AppManager when feedback is called. view.onFeedbackResult is called
    // only on success; failures get the base handling, since onFailure is not overridden.
    Map<String, String> params = Datas.paramsOf("token", AppManager.get().getToken(), "content", content,
      "methodName", "user_idea");
    pushTask(Rxs.applyBase(service.commonResultVoid(params))
      .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<Void>() {
        @Override
        public void onEcho(AppEcho<Void> echo) {
          view.onFeedbackResult();
        }
      }))
    );
  }

  public void getCode(Bundle args) {
    String account = args.getString("account");
    String type = args.getString("type");
    // type is forwarded from the Bundle unchanged. A failure also reaches view.onCodeFailed after
    // the base handling.
    Map<String, String> verifyParams = Datas.paramsOf("phone", account, "type", type, "methodName", "app_sendmobile");
    pushTask(Rxs.applyBase(service.verifyCode(verifyParams))
      .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<Void>() {
        @Override
        public void onEcho(AppEcho<Void> voidAppEcho) {
          // nothing
        }

        @Override
        public void onFailure(AppExp e) {
          super.onFailure(e);
          view.onCodeFailed(e);
        }
      }))
    );
  }

  public void getUserInfo(Bundle data) {
    // isMe defaults to false when absent.
    boolean isMe = data.getBoolean("isMe", false);
    String token = AppManager.get().getToken();
    String uId = data.getString("uid");

    // isMe picks the action: true sends user_userInfo, false sends app_otherInfo. Both send token
    // and other_uid (uid may be null when isMe) and both go through service.userInfo.
    Map<String, String> params = Datas.paramsOf(
      "token", token,
      "other_uid", uId,
      "methodName", isMe ? "user_userInfo" : "app_otherInfo"
    );

    Observable<AppEcho<UserInfo>> obs = Rxs.applyBase(service.userInfo(params));
    pushTask(
      obs.subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<UserInfo>() {
        @Override
        public void onEcho(AppEcho<UserInfo> uea) {
          view.showUserInfo(uea.data());
        }

        @Override
        public void onFailure(AppExp e) {
          super.onFailure(e);
          // Failures are reported through the same onCodeFailed callback that getCode uses.
          view.onCodeFailed(e);
        }
      }))
    );
  }

  public void updateAvatar(Bundle data) {
    String token = AppManager.get().getToken();
    Image img = data.getParcelable("img");
    // With no "img" Parcelable in the Bundle, nothing is sent.
    if (img != null) {
      // The multipart file part for field head_img is built on the io scheduler from the image
      // path, so any file access stays off the main thread.
      Observable<MultipartBody.Part> imgPart = Observable
        .just(img)
        .subscribeOn(Schedulers.io())
        .map(new Function<Image, MultipartBody.Part>() {
          @Override
          public MultipartBody.Part apply(@NonNull Image image) throws Exception {
            return OkHttps.prepareFilePart("head_img", image.getPath());
          }
        });

      // The upload is not wrapped in Rxs.applyBase, so threading is set here: subscribe on io,
      // observe on the main thread for the callback.
      pushTask(imgPart.flatMap(new Function<MultipartBody.Part, ObservableSource<AppEcho<Void>>>() {
        @Override
        public ObservableSource<AppEcho<Void>> apply(@NonNull MultipartBody.Part part) throws Exception {
          Map<String, RequestBody> params = new HashMap<>();
          // token and methodName travel as text parts beside the file part. The token was captured
          // when updateAvatar was called.
          params.put("token", OkHttps.createPartFromString(token));
          params.put("methodName", OkHttps.createPartFromString("user_updateUserHeading"));
          return service.updateAvatar(part, params);
        }
      }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<Void>() {
          @Override
          public void onEcho(AppEcho<Void> voidAppEcho) {

          }
        })));
    }

  }

  public void updateUserInfo(Bundle data) {
    String token = AppManager.get().getToken();
    String name = data.getString("name");
    String hobby = data.getString("hobby");
    String tel = data.getString("tel");
    data.getString("school");
    data.getString("grade");
    String clazz = data.getString("clazz");
    String gender = data.getString("gender");
    // Bundle keys map to server fields: name→username, tel→telphone, clazz→class_id; hobby and
    // gender keep their names.
    Map<String, String> params = Datas.paramsOf(
      "token", token,
      "username", name,
      "hobby", hobby,
      "telphone", tel,
      "gender", gender,
      "class_id", clazz,
      "methodName", "user_updateUserInfo"
    );

    pushTask(Rxs.applyBase(service.updateUserInfo(params))
      .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<Void>() {
        @Override
        public void onEcho(AppEcho<Void> voidAppEcho) {
          // nothing
        }
      }))
    );
  }

  public void getSchoolList(Bundle data) {
    // The school list request carries only methodName.
    Map<String, String> params = Datas.paramsOf("methodName", "app_schoolList");
    pushTask(Rxs.applyBase(service.schools(params))
      .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<List<UserModule.School>>() {
        @Override
        public void onEcho(AppEcho<List<UserModule.School>> listAppEcho) {

        }
      }))
    );
  }

  public void getGradeList(Bundle data) {
    String id = data.getString("id");
    // The Bundle's "id" is sent as school_id.
    Map<String, String> params = Datas.paramsOf("school_id", id, "methodName", "app_gradeList");
    pushTask(Rxs.applyBase(service.grades(params))
      .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<List<UserModule.Grade>>() {
        @Override
        public void onEcho(AppEcho<List<UserModule.Grade>> listAppEcho) {

        }
      }))
    );
  }

  public void getCircleByClassId(Bundle data) {
    String id = data.getString("id");
    // The Bundle's "id" is sent as class_id.
    Map<String, String> params = Datas.paramsOf("class_id", id, "methodName", "app_findCircleByClassId");

    pushTask(
      Rxs.applyBase(service.app_findCircleByClassId(params))
        .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<List<UserModule.Circle>>() {
              @Override
              public void onEcho(AppEcho<List<UserModule.Circle>> listAppEcho) {

              }
            }
          )
        )
    );

  }
}
