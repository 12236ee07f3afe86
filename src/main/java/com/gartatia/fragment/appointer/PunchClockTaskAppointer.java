/*
 * Sends a task's clock-in content with its pictures, video cover, video and audio, either as a new
 * submission or as a resubmission for an existing clock id. Both methods gather the new files into
 * a list of Image entries: the id marks the upload kind (0 for prepareFilePart, 1 for
 * prepareFilePartForMedia), and the name is the first argument given to those builders. When that
 * list is not empty, each entry is turned into a multipart part on an io thread, all parts are
 * collected into one list, and a single multipart request is sent with the text fields; results
 * arrive on the main thread. With no files, a plain form request is sent instead, and only if
 * content is not empty. Success calls uploadSuccess on the PunchClockTaskFragment in view.
 */
package com.gartatia.fragment.appointer;

import android.text.TextUtils;
import android.widget.Toast;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.fragment.PunchClockTaskFragment;
import com.gartatia.model.PunchClockAgainBean;
import com.gartatia.utils.Datas;
import com.gartatia.utils.OkHttps;
import com.gartatia.utils.Rxs;
import com.github.evderel.baserecyclerview.util.Predications;
import com.nguyenhoanglam.imagepicker.model.Image;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PunchClockTaskAppointer extends BaseAppointer<PunchClockTaskFragment> {

    /**
     * Class name, used as the progress tag for the multipart uploads.
     */
    private String TAG = getClass().getSimpleName();

    public PunchClockTaskAppointer(PunchClockTaskFragment view) {
        super(view);
    }

    /**
     * 用户打卡任务
     *
     * @param taskId    任务id
     * @param content   打卡内容
     * @param images    动态图片
     * @param vedio_url
     * @param mp4_pic
     * @param media_url
     */
    @SuppressWarnings("ConstantConditions")
    public void user_clockTask(String taskId, String content, List<Image> images,
                               String vedio_url,String mp4_pic, String media_url) {
        // The token is read once here and captured by the request-building function, so the
        // multipart request sends the value current at call time even though that function runs
        // later on an io thread.
        String token = AppManager.get().getToken();
        // Image/VEDIO/AUDIO
        final ArrayList<Image> imgs = new ArrayList<>();
        // images must not be null. Each picture is re-wrapped as a kind-0 entry named img_url, and
        // only its path is kept.
        for (Image ig : images) {
            final Image ige = new Image(0, "img_url", ig.getPath());
            imgs.add(ige);
        }

        // Entries are appended in a fixed order: pictures, then video cover, then video, then
        // audio. For example, two pictures plus a video and its cover give four parts; the first
        // three are built by prepareFilePart and the last by prepareFilePartForMedia.
        if (!TextUtils.isEmpty(mp4_pic)) {
            final Image ige = new Image(0, "vedio_pic", mp4_pic);
            imgs.add(ige);
        }
        if (!TextUtils.isEmpty(vedio_url)) {
            // Video and audio use kind 1, so they go through prepareFilePartForMedia rather than
            // prepareFilePart.
            final Image ige = new Image(1, "vedio_url", vedio_url);
            imgs.add(ige);
        }
        if (!TextUtils.isEmpty(media_url)) {
            final Image ige = new Image(1, "media_url", media_url);
            imgs.add(ige);
        }
        // Any file at all selects the multipart path, and in that case content may be empty.
        if (!Predications.isNullOrEmpty(imgs)) {
            // fromIterable emits the entries one by one and map builds a part for each. toList
            // waits for all of them, so flatMap sends exactly one request carrying every part.
            Disposable disposable = Observable.fromIterable(imgs)
                    .subscribeOn(Schedulers.io())
                    .map(new Function<Image, MultipartBody.Part>() {
                        @Override
                        public MultipartBody.Part apply(@NonNull Image image) throws Exception {
                            return image.getId() == 0 ?
                                    OkHttps.prepareFilePart(image.getName(), image.getPath()) :
                                    OkHttps.prepareFilePartForMedia(image.getName(), image.getPath());
                        }
                    })
                    .toList().toObservable()
                    .flatMap(new Function<List<MultipartBody.Part>, ObservableSource<AppEcho<Void>>>() {
                        @Override
                        public ObservableSource<AppEcho<Void>> apply(@NonNull List<MultipartBody.Part> parts)
                                throws Exception {
                            Map<String, RequestBody> params = new HashMap<>();
                            params.put("token", OkHttps.createPartFromString(token));
                            // In the multipart request a null content is sent as an empty string.
                            // The task id is prefixed with an empty string, so a null id goes out
                            // as the text null.
                            params.put("content", OkHttps.createPartFromString(TextUtils.isEmpty(content) ? "" : content));
                            params.put("task_id", OkHttps.createPartFromString("" + taskId));
                            params.put("methodName", OkHttps.createPartFromString("user_clockTask"));

                            // The returned observable replaces the part list in the stream, so the
                            // callbacks below see the server's reply.
                            return service.user_clockTask(parts, params);
                        }
                    }).subscribeOn(Schedulers.io())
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
                            super.onFailure(e);
                            view.showTost(e.msg(), Toast.LENGTH_SHORT);
                            // For either of these two error codes, the error toast is followed by
                            // the login snackbar and the stored token is set to an empty string.
                            // Any other code only shows the toast.
                            if (e.code() == 1024 || e.code() == 1023) {
                                view.showUnLoginSnackbar();
                                AppManager.get().setToken("");
                            }
                        }
                    }));
            pushTask(disposable);
        } else {
            // Without files, non-empty content is required; empty content only shows a toast and
            // sends nothing.
            if (TextUtils.isEmpty(content)) {
                view.showTost("请填写打卡内容", Toast.LENGTH_SHORT);
            } else {

                // The text-only request sends the same fields as ordinary form parameters instead
                // of multipart parts.
                Map<String, String> params = Datas.paramsOf(
                        "task_id", taskId,
                        "content", content,
                        "token", token,
                        "methodName", "user_clockTask"
                );
                Disposable disposable = Rxs.applyBase(service
                        .user_clockTask(params))
                        .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<Void>() {
                            @Override
                            public void onPrepare() {
                                super.onPrepare();
                                view.showProgress("getUserTaskList");
                            }

                            @Override
                            public void onPeace() {
                                super.onPeace();
                                view.dismissProgress();
                            }

                            @Override
                            public void onEcho(AppEcho<Void> echo) {
                                view.uploadSuccess();
                            }


                            @Override
                            public void onFailure(AppExp e) {
                                view.showTost(e.msg(), Toast.LENGTH_SHORT);
                            }
                        }));
                pushTask(disposable);
            }
        }
    }


    /**
     * 重新打卡接口（任务）
     *
     * @param clock_id  打卡id
     * @param bean      personal detail
     * @param content   打卡内容
     * @param images    动态图片
     * @param vedio_url
     * @param mp4_pic
     * @param media_url
     */
    @SuppressWarnings("ConstantConditions")
    public void user_clockAgainTask(String clock_id, PunchClockAgainBean bean, String content, List<Image> images, String vedio_url,String mp4_pic, String media_url) {
        String token = AppManager.get().getToken();
        // imgs collects only files that still have to be uploaded. Pictures that already exist are
        // kept as a path list in sb instead.
        final ArrayList<Image> imgs = new ArrayList<>();
        StringBuffer sb = new StringBuffer();
        for (Image ig : images) {
            // id为-1的是已上传过的旧图片，只记录其路径
            if (ig.getId() == -1) {
                // An id of -1 marks an existing picture. Its path is appended with a trailing
                // comma, so paths a and b build a,b, before trimming.
                sb.append(ig.getPath() + ",");
            } else {
                final Image ige = new Image(0, "img_url", ig.getPath());
                imgs.add(ige);
            }
        }
        // The last comma is removed, so a and b end up as a,b in bean.clockImg; with no existing
        // pictures clockImg becomes an empty string. The caller's bean is changed in place.
        if (sb.length() > 0) {
            bean.clockImg = sb.deleteCharAt(sb.length() - 1).toString();
        } else {
            bean.clockImg = "";
        }

        // For each of cover, video and audio, a given value is queued as an upload and an absent
        // one sets a matching bean field to null. A cleared clockVedio or clockMedia is then left
        // out of the multipart request below.
        if (!TextUtils.isEmpty(mp4_pic)) {
            final Image ige = new Image(0, "vedio_pic", mp4_pic);
            imgs.add(ige);
        }else{
            bean.vedio_pic = null;
        }
        if (!TextUtils.isEmpty(vedio_url)) {
            final Image ige = new Image(1, "vedio_url", vedio_url);
            imgs.add(ige);
        }else{
            bean.clockVedio = null;
        }
        if (!TextUtils.isEmpty(media_url)) {
            final Image ige = new Image(1, "media_url", media_url);
            imgs.add(ige);
        }else{
            bean.clockMedia = null;
        }
        // The same two paths as user_clockTask: any new file means one multipart request, and
        // otherwise a form request that needs non-empty content.
        if (!Predications.isNullOrEmpty(imgs)) {
            Disposable disposable = Observable.fromIterable(imgs)
                    .subscribeOn(Schedulers.io())
                    .map(new Function<Image, MultipartBody.Part>() {
                        @Override
                        public MultipartBody.Part apply(@NonNull Image image) throws Exception {
                            return image.getId() == 0 ?
                                    OkHttps.prepareFilePart(image.getName(), image.getPath()) :
                                    OkHttps.prepareFilePartForMedia(image.getName(), image.getPath());
                        }
                    })
                    .toList().toObservable()
                    .flatMap(new Function<List<MultipartBody.Part>, ObservableSource<AppEcho<Void>>>() {
                        @Override
                        public ObservableSource<AppEcho<Void>> apply(@NonNull List<MultipartBody.Part> parts)
                                throws Exception {

                            // Unlike user_clockTask, the optional fields here are added only when
                            // non-empty, so absent content or an empty old list is left out of the
                            // request rather than sent blank.
                            Map<String, RequestBody> params = new HashMap<>();
                            params.put("token", OkHttps.createPartFromString(token));
                            if (!TextUtils.isEmpty(content))
                                params.put("content",
                                        OkHttps.createPartFromString(TextUtils.isEmpty(content) ? "" : content));
                            // old_img carries the comma-joined paths built above from the entries
                            // marked -1.
                            if (!TextUtils.isEmpty(bean.clockImg))
                                params.put("old_img", OkHttps.createPartFromString(bean.clockImg));
                            if (!TextUtils.isEmpty(bean.clockVedio))
                                params.put("old_vedio", OkHttps.createPartFromString(bean.clockVedio));
                            if (!TextUtils.isEmpty(bean.clockMedia))
                                params.put("old_media", OkHttps.createPartFromString(bean.clockMedia));
                            params.put("clock_id", OkHttps.createPartFromString("" + clock_id));
                            params.put("methodName", OkHttps.createPartFromString("user_clockAgainTask"));

                            // All new files travel as parts next to these text fields in one
                            // resubmission request.
                            return service.user_clockAgainTask(parts, params);
                        }
                    }).subscribeOn(Schedulers.io())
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
                            super.onFailure(e);
                            view.showTost(e.msg(), Toast.LENGTH_SHORT);
                            // The same token reset as in user_clockTask applies for these two
                            // codes.
                            if (e.code() == 1024 || e.code() == 1023) {
                                view.showUnLoginSnackbar();
                                AppManager.get().setToken("");
                            }
                        }
                    }));
            pushTask(disposable);
        } else {
            if (TextUtils.isEmpty(content)) {
                view.showTost("请填写打卡内容", Toast.LENGTH_SHORT);
            } else {
                // In the form request the old_img, old_vedio and old_media values are taken
                // straight from the bean, including any that the code above set to null or to an
                // empty string.
                Map<String, String> params = Datas.paramsOf(
                        "clock_id", clock_id,

                        "content", content,

                        "old_img", bean.clockImg,
                        "old_vedio", bean.clockVedio,
                        "old_media", bean.clockMedia,
                        "token", token,
                        "methodName", "user_clockAgainTask"
                );

                Disposable disposable = Rxs.applyBase(service
                        .user_clockAgainTask(params))
                        .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<Void>() {
                            @Override
                            public void onPrepare() {
                                super.onPrepare();
                                view.showProgress("getUserTaskList");
                            }

                            @Override
                            public void onPeace() {
                                super.onPeace();
                                view.dismissProgress();
                            }

                            @Override
                            public void onEcho(AppEcho<Void> echo) {
                                view.uploadSuccess();
                            }


                            @Override
                            public void onFailure(AppExp e) {
                                view.showTost(e.msg(), Toast.LENGTH_SHORT);
                            }
                        }));
                pushTask(disposable);
            }
        }
    }

}
