/*
 * Saves edits to a circle and loads the type list the edit form offers. user_editCircle needs a
 * logged-in user and picks one of two requests. When a new header image path is given, it uploads
 * that file as a multipart part alongside the text fields; otherwise it sends a plain parameter
 * map that carries the existing image as old_img. Both paths show progress under TAG and call
 * uploadSuccess on success, and on codes 1024 or 1023 they clear the token and show the login
 * prompt. app_findBigCirleList is independent of the edit and only fills the type list.
 */
package com.gartatia.fragment.appointer;

import android.text.TextUtils;
import android.widget.Toast;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.fragment.CircleEditFragment;
import com.gartatia.model.AppFindBigCirleListBean;
import com.gartatia.utils.Datas;
import com.gartatia.utils.OkHttps;
import com.gartatia.utils.Rxs;
import com.github.evderel.baserecyclerview.util.Predications;
import com.nguyenhoanglam.imagepicker.model.Image;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class CircleEditAppointer extends BaseAppointer<CircleEditFragment> {
    /**
     * Used as the progress key in both branches of user_editCircle.
     */
    private String TAG = getClass().getSimpleName();

    public CircleEditAppointer(CircleEditFragment view) {
        super(view);
    }

    public void user_editCircle(int circle_id, String name_t, String subject, String header_path, String intro_img,int type_id,int join_audit) {
        if (!AppManager.get().hasLogin()) {
            view.showUnLoginSnackbar();
        } else {

            // The token is used as returned here, without the empty-string substitution the other
            // requests apply.
            String token = AppManager.get().getToken();
            String name = name_t;
            String content = subject;
            // Holds at most one image, the header file, so the multipart branch below is taken
            // exactly when header_path is non-empty.
            List<Image> imgs = new ArrayList<>();

            if(!TextUtils.isEmpty(header_path)){
                // Only the path of this Image is read later, through getPath() when the file part
                // is built.
                Image headerImage = new Image(0,null,header_path);
                imgs.add(headerImage);
            }


            if (!Predications.isNullOrEmpty(imgs)) {
                // On the io scheduler each Image becomes a multipart file part named intro_img.
                // The parts are collected into one list, and flatMap turns that list into the
                // single edit request, whose result is delivered on the main thread.
                pushTask(Observable.fromIterable(imgs)
                        .subscribeOn(Schedulers.io())
                        .map(new Function<Image, MultipartBody.Part>() {
                            @Override
                            public MultipartBody.Part apply(@NonNull Image image) throws Exception {
                                return OkHttps.<MultipartBody.Part>prepareFilePart("intro_img", image.getPath());
                            }
                        })
                        .toList().toObservable()
                        .flatMap(new Function<List<MultipartBody.Part>, ObservableSource<AppEcho<Void>>>() {
                            @Override
                            public ObservableSource<AppEcho<Void>> apply(@NonNull List<MultipartBody.Part> parts) throws Exception {
                                // Text fields travel as RequestBody parts next to the file part.
                                // No old_img is sent here, and type_id is left out entirely when
                                // it is -1: type_id 3 adds a part "3", while type_id -1 adds none.
                                Map<String, RequestBody> params = new HashMap<>();
                                params.put("token", OkHttps.createPartFromString(token));
                                params.put("name", OkHttps.createPartFromString(name));
                                params.put("intro_content", OkHttps.createPartFromString(content));
                                params.put("id", OkHttps.createPartFromString("" + circle_id));
                                if(type_id!=-1){
                                    params.put("type_id", OkHttps.createPartFromString("" + type_id));
                                }
                                params.put("join_audit", OkHttps.createPartFromString(""+join_audit));
                                params.put("methodName", OkHttps.createPartFromString("user_editCircle"));
                                return service.user_editCircle(parts, params);
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<Void>() {
                            @Override
                            public void onPrepare() {
                                view.showProgress(TAG);
                            }

                            @Override
                            public void onPeace() {
                                view.dismissProgress();
                            }

                            @Override
                            public void onEcho(AppEcho<Void> echo) {
                                view.uploadSuccess();
                            }

                            @Override
                            public void onFailure(AppExp e) {
                                // After the base handling, the error text is shown as a toast. For
                                // codes 1024 or 1023 the login prompt is also shown and the stored
                                // token cleared.
                                super.onFailure(e);
                                view.showTost(e.msg(), Toast.LENGTH_SHORT);
                                if (e.code() == 1024 || e.code() == 1023) {
                                    view.showUnLoginSnackbar();
                                    AppManager.get().setToken("");
                                }
                            }
                        })));
            }else{
                // Without a new header file, the edit is sent as plain string parameters, with the
                // intro_img argument passed as old_img.
                String methodName = "user_editCircle";
                Map<String, String> params = Datas.paramsOf(
                        "token", token,
                        "id", circle_id + "",
                        "name", name,
                        "old_img", intro_img,
                        "intro_content", content,
                        "type_id",type_id==-1 ? "" :  (type_id + ""),
                        "join_audit", join_audit+"",
                        "methodName", methodName
                );
                pushTask(Rxs.applyBase(service.user_editCircle(params))
                        .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<Void>() {

                            @Override
                            public void onPrepare() {
                                view.showProgress(TAG);
                            }

                            // onPeace does nothing in this branch; the progress dialog is
                            // dismissed in both onEcho and onFailure instead.
                            @Override
                            public void onPeace() {
                            }


                            @Override
                            public void onEcho(AppEcho<Void> echo) {
                                view.dismissProgress();
                                view.uploadSuccess();
                            }

                            @Override
                            public void onFailure(AppExp e) {
                                view.dismissProgress();
                                view.showTost(e.msg(), Toast.LENGTH_SHORT);
                                if (e.code() == 1024 || e.code() == 1023) {
                                    view.showUnLoginSnackbar();
                                    AppManager.get().setToken("");
                                }
                            }
                        })));
            }
        }
    }


    /**
     * Loads the list used as type choices and passes it to setTypeList. No token is sent, and
     * failures are ignored, so the type list stays as it was.
     */
    public void app_findBigCirleList() {
        Map<String, String> params = Datas.paramsOf(
                "methodName", "app_findBigCirleList"
        );
        pushTask(Rxs.applyBase(service.app_findBigCirleList(params))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<List<AppFindBigCirleListBean>>() {
                    @Override
                    public void onEcho(AppEcho<List<AppFindBigCirleListBean>> echo) {
                        ((CircleEditFragment) view).setTypeList(echo.data());
                    }

                    @Override
                    public void onFailure(AppExp e) {

                    }
                })));
    }
}
