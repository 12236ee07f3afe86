/*
 * Publishes a reporter's work in a single multipart request made of a title, text, a works type
 * and one or more images. post converts each picked image into a file part named img on an io
 * thread and gathers them into one list. It then adds the token, type string, title, content and
 * method name as text parts and calls service.reporterPosting. Results arrive on the main thread
 * as view.onPostingSuccess or, after the base failure handling, view.onPostingFailed.
 */
package com.gartatia.fragment.presenter;

import android.os.Bundle;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetObserver;
import com.gartatia.base.NetPresenter;
import com.gartatia.base.PostCallback;
import com.gartatia.fragment.contract.ReporterPostContract;
import com.gartatia.utils.Constants;
import com.gartatia.utils.OkHttps;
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

/**
 * 记者发布作品
 */
public class ReporterPostPresenter extends NetPresenter<ReporterPostContract.IView>
        implements ReporterPostContract.IPresenter {

    @Override
    public void start() {
    }

    @Override
    public void post(Bundle args) {
        final String token = AppManager.get().getToken();
        final String title = args.getString("title");
        final String content = args.getString("content");
        final ArrayList<Image> imgs = args.getParcelableArrayList("img");
        final Constants.WorksType type = (Constants.WorksType) args.getSerializable("type");
        // type must be present in args, because getTypeStr is called on it before anything else is
        // checked.
        final String typeStr = type.getTypeStr();
        // An empty or missing image list ends the call with no request and no view callback.
        if (Predications.isNullOrEmpty(imgs)) return;
        pushTask(Observable.fromIterable(imgs)
                .subscribeOn(Schedulers.io())
                .map(new Function<Image, MultipartBody.Part>() {
                    @Override public MultipartBody.Part apply(@NonNull Image image) throws Exception {
                        return OkHttps.prepareFilePart("img", image.getPath());
                    }
                })
                .toList()
                .toObservable()
                .flatMap(new Function<List<MultipartBody.Part>,
                        ObservableSource<AppEcho<Void>>>() {
                    @Override
                    public ObservableSource<AppEcho<Void>> apply(
                            @NonNull List<MultipartBody.Part> parts) throws Exception {
                        Map<String, RequestBody> params = new HashMap<>();
                        params.put("token", OkHttps.createPartFromString(token));

                        params.put("type", OkHttps.createPartFromString(typeStr));
                        params.put("title", OkHttps.createPartFromString(title));
                        params.put("content", OkHttps.createPartFromString(content));

                        params.put("methodName", OkHttps.createPartFromString("user_publishWorks"));
                        return service.reporterPosting(parts, params);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new NetObserver<>(new PostCallback<Void>(view) {
                    @Override public void onEcho(AppEcho<Void> echo) {
                        view.onPostingSuccess();
                    }

                    // The base onFailure runs before the view is told, so a failed post gets both
                    // handlings.
                    @Override public void onFailure(AppExp e) {
                        super.onFailure(e);
                        view.onPostingFailed(e);
                    }
                })));


    }
}
