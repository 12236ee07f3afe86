/*
 * Submits a user's rating of an activity: three scores, a text and optional images. When images
 * are given, user_addActivityMark turns each image path into a multipart file part on an io
 * thread, gathers the parts into one list and sends a single multipart request with the text
 * fields. With no images it hands over to user_addActivityMark_nopic, which sends a plain
 * key-value request. Both paths drive the same view callbacks: progress around the call,
 * uploadSuccess on a reply, and a toast plus token reset on failure. Each subscription is handed
 * to pushTask.
 */
package com.gartatia.fragment.appointer;

import android.widget.Toast;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.fragment.MovementEvaluateSubmitFragment;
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

public class MovementEvaluateSubmitAppointer extends BaseAppointer<MovementEvaluateSubmitFragment> {
    /**
     * Class's simple name, passed to showProgress as the progress tag in both request paths.
     */
    private String TAG = getClass().getSimpleName();

    public MovementEvaluateSubmitAppointer(MovementEvaluateSubmitFragment view) {
        super(view);
    }

    /***
     * 活动评价
     */
    public void user_addActivityMark(int actId, float ratingOne, float ratingTwo,
                                     float ratingThree, String content, ArrayList<Image> imgs) {

        // The token is read once, before any thread switch, and captured by the inner function
        // that builds the text parts.
        final String token = AppManager.get().getToken();

        // Only a list that Predications does not report as null or empty goes through the
        // multipart upload; otherwise the else branch sends the same fields without pictures.
        if (!Predications.isNullOrEmpty(imgs)) {
            // fromIterable emits each image and map builds one part per path; toList waits for all
            // of them, so three images give one request carrying three parts rather than three
            // requests.
            pushTask(Observable.fromIterable(imgs)
                      .subscribeOn(Schedulers.io())
                      .map(new Function<Image, MultipartBody.Part>() {
                          @Override
                          public MultipartBody.Part apply(@NonNull Image image) throws
                                  Exception {
                              // Every part uses the same field name "pics", so the images reach
                              // the server as repeated entries under one key.
                              return OkHttps.prepareFilePart("pics", image.getPath());
                          }
                      })
                      .toList()
                      .toObservable()
                      .flatMap(new Function<List<MultipartBody.Part>, ObservableSource<AppEcho<Void>>>() {
                          @Override
                          public ObservableSource<AppEcho<Void>> apply(@NonNull List<MultipartBody
                                  .Part> parts) throws Exception {
                              // Numbers go as text parts, so a ratingOne of 4.5 is sent as "4.5".
                              Map<String, RequestBody> params = new HashMap<>();
                              params.put("token", OkHttps.createPartFromString(token));
                              params.put("score1", OkHttps.createPartFromString(ratingOne + ""));
                              params.put("score2", OkHttps.createPartFromString(ratingTwo + ""));
                              params.put("score3", OkHttps.createPartFromString(ratingThree + ""));
                              params.put("info", OkHttps.createPartFromString(content));
                              params.put("actId", OkHttps.createPartFromString(actId + ""));
                              // methodName names the server action; both paths send
                              // user_addActivityMark.
                              params.put("methodName", OkHttps.createPartFromString("user_addActivityMark"));
                              return service.user_addActivityMark(parts, params);
                          }
                      })
                      .subscribeOn(Schedulers.io())
                      .observeOn(AndroidSchedulers.mainThread())
                      .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<Void>() {
                          // onPrepare and onPeace bracket the request with the progress indicator
                          // keyed by TAG.
                          @Override public void onPrepare() {
                              view.showProgress(TAG);
                          }

                          @Override public void onPeace() {
                              view.dismissProgress();
                          }

                          // The reply body is Void, so success only tells the view to run
                          // uploadSuccess.
                          @Override public void onEcho(AppEcho<Void> echo) {
                              view.uploadSuccess();
                          }

                          @Override public void onFailure(AppExp e) {
                              super.onFailure(e);
                              view.showTost(e.msg(), Toast.LENGTH_SHORT);

                              // Codes 1024 and 1023 additionally show the login snackbar and blank
                              // the stored token.
                              if (e.code() == 1024 || e.code() == 1023) {
                                  view.showUnLoginSnackbar();
                                  AppManager.get().setToken("");
                              }
                          }
                      })));
        } else {
            // No images: delegate with the same arguments, minus the list.
            user_addActivityMark_nopic(actId, ratingOne, ratingTwo,
                    ratingThree, content);
        }
    }

    /**
     * Sends the rating without files as a string map built by Datas.paramsOf from the key, value
     * pairs listed in the call; for example a ratingTwo of 3.0 is sent as the text "3.0".
     */
    public void user_addActivityMark_nopic(int actId, float ratingOne, float ratingTwo,
                                           float ratingThree, String content) {

        final String token = AppManager.get().getToken();

        Map<String, String> params = Datas.paramsOf("token",
                token, "actId",
                actId + "", "score1",
                ratingOne + "", "score2",
                ratingTwo + "", "score3",
                ratingThree + "", "content",
                content, "methodName", "user_addActivityMark");

        // Rxs.applyBase wraps the service call before subscription; the callbacks below match the
        // multipart path.
        pushTask(Rxs.applyBase(service.user_addActivityMark(params))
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

                    // Every failure shows its message; codes 1024 and 1023 also clear the token.
                    @Override public void onFailure(AppExp e) {
                        super.onFailure(e);
                        view.showTost(e.msg(), Toast.LENGTH_SHORT);

                        if (e.code() == 1024 || e.code() == 1023) {
                            view.showUnLoginSnackbar();
                            AppManager.get().setToken("");
                        }
                    }
                })));

    }
}
