/*
 * Saves an edited target for a task and passes the server's answer to the target edit fragment.
 * The call needs a stored token; with none, the fragment shows the login snackbar and no request
 * is sent. The target is sent in a string map through the shared service, and the result reaches
 * respUpdateTaskSuccess. Login-related failure codes reset the stored token to an empty string.
 */
package com.gartatia.fragment.appointer;

import android.text.TextUtils;
import android.widget.Toast;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.fragment.PunchEditDakaTargetFragment;
import com.gartatia.model.PunchCreateTaskResultBean;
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

public class PunchEditDakaTargetAppointer extends BaseAppointer<PunchEditDakaTargetFragment> {
    public PunchEditDakaTargetAppointer(PunchEditDakaTargetFragment view) {
        super(view);
    }

    /**
     * id names the task and target carries the new value. The token is read once, so the check and
     * the request use the same value.
     */
    public void user_updateTask(String id, final String target){
        final String token = AppManager.get().getToken();
        // A null token and an empty token both count as logged out here.
        if (TextUtils.isEmpty(token)) {
            view.showUnLoginSnackbar();
        } else {
            final ArrayList<Image> imgs = new ArrayList<>();
            if (!Predications.isNullOrEmpty(imgs)) {
                Observable.fromIterable(imgs)
                        .subscribeOn(Schedulers.io())
                        .map(new Function<Image, MultipartBody.Part>() {
                            @Override
                            public MultipartBody.Part apply(@NonNull Image image) throws Exception {
                                return OkHttps.prepareFilePart(image.getName(), image.getPath());
                            }
                        })
                        .toList()
                        .toObservable()
                        .flatMap(new Function<List<MultipartBody.Part>, ObservableSource<AppEcho<PunchCreateTaskResultBean>>>() {
                            @Override
                            public ObservableSource<AppEcho<PunchCreateTaskResultBean>> apply(@NonNull List<MultipartBody.Part> parts) throws Exception {
                                Map<String, RequestBody> params = new HashMap<>();
                                params.put("token", OkHttps.createPartFromString(token));
                                params.put("target", OkHttps.createPartFromString(target));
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
                            public void onFailure(AppExp e) {
                                super.onFailure(e);
                                view.showTost(e.msg(), Toast.LENGTH_SHORT);
                                if (e.code() == 1024 || e.code() == 1023) {
                                    view.showUnLoginSnackbar();
                                    AppManager.get().setToken("");
                                    return;
                                }
                            }

                            @Override
                            public void onEcho(AppEcho<PunchCreateTaskResultBean> echo) {
                                view.respUpdateTaskSuccess(echo.data());
                            }
                        }));


            } else {
                // An empty or null target becomes a single space, so "" is sent as " ". Any other
                // target is sent unchanged.
                Map<String, String> params = Datas.paramsOf("id", id, "token", token,"target", TextUtils.isEmpty(target) ? " " : target ,"methodName", "user_updateTask");
                // This failure handler calls the inherited onFailure before its own checks, and no
                // progress indicator is attached to the request.
                pushTask(Rxs.applyBase(service.user_updateTask(params))
                        .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<PunchCreateTaskResultBean>() {
                            @Override
                            public void onFailure(AppExp e) {
                                super.onFailure(e);
                                // Codes 1024 and 1023 are handled here, by showing the login
                                // snackbar and clearing the stored token. Any other failure
                                // shows the error toast.
                                if (e.code() == 1024 || e.code() == 1023) {
                                    view.showUnLoginSnackbar();
                                    // With the token cleared, the next call stops at the
                                    // empty-token check and shows the snackbar instead of sending.
                                    AppManager.get().setToken("");
                                    return;
                                }
                                view.showTost(e.msg(), Toast.LENGTH_SHORT);
                            }

                            @Override
                            public void onEcho(AppEcho<PunchCreateTaskResultBean> echo) {
                                // Only the result data is passed on, and the reply's message is
                                // not shown.
                                view.respUpdateTaskSuccess(echo.data());
                            }
                        })));

            }

        }

    }



}
