/*
 * Edits an existing report and loads one report's details for ProjectReportPublishEditFragment.
 * user_updateSubject splits the image list into remote paths already on the server and local files
 * still to upload. When new files exist it sends a multipart request with them. When there are
 * none it sends a plain parameter request. Both carry the kept remote paths as old_pic and show
 * progress under TAG. user_subjectReportInfo fetches one report with type "2" and passes its data
 * to the view.
 */
package com.gartatia.fragment.appointer;

import android.text.TextUtils;
import android.widget.Toast;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.fragment.ProjectReportPublishEditFragment;
import com.gartatia.model.TopicReportDetail;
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

public class ProjectReportPublishEditAppointer extends BaseAppointer<ProjectReportPublishEditFragment> {
    /**
     * Progress-dialog tag; it resolves to this class's simple name.
     */
    private String TAG = getClass().getSimpleName();

    public ProjectReportPublishEditAppointer(ProjectReportPublishEditFragment view) {
        super(view);
    }

    /**
     * 编辑报名项目的回答
     *
     * @param report_id 报名文章id
     * @param subject   文章内容
     * @param allImgs   文章图片
     */
    public void user_updateSubject(String report_id, String subject, ArrayList<Image> allImgs, int is_publish) {
        final String token = AppManager.get().getToken();

        //判断哪些图片是旧图片，哪些图片是新图片
        StringBuffer old_pic = new StringBuffer();
        ArrayList<Image> imgs = new ArrayList<>();
        // Any path starting with "http", https included, counts as already uploaded and only its
        // path is kept; every other image is a local file to upload. For remote A and C and local
        // B, old_pic is "A,C," after the loop and imgs holds only B.
        for (Image img : allImgs) {
            if (img.getPath().startsWith("http")) {
                old_pic.append(img.getPath()).append(",");
                continue;
            }
            imgs.add(img);
        }
        // Drops the trailing comma, turning "A,C," into "A,C". The length check avoids deleting at
        // index -1 when no remote image exists, which leaves old_pic empty.
        if (old_pic.length() != 0) old_pic.deleteCharAt(old_pic.length() - 1);

        // 保存编辑
        if (!Predications.isNullOrEmpty(imgs)) {
            // Taken only when at least one local image remains. With only remote images, or none,
            // the else branch sends the update without file parts.
            pushTask(Observable.fromIterable(imgs)
                    .subscribeOn(Schedulers.io())
                    .map(new Function<Image, MultipartBody.Part>() {
                        @Override
                        public MultipartBody.Part apply(@NonNull Image image) throws Exception {
                            // Each new file becomes a part under "pic", the same field a first
                            // publish uses.
                            MultipartBody.Part part = OkHttps.prepareFilePart("pic", image.getPath());
                            return part;
                        }
                    })
                    .toList()
                    .toObservable()
                    .flatMap(new Function<List<MultipartBody.Part>, ObservableSource<AppEcho<Void>>>() {
                        // Runs once on the gathered parts. The update goes through
                        // service.user_subjectReport with the file parts, old_pic and the report
                        // id under the key anwer_id.
                        @Override
                        public ObservableSource<AppEcho<Void>> apply(@NonNull List<MultipartBody.Part> parts) throws Exception {
                            Map<String, RequestBody> params = new HashMap<>();
                            params.put("token", OkHttps.createPartFromString(token));
                            params.put("old_pic", OkHttps.createPartFromString(old_pic.toString()));
                            params.put("anwer_id", OkHttps.createPartFromString(report_id + ""));
                            params.put("content", OkHttps.createPartFromString(subject));
                            params.put("is_publish", OkHttps.createPartFromString(is_publish + ""));
                            params.put("methodName", OkHttps.createPartFromString("user_updateSubject"));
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

                        // Nothing happens here; the progress dialog is closed in onEcho and
                        // onFailure instead.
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
                            super.onFailure(e);
                            view.dismissProgress();
                            view.showTost(e.msg(), Toast.LENGTH_SHORT);
                            if (e.code() == 1024 || e.code() == 1023) {
                                view.showUnLoginSnackbar();
                                AppManager.get().setToken("");
                            }
                        }
                    })));
        } else {
            // Sends the same fields as the multipart branch as plain strings; report_id is passed
            // as given, already a String.
            String method = "user_updateSubject";
            Map<String, String> params = Datas.paramsOf("token", token, "old_pic", old_pic.toString(), "anwer_id", report_id, "content", subject,
                    "is_publish", is_publish + "", "methodName", method);
            pushTask(Rxs.applyBase(service.user_subjectReport(params))
                    .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<Void>() {
                        @Override
                        public void onPrepare() {
                            view.showProgress(TAG);
                        }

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
                            // No base onFailure call precedes this, unlike the multipart branch;
                            // progress is closed, the message is toasted, and codes 1024 and 1023
                            // show the login snackbar and clear the token.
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

    /**
     * 获取我的文章详情
     *
     * @param report_id 我的文章id
     */
    public void user_subjectReportInfo(String report_id) {
        // type is always "2" here; a null or empty token is sent as an empty string.
        String token = TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken();
        Map<String, String> params = Datas.paramsOf("token", token, "type", "2", "report_id", report_id
                , "methodName", "user_subjectReportInfo");
        pushTask(Rxs.applyBase(service.topicReportDetail(params))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<TopicReportDetail>() {
                    @Override
                    public void onPrepare() {
                        view.visibleLoading();
                    }

                    @Override
                    public void onPeace() {
                        // Loading is hidden in onPeace, so onEcho only hands the data to
                        // responseData.
                        view.inVisibleLoading();
                    }

                    @Override
                    public void onEcho(AppEcho<TopicReportDetail> echo) {
                        view.responseData(echo.data());
                    }

                    @Override
                    public void onFailure(AppExp e) {
                    }
                })));
    }
}
