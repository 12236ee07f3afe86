/*
 * Publishes a group post with images and fetches the circles the user has joined. post uploads the
 * picked images as multipart parts named "imgs" in a single request. That request also carries the
 * token, activity, circle, content and method fields, and the echo is reported to the view.
 * getMyGroups sends a form request and hands the returned group list to showMyGroups. Both methods
 * pass their subscriptions to pushTask and read the token from AppManager at call time.
 */
package com.gartatia.fragment.presenter;

import android.os.Bundle;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetObserver;
import com.gartatia.base.NetPresenter;
import com.gartatia.base.PostCallback;
import com.gartatia.base.PreCallback;
import com.gartatia.fragment.contract.GroupPostContract;
import com.gartatia.model.AppUserReleasePostBean;
import com.gartatia.model.UserModule;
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

public class GroupPostPresenter extends NetPresenter<GroupPostContract.IView> implements
        GroupPostContract.IPresenter {

    @Override
    public void start() {

    }

    @Override
    public void post(Bundle args) {
        final String token = AppManager.get().getToken();
        final String content = args.getString("content");
        final String actiId = args.getString("actiId");
        final String groupId = args.getString("groupId");
        // Images arrive as the parcelable list under "img". A null or empty list returns at once,
        // so no request is made for a post without pictures.
        final ArrayList<Image> imgs = args.getParcelableArrayList("img");
        if (Predications.isNullOrEmpty(imgs)) return;
        // Each image path becomes a part, the parts are collected into one list, and only then is
        // the single upload request issued with all of them.
        pushTask(Observable.fromIterable(imgs)
                .subscribeOn(Schedulers.io())
                .map(new Function<Image, MultipartBody.Part>() {
                    @Override
                    public MultipartBody.Part apply(@NonNull Image image) throws Exception {
                        return OkHttps.prepareFilePart("imgs", image.getPath());
                    }
                })
                .toList()
                .toObservable()
                .flatMap(new Function<List<MultipartBody.Part>,
                        ObservableSource<AppEcho<AppUserReleasePostBean>>>() {
                    @Override
                    public ObservableSource<AppEcho<AppUserReleasePostBean>> apply(@NonNull
                                                                                    List<MultipartBody
                                                                                                .Part>
                                                                                            parts)
                            throws Exception {
                        // Text fields go as RequestBody parts keyed by the server field names,
                        // next to the fixed method name "user_releasePost".
                        final Map<String, RequestBody> params = new HashMap<>();
                        params.put("token", OkHttps.createPartFromString(token));
                        params.put("activity_id", OkHttps.createPartFromString(actiId));
                        params.put("circle_id", OkHttps.createPartFromString(groupId));
                        params.put("content", OkHttps.createPartFromString(content));
                        params.put("methodName", OkHttps.createPartFromString("user_releasePost"));
                        return service.groupPosting(parts, params);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new NetObserver<>(new PostCallback<AppUserReleasePostBean>(view) {
                    @Override
                    public void onEcho(AppEcho<AppUserReleasePostBean> echo) {
                        GroupPostPresenter.this.view.onPostResult(echo);
                    }
                })));
    }

    @Override
    public void getMyGroups(Bundle args) {
        final String token = AppManager.get().getToken();
        final Map<String, String> parmas = Datas.paramsOf(
                "token", token,
                "methodName", "user_findjoinCircleList"
        );

        pushTask(
                Rxs.applyBase(service.myGroups(parmas))
                        .subscribeWith(new NetObserver<>(new PreCallback<List<UserModule.Group>>
                                (view) {

                            @Override
                            public void onEcho(AppEcho<List<UserModule.Group>> echo) {
                                GroupPostPresenter.this.view.showMyGroups(echo.data());
                            }
                        }))
        );
    }
}
