/*
 * Publishes a new circle with one header image. The image path becomes a multipart file part on an
 * IO thread, which is then combined with text parts for the token, name, content, type and join
 * setting into a single upload call; its result is delivered on the main thread to the
 * CircleAddFragment. The upload sets its own schedulers rather than going through Rxs.applyBase,
 * because the multipart body is built inside the chain. A second method loads the circle category
 * list for the form, passes it to setTypeList and ignores failures.
 */
package com.gartatia.fragment.appointer;

import android.widget.Toast;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.fragment.CircleAddFragment;
import com.gartatia.model.AppFindBigCirleListBean;
import com.gartatia.utils.Datas;
import com.gartatia.utils.OkHttps;
import com.gartatia.utils.Rxs;
import com.github.evderel.baserecyclerview.util.Predications;
import com.nguyenhoanglam.imagepicker.model.Image;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * @description 发布邻圈appointer
 */

public class CircleAddAppointer extends BaseAppointer<CircleAddFragment> {
    /**
     * The simple class name is used as the progress tag for the upload.
     */
    private String TAG = getClass().getSimpleName();

    public CircleAddAppointer(CircleAddFragment view) {
        super(view);
    }


    /**
     * The token is read once, before the chain starts. The name and content strings are held in
     * final locals so the anonymous Function below can capture them. needConfirm goes out as
     * join_audit and type as type_id.
     */
    public void user_addCircle(String name_t, String contentSub, String headerImgPath, int type, int needConfirm) {
        final String token = AppManager.get().getToken();
        final String name = name_t;
        final String content = contentSub;
        List<Image> imgs = new ArrayList<>();
        // Built with id 0 and no name; the map step below reads only getPath.
        Image headerImage = new Image(0L, null, headerImgPath);
        imgs.add(headerImage);
        if (Predications.isNullOrEmpty(imgs)) return;
        // Each image becomes a part named intro_img, and toList gathers them into one list so a
        // single request carries every file. flatMap then swaps that list for the service call.
        pushTask(Observable.fromIterable(imgs)
                .subscribeOn(Schedulers.io())
                .map(new Function<Image, MultipartBody.Part>() {
                    @Override
                    public MultipartBody.Part apply(@io.reactivex.annotations.NonNull Image image) throws Exception {
                        return OkHttps.prepareFilePart("intro_img",image.getPath());
                    }
                })
                .toList().toObservable()
                .flatMap(new Function<List<MultipartBody.Part>, ObservableSource<AppEcho<Void>>>() {
                    @Override
                    public ObservableSource<AppEcho<Void>> apply(@io.reactivex.annotations.NonNull List<MultipartBody.Part> parts) throws Exception {
                        // Each text field is wrapped as a RequestBody part under the key the
                        // service receives. For example, type 2 goes out as type_id "2".
                        Map<String, RequestBody> params = new HashMap<>();
                        params.put("token", OkHttps.createPartFromString(token));
                        params.put("name", OkHttps.createPartFromString(name));
                        params.put("intro_content", OkHttps.createPartFromString(content));
                        params.put("type_id", OkHttps.createPartFromString(""+type));
                        params.put("join_audit", OkHttps.createPartFromString(""+needConfirm));
                        params.put("methodName", OkHttps.createPartFromString("user_addCircle"));
                        return service.user_addCircle(parts,params);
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
                        // super.onFailure runs first, then the message is toasted. Codes 1024 and
                        // 1023 also show the login snackbar and clear the stored token.
                        super.onFailure(e);
                        view.showTost(e.msg(), Toast.LENGTH_SHORT);
                        if (e.code() == 1024 || e.code() == 1023) {
                            view.showUnLoginSnackbar();
                            AppManager.get().setToken("");
                        }
                    }
                })));

    }

    /**
     * Sends only methodName, with no token. The returned list replaces the form's type choices
     * through setTypeList.
     */
    public void app_findBigCirleList() {
        Map<String,String> params = Datas.paramsOf("methodName", "app_findBigCirleList");
        pushTask(Rxs.applyBase( service.app_findBigCirleList(params))
                .subscribeWith(new NetObserver<List<AppFindBigCirleListBean>>(new NetCallback.SimpleNetCallback<List<AppFindBigCirleListBean>>() {

                    @Override
                    public void onEcho(AppEcho<List<AppFindBigCirleListBean>> echo) {
                        view.setTypeList(echo.data());

                    }

                    @Override
                    public void onFailure(AppExp e) {

                    }
                })));

    }
}
