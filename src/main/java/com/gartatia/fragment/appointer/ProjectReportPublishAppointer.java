/*
 * Submits a report for a subject as one multipart request that carries every chosen image together
 * with the text fields. user_subjectReport turns each Image into a file part on an io thread and
 * gathers the parts into one list. It then builds the text parts and makes a single service call.
 * Results come back on the main thread to ProjectReportPublishFragment, which shows a progress
 * dialog under TAG while the request runs.
 */
package com.gartatia.fragment.appointer;

import android.widget.Toast;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.fragment.ProjectReportPublishFragment;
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

public class ProjectReportPublishAppointer extends BaseAppointer<ProjectReportPublishFragment> {
    /**
     * Tag for the progress dialog; it resolves to this class's simple name when the object is
     * built.
     */
    private String TAG = getClass().getSimpleName();

    public ProjectReportPublishAppointer(ProjectReportPublishFragment view) {
        super(view);
    }

    /**
     * 报名项目
     *
     * @param subject_id 文章id
     * @param subject    文章内容
     * @param imgs       文章图片
     */
    public void user_subjectReport(int subject_id, String subject, ArrayList<Image> imgs, int is_publish) {
        // Read once when the method is called and captured by the flatMap function below.
        final String token = AppManager.get().getToken();
        // 报名项目
        if (!Predications.isNullOrEmpty(imgs)) {
            pushTask(Observable.fromIterable(imgs)
                    .subscribeOn(Schedulers.io())
                    .map(new Function<Image, MultipartBody.Part>() {
                        @Override
                        public MultipartBody.Part apply(@NonNull Image image) throws Exception {
                            // Every image becomes a part under the same field name "pic", read
                            // from its local path.
                            MultipartBody.Part part = OkHttps.prepareFilePart("pic", image.getPath());
                            return part;
                        }
                    })
                    .toList()
                    .toObservable()
                    .flatMap(new Function<List<MultipartBody.Part>, ObservableSource<AppEcho<Void>>>() {
                        // toList collects all parts before this runs, so it runs once and one
                        // request carries all images. An error while preparing any part ends the
                        // chain before the request is made.
                        @Override
                        public ObservableSource<AppEcho<Void>> apply(@NonNull List<MultipartBody.Part> parts) throws Exception {
                            // Text fields travel as RequestBody parts, and the numbers are sent as
                            // decimal strings: subject_id 42 becomes "42", is_publish 1 becomes
                            // "1".
                            Map<String, RequestBody> params = new HashMap<>();
                            params.put("token", OkHttps.createPartFromString(token));
                            params.put("subject_id", OkHttps.createPartFromString(subject_id + ""));
                            params.put("content", OkHttps.createPartFromString(subject));
                            params.put("is_publish", OkHttps.createPartFromString(is_publish + ""));
                            params.put("methodName", OkHttps.createPartFromString("user_subjectReport"));
                            return service.user_subjectReport(parts, params);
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
                            view.dismissProgress();
                            // The same is_publish value given to the call is handed back to the
                            // view on success.
                            view.uploadSuccess(is_publish);
                        }

                        @Override
                        public void onFailure(AppExp e) {
                            // The base callback runs first, then the server message is toasted.
                            // Codes 1024 and 1023 also show the login snackbar and clear the
                            // stored token.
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


}
