/*
 * Sends edits to an existing punch task and loads the area, type and theme lists the edit form
 * offers. An update needs a stored token. When the task has a banner or any pictures, the images
 * become multipart file parts on an io thread and go out with every field as a text part in one
 * request; otherwise the fields go as a plain string map. Results reach PunchTaskAddEditFragment
 * through its resp methods. Error codes 1024 or 1023 clear the stored token and show the login
 * prompt.
 */
package com.gartatia.fragment.appointer;

import android.text.TextUtils;
import android.widget.Toast;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.fragment.PunchTaskAddEditFragment;
import com.gartatia.model.PunchCreateTaskBean;
import com.gartatia.model.PunchCreateTaskResultBean;
import com.gartatia.model.PunchPopupBean;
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

public class PunchTaskAddEditAppointer extends BaseAppointer<PunchTaskAddEditFragment> {

    public PunchTaskAddEditAppointer(PunchTaskAddEditFragment view) {
        super(view);
    }

    /**
     * A null or empty token stops here with the login prompt, before any image or network work
     * starts.
     */
    public void user_updateTask(final PunchCreateTaskBean bean) {
        final String token = AppManager.get().getToken();
        if (TextUtils.isEmpty(token)) {
            view.showUnLoginSnackbar();
            return;
        }

        // 有图片时以 multipart 形式连同参数一起提交

        ArrayList<Image> imgs = new ArrayList<>();

        // The banner goes in first with id 0 and name "bannerPic", then each entry of bean.pics
        // with id 1 and name "pic". That name is what getName returns later, when it is passed to
        // prepareFilePart. For example, a banner plus two pictures gives three Images in that
        // order.
        if (!TextUtils.isEmpty(bean.bannerPic)) {
            Image image = new Image(0, "bannerPic", bean.bannerPic);
            imgs.add(image);
        }

        for (String pic : bean.pics) {
            Image image = new Image(1, "pic", pic);
            imgs.add(image);
        }

        // imgs is never null here, so this only tests for emptiness. One or more images take the
        // multipart path, and none takes the plain map path.
        if (!Predications.isNullOrEmpty(imgs)) {
            // Each Image becomes a file part on an io thread. toList waits for all of them and
            // emits one list, so flatMap makes exactly one update request carrying every part;
            // three images give one list of three parts and one call. Threads are set here
            // directly instead of through Rxs.applyBase, and results are observed on the Android
            // main thread.
            pushTask(Observable.fromIterable(imgs)
                    .subscribeOn(Schedulers.io())
                    .map(new Function<Image, MultipartBody.Part>() {
                        @Override
                        public MultipartBody.Part apply(@NonNull Image image) throws Exception {
                            return OkHttps.prepareFilePart(image.getName(), image.getPath());
                        }
                    }).toList().toObservable()
                    .flatMap(new Function<List<MultipartBody.Part>, ObservableSource<AppEcho<PunchCreateTaskResultBean>>>() {
                        @Override
                        public ObservableSource<AppEcho<PunchCreateTaskResultBean>> apply(@NonNull List<MultipartBody.Part> parts) throws Exception {
                            // picId, startTime, endTime and old_pic become "" when null or empty.
                            // Numeric fields are turned into text with + "". The id field names
                            // the task being edited.
                            Map<String, RequestBody> params = new HashMap<>();
                            params.put("token", OkHttps.createPartFromString(token));
                            params.put("id", OkHttps.createPartFromString(bean.id));
                            params.put("title", OkHttps.createPartFromString(bean.title));
                            params.put("picId", OkHttps.createPartFromString(TextUtils.isEmpty(bean.picId) ? "" : bean.picId));
                            params.put("type", OkHttps.createPartFromString(bean.type + ""));
                            params.put("startTime", OkHttps.createPartFromString(TextUtils.isEmpty(bean.startTime) ? "" : bean.startTime));
                            params.put("endTime", OkHttps.createPartFromString(TextUtils.isEmpty(bean.endTime) ? "" : bean.endTime));
                            params.put("areaId", OkHttps.createPartFromString(bean.areaId + ""));
                            params.put("themeId", OkHttps.createPartFromString(bean.themeId + ""));
                            params.put("typeId", OkHttps.createPartFromString(bean.typeId + ""));
                            params.put("info", OkHttps.createPartFromString(bean.info));
                            params.put("old_pic", OkHttps.createPartFromString(TextUtils.isEmpty(bean.old_pic) ? "" : bean.old_pic));
                            params.put("methodName", OkHttps.createPartFromString("user_updateTask"));
                            return service.user_updateTask(parts, params);
                        }
                    }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<PunchCreateTaskResultBean>() {
                        @Override
                        public void onPrepare() {
                            view.showProgress("tag");
                        }

                        @Override
                        public void onPeace() {
                            view.dismissProgress();
                        }

                        @Override
                        public void onEcho(AppEcho<PunchCreateTaskResultBean> echo) {
                            // The server's result bean goes straight to the fragment.
                            view.respUpdateTaskSuccess(echo.data());
                        }

                        @Override
                        public void onFailure(AppExp e) {
                            super.onFailure(e);
                            view.showTost(e.msg(), Toast.LENGTH_SHORT);
                            // After the toast, codes 1024 or 1023 set the stored token to "".
                            // Later user_updateTask calls then stop at the login prompt until a
                            // new token is stored.
                            if (e.code() == 1024
                                    || e.code() == 1023) {
                                view.showUnLoginSnackbar();
                                AppManager.get().setToken("");
                            }
                        }
                    })));
        } else {
            // This path sends the same fields as the multipart one. picId, startTime and endTime
            // default to "", and old_pic is passed as the bean holds it.
            Map<String, String> params = Datas.paramsOf("token", token,
                    "id", bean.id, "title", bean.title,
                    "picId", TextUtils.isEmpty(bean.picId) ? "" : bean.picId,
                    "type", bean.type + "",
                    "startTime", TextUtils.isEmpty(bean.startTime) ? "" : bean.startTime,
                    "endTime", TextUtils.isEmpty(bean.endTime) ? "" : bean.endTime,
                    "areaId", bean.areaId + "",
                    "themeId", bean.themeId + "",
                    "typeId", bean.typeId + "",
                    "info", bean.info,
                    "old_pic", bean.old_pic,
                    "methodName", "user_updateTask");

            pushTask(Rxs.applyBase(service.user_updateTask(params))
                    .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<PunchCreateTaskResultBean>() {
                        @Override
                        public void onPrepare() {
                            view.showProgress("tag");
                        }

                        @Override
                        public void onPeace() {
                            view.dismissProgress();
                        }

                        @Override
                        public void onEcho(AppEcho<PunchCreateTaskResultBean> echo) {
                            view.respUpdateTaskSuccess(echo.data());
                        }

                        @Override
                        public void onFailure(AppExp e) {
                            // In this path only codes 1024 and 1023 get a reaction; other failures
                            // show no message.
                            if (e.code() == 1024
                                    || e.code() == 1023) {
                                view.showUnLoginSnackbar();
                                AppManager.get().setToken("");
                            }
                        }
                    }))
            );
        }


    }

    /**
     * Requests the area options with a methodName only and no token, and passes the list to
     * respAreaListData. On failure nothing reaches the view.
     */
    public void getAreaList() {
        Map<String, String> params = Datas.paramsOf("methodName", "getAreaList");
        pushTask(Rxs.applyBase(service.getAreaList(params))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<List<PunchPopupBean>>() {
                    @Override
                    public void onEcho(AppEcho<List<PunchPopupBean>> echo) {
                        List<PunchPopupBean> datas = echo.data();
                        view.respAreaListData(datas);
                    }

                    @Override
                    public void onFailure(AppExp e) {
                    }
                }))
        );
    }

    /**
     * Works the same way as getAreaList, for the type options, which go to respTypeListData.
     */
    public void getTypeList() {
        Map<String, String> params = Datas.paramsOf("methodName", "getTypeList");
        pushTask(Rxs.applyBase(service.getTypeList(params))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<List<PunchPopupBean>>() {
                    @Override
                    public void onEcho(AppEcho<List<PunchPopupBean>> echo) {
                        List<PunchPopupBean> datas = echo.data();
                        view.respTypeListData(datas);
                    }

                    @Override
                    public void onFailure(AppExp e) {
                    }
                }))
        );
    }

    /**
     * Works the same way as getAreaList, for the theme options, which go to respThemeListData.
     */
    public void getThemeList() {
        Map<String, String> params = Datas.paramsOf("methodName", "getThemeList");
        pushTask(Rxs.applyBase(service.getThemeList(params))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<List<PunchPopupBean>>() {
                    @Override
                    public void onEcho(AppEcho<List<PunchPopupBean>> echo) {
                        List<PunchPopupBean> datas = echo.data();
                        view.respThemeListData(datas);
                    }

                    @Override
                    public void onFailure(AppExp e) {

                    }
                }))
        );
    }

}
