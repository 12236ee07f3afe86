/*
 * Checks whether the user is bound to a class teacher, and creates a new punch task with its rules
 * for PunchTaskAddEditRuleFragment. Both calls stop with the login prompt when no token is stored.
 * Creation gathers the banner and picture paths and turns them into multipart file parts on an io
 * thread. It posts them together with every task and rule field as text parts in one request, and
 * the created result reaches the fragment through onPostingSuccess.
 */
package com.gartatia.fragment.appointer;

import android.text.TextUtils;
import android.widget.Toast;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.fragment.PunchTaskAddEditRuleFragment;
import com.gartatia.model.PunchBindClassTeacherBean;
import com.gartatia.model.PunchCreateTaskBean;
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

public class PunchTaskAddEditRuleAppointer extends BaseAppointer<PunchTaskAddEditRuleFragment> {

    public PunchTaskAddEditRuleAppointer(PunchTaskAddEditRuleFragment view) {
        super(view);
    }

    /**
     * A null token is turned into "" first, so the single isEmpty check below covers both null and
     * empty.
     */
    public void isBindClassTeacher() {
        String token = TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken();
        if (TextUtils.isEmpty(token)) {
            view.showUnLoginSnackbar();
            return;
        }

        Map<String, String> params = Datas.paramsOf("token", token, "methodName", "isBindClassTeacher");
        // A progress indicator tagged "getUserTaskDetail" shows while the check runs, and the
        // returned bean goes to respBindClassTeacher.
        pushTask(Rxs.applyBase(service.isBindClassTeacher(params))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<PunchBindClassTeacherBean>() {
                    @Override
                    public void onPrepare() {
                        view.showProgress("getUserTaskDetail");
                    }

                    @Override
                    public void onPeace() {
                        view.dismissProgress();
                    }

                    @Override
                    public void onEcho(AppEcho<PunchBindClassTeacherBean> echo) {
                        view.respBindClassTeacher(echo.data());
                    }

                    @Override
                    public void onFailure(AppExp e) {
                        super.onFailure(e);
                    }
                }))
        );
    }

    // 创建活动接口  user_createTask

    public void user_createTask(final PunchCreateTaskBean bean) {
        // Only a non-empty stored token gets past this check; it is final because the flatMap
        // below captures it.
        final String token = AppManager.get().getToken();
        if (TextUtils.isEmpty(token)) {
            view.showUnLoginSnackbar();
            return;
        }

        // 有图片时以 multipart 形式连同参数一起提交

        ArrayList<Image> imgs = new ArrayList<>();

        // The banner comes first with id 0 and name "bannerPic", then each entry of bean.pics with
        // id 1 and name "pic". getName later supplies that name as the file part name; for
        // example, a banner and one picture give two parts in that order.
        if (!TextUtils.isEmpty(bean.bannerPic)) {
            Image image = new Image(0, "bannerPic", bean.bannerPic);
            imgs.add(image);
        }

        for (String pic : bean.pics) {
            Image image = new Image(1, "pic", pic);
            imgs.add(image);
        }

        // At least one image sends the task through the multipart upload below.
        if (!Predications.isNullOrEmpty(imgs)) {
            // Each image is turned into a file part on an io thread. toList gathers all the parts,
            // so flatMap makes a single create request with every file. Results are observed on
            // the Android main thread.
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
                            // No id is sent, since the task is new. Alongside the update fields it
                            // adds rule, reward, target and joinType. picId, startTime and endTime
                            // become "" when null or empty, and numbers are turned into text with
                            // + "".
                            Map<String, RequestBody> params = new HashMap<>();
                            params.put("token", OkHttps.createPartFromString(token));
                            params.put("title", OkHttps.createPartFromString(bean.title));
                            params.put("picId", OkHttps.createPartFromString(TextUtils.isEmpty(bean.picId) ? "" : bean.picId));
                            params.put("type", OkHttps.createPartFromString(bean.type + ""));
                            params.put("startTime", OkHttps.createPartFromString(TextUtils.isEmpty(bean.startTime) ? "" : bean.startTime));
                            params.put("endTime", OkHttps.createPartFromString(TextUtils.isEmpty(bean.endTime) ? "" : bean.endTime));
                            params.put("areaId", OkHttps.createPartFromString(bean.areaId + ""));
                            params.put("themeId", OkHttps.createPartFromString(bean.themeId + ""));
                            params.put("typeId", OkHttps.createPartFromString(bean.typeId + ""));
                            params.put("info", OkHttps.createPartFromString(bean.info));
                            params.put("rule", OkHttps.createPartFromString(bean.rule));
                            params.put("reward", OkHttps.createPartFromString(bean.reward));
                            params.put("target", OkHttps.createPartFromString(bean.target));
                            params.put("joinType", OkHttps.createPartFromString(bean.joinType + ""));
                            params.put("methodName", OkHttps.createPartFromString("user_createTask"));
                            return service.user_createTask(parts, params);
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
                            // The created task's result bean goes to the fragment.
                            view.onPostingSuccess(echo.data());
                        }

                        @Override
                        public void onFailure(AppExp e) {
                            super.onFailure(e);
                            view.showTost(e.msg(), Toast.LENGTH_SHORT);
                            // Codes 1024 or 1023 clear the stored token after the toast. The next
                            // create or bind check then stops at the login prompt.
                            if (e.code() == 1024
                                    || e.code() == 1023) {
                                view.showUnLoginSnackbar();
                                AppManager.get().setToken("");
                            }
                        }
                    })));
        }


    }
}
