/*
 * Uploads one media file and one cover image together as a single multipart post, and reports
 * progress and outcome to the fragment. On the io scheduler, each path becomes a part: id 0 is
 * prepared as media under "url", the other as "banner_pic". toList then gathers both parts so that
 * one user_addCircle request carries them along with token, content, type and methodName. Results
 * are delivered on the main thread to NetObserver callbacks. Every subscription goes through
 * pushTask, so destory cancels it. app_findBigCirleList sends a list request whose callbacks do
 * nothing with the result.
 */
package com.gartatia.fragment.appointer;

import android.widget.Toast;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.fragment.AvPostMp3Mp4Fragment;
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

public class AvPostMp3Mp4Appointer extends BaseAppointer<AvPostMp3Mp4Fragment>{
    private String TAG = getClass().getSimpleName();
    public AvPostMp3Mp4Appointer(AvPostMp3Mp4Fragment view) {
        super(view);
    }

    public void user_addVedio(int type,String subject,String file_path,String header_path) {
        // The token is read once, when this method is called, so a token change during the upload
        // does not affect this request.
        final String token = AppManager.get().getToken();
        final String content = subject;
        // id 0 marks the media file, id 1 the cover image
        ArrayList<Image> items = new ArrayList<Image>();
        Image ige = new Image(0,null,file_path);
        items.add(ige);

        Image ige2 = new Image(1,null,header_path);
        items.add(ige2);

        // Two items have just been added, so this check always passes here.
        if (!Predications.isNullOrEmpty(items)) {
            pushTask(Observable.fromIterable(items)
                    .subscribeOn(Schedulers.io()) // io线程处理文件
                    .map(new Function<Image, MultipartBody.Part>() {
                        @Override
                        public MultipartBody.Part apply(@NonNull Image image) throws Exception {
                            // With the list built above, the file_path item (id 0) becomes the
                            // "url" media part and the header_path item (id 1) becomes
                            // "banner_pic".
                            if(image.getId()==0){
                                return OkHttps.prepareFilePartForMedia("url", image.getPath());
                            }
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
                            // The int is turned into decimal text, for example 2 becomes "2".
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
                            // The progress indicator is tagged with this class's simple name.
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
                            // The default handling runs first, then the server message is shown as
                            // a short toast.
                            super.onFailure(e);
                            view.showTost(e.msg(), Toast.LENGTH_SHORT);
                            // Codes 1024 and 1023 are treated as a lost login: a snackbar is shown
                            // and the stored token is set to an empty string.
                            if (e.code() == 1024||e.code() == 1023) {
                                view.showUnLoginSnackbar();
                                AppManager.get().setToken("");
                            }
                        }
                    })));
        }
    }
    public void app_findBigCirleList(){
        // The request carries only the methodName field.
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
