/*
 * Uploads a caller-supplied list of images as one multipart post, with the same flow as the media
 * upload. Each image becomes a "banner_pic" part on the io scheduler. toList gathers all the parts
 * into a single user_addCircle request with token, content, type and methodName. Progress, success
 * and failure go to the fragment on the main thread, and the subscription is registered with
 * pushTask. app_findBigCirleList sends a list request and ignores the result.
 */
package com.gartatia.fragment.appointer;

import android.widget.Toast;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.fragment.AvPostPictureFragment;
import com.gartatia.model.AppFindBigCirleListBean;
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

public class AvPostPictureAppointer extends BaseAppointer<AvPostPictureFragment>{
    private String TAG = getClass().getSimpleName();
    public AvPostPictureAppointer(AvPostPictureFragment view) {
        super(view);
    }

    /**
     * items stays owned by the caller; its paths are read on the io thread after this method
     * returns.
     */
    public void user_addVedio(int type,String subject,ArrayList<Image> items) {
        final String token = AppManager.get().getToken();
        final String content = subject;

        // For an empty list, nothing is sent and the fragment gets no progress or result callback.
        if (!Predications.isNullOrEmpty(items)) {
            pushTask(Observable.fromIterable(items)
                    .subscribeOn(Schedulers.io()) // io线程处理文件
                    .map(new Function<Image, MultipartBody.Part>() {
                        @Override
                        public MultipartBody.Part apply(@NonNull Image image) throws Exception {
                            // Every image uses the same field name, so three images produce three
                            // parts all named "banner_pic".
                            return OkHttps.prepareFilePart("banner_pic", image.getPath());
                        }
                    })
                    .toList()
                    .toObservable()
                    .flatMap(new Function<List<MultipartBody.Part>, ObservableSource<AppEcho<Void>>>() {
                        @Override
                        public ObservableSource<AppEcho<Void>> apply(@NonNull List<MultipartBody.Part> parts) throws Exception {
                            Map<String,RequestBody> params = new HashMap<>();
                            params.put("token", OkHttps.createPartFromString(token));
                            params.put("content",OkHttps.createPartFromString(content));
                            // The int type is sent as its decimal text.
                            params.put("type", OkHttps.createPartFromString(""+type));
                            params.put("methodName", OkHttps.createPartFromString("user_addVedio"));
                            return service.user_addCircle(parts,params);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new NetObserver<Void>(new NetCallback.SimpleNetCallback<Void>() {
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
                            // Codes 1024 and 1023 show the login snackbar and set the stored token
                            // to an empty string.
                            if (e.code() == 1024||e.code() == 1023) {
                                view.showUnLoginSnackbar();
                                AppManager.get().setToken("");
                            }
                        }
                    })));
        }
    }
    public void app_findBigCirleList(){
        Map<String,String> params = Datas.paramsOf("methodName","app_findBigCirleList");
        pushTask(Rxs
                .applyBase(service.app_findBigCirleList(params))
                .subscribeWith(new NetObserver<List<AppFindBigCirleListBean>>(
                        new NetCallback.SimpleNetCallback<List<AppFindBigCirleListBean>>(){
                            @Override public void onEcho(AppEcho<List<AppFindBigCirleListBean>> echo) {

                            }
                            @Override public void onFailure(AppExp e) {

                            }
                        })));
    }
}
