/*
 * Submits a reporter credential application with photo uploads, and loads the media list the
 * applicant picks from. getMediaList fetches the media entries and hands them to
 * view.showMediaList. auth reads a name, a MediaItem, a number, a description and the picked
 * images from the Bundle. It turns each image into a multipart file part on an io thread, then
 * sends one multipart request that combines those parts with the text fields, including the media
 * item's id. Success calls view.onAuthSuccess, and failure calls view.onAuthFailed after the base
 * callback's own handling.
 */
package com.gartatia.fragment.presenter;

import android.os.Bundle;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetObserver;
import com.gartatia.base.NetPresenter;
import com.gartatia.base.PostCallback;
import com.gartatia.fragment.contract.ReporterAuthContract;
import com.gartatia.model.MediaItem;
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

public class ReporterAuthPresenter extends NetPresenter<ReporterAuthContract.IView>
        implements ReporterAuthContract.IPresenter {

    @Override
    public void start() {

    }

    @Override
    public void getMediaList() {
        Map<String, String> params = Datas.paramsOf("methodName", "app_findMediaList");
        pushTask(Rxs.applyBase(service.mediaList(params))
                .subscribeWith(new NetObserver<>(new PostCallback<List<MediaItem>>(view) {
                    @Override
                    public void onEcho(AppEcho<List<MediaItem>> echo) {
                        view.showMediaList(echo.data());
                    }
                })));
    }

    @Override public void auth(Bundle args) {
        final String token = AppManager.get().getToken();
        final String name = args.getString("name");
        final MediaItem mediaItem = (MediaItem) args.getSerializable("media");
        final String num = args.getString("number");
        final String content = args.getString("content");
        final ArrayList<Image> imgs = args.getParcelableArrayList("img");
        // With no images the method returns before any request, so the view gets neither a success
        // nor a failure callback.
        if (Predications.isNullOrEmpty(imgs)) return;
        // Each image path becomes one part named life_pic. toList waits for all of them and emits
        // a single list, so one request carries every photo; three images give one call with three
        // file parts.
        pushTask(Observable.fromIterable(imgs)
                .subscribeOn(Schedulers.io())
                .map(new Function<Image, MultipartBody.Part>() {
                    @Override public MultipartBody.Part apply(@NonNull Image image) throws Exception {
                        return OkHttps.prepareFilePart("life_pic", image.getPath());
                    }
                })
                .toList()
                .toObservable()
                .flatMap(new Function<List<MultipartBody.Part>,
                        ObservableSource<AppEcho<Void>>>() {
                    @Override
                    public ObservableSource<AppEcho<Void>> apply(
                            @NonNull List<MultipartBody.Part> parts) throws Exception {
                        // The text fields travel as RequestBody parts alongside the files, and
                        // mediaItem.id is read here inside the chain rather than when auth is
                        // called.
                        Map<String, RequestBody> params = new HashMap<>();
                        params.put("token", OkHttps.createPartFromString(token));

                        params.put("realname", OkHttps.createPartFromString(name));
                        params.put("media_id", OkHttps.createPartFromString(mediaItem.id));
                        params.put("reporter_no", OkHttps.createPartFromString(num));
                        params.put("description", OkHttps.createPartFromString(content));

                        params.put("methodName", OkHttps.createPartFromString("user_authReporter"));
                        return service.reporterPosting(parts, params);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new NetObserver<>(new PostCallback<Void>(view) {
                    @Override public void onEcho(AppEcho<Void> echo) {
                        view.onAuthSuccess();
                    }

                    // super.onFailure runs first, so the base callback's handling happens before
                    // the view receives the AppExp.
                    @Override public void onFailure(AppExp e) {
                        super.onFailure(e);
                        view.onAuthFailed(e);
                    }
                })));


    }
}
