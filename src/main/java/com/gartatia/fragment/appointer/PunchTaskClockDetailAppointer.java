/*
 * Drives the detail screen of a single punch-clock entry. Each public method builds a string
 * parameter map with Datas.paramsOf, sends it through the inherited service via Rxs.applyBase, and
 * reports back to the PunchTaskClockDetailFragment held in view through a NetObserver callback.
 * The reads (app_getClockInfo, app_shareInfo) go out without a login check and send an empty token
 * for guests. The write calls (remark, remark again, like) first check AppManager.hasLogin and
 * stop with the login snackbar. Every subscription is passed to the inherited pushTask.
 */
package com.gartatia.fragment.appointer;

import android.text.TextUtils;
import android.widget.Toast;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.fragment.PunchTaskClockDetailFragment;
import com.gartatia.model.PunchClockInfoBean;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;
import com.telvivo.modulebase.gartatia.model.ShareInfoVO;

import java.util.Map;

import io.reactivex.disposables.Disposable;

public class PunchTaskClockDetailAppointer extends BaseAppointer<PunchTaskClockDetailFragment> {

    public PunchTaskClockDetailAppointer(PunchTaskClockDetailFragment view) {
        super(view);
    }

    /**
     * app用户打卡信息
     * @param id 打卡ID
     */
    public void app_getClockInfo(String id){
        // Folds a null token into an empty string, so the token parameter is never null and guests
        // can still load the entry.
        String token = TextUtils.isEmpty(AppManager.get().getToken())?"":AppManager.get().getToken();
        // String concatenation turns a null id into the literal text null rather than dropping the
        // field.
        Map<String,String> params = Datas.paramsOf(
                "clock_id",id+"",
                "token",token,
                "methodName", "app_getClockInfo"
        );
        Disposable disposable = Rxs.applyBase(
                service.app_getClockInfo(params)
        ).subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<PunchClockInfoBean>() {
            @Override
            public void onPrepare() {
            }

            @Override
            public void onPeace() {
            }

            @Override
            public void onEcho(AppEcho<PunchClockInfoBean> echo) {
                // Only the success path hides the loading view. On failure the no-data view is
                // shown instead, and the server message appears as a long toast.
                view.inVisibleLoading();
                view.respClockInfo(echo.data());
            }

            @Override
            public void onFailure(AppExp e) {
                view.visibleNoData();
                view.showTost(e.msg(), Toast.LENGTH_LONG);
            }
        }));
        // Hands the subscription to the inherited pushTask, like every other request of this
        // appointer.
        pushTask(disposable);
    }

    /**
     * 用户点评打卡接口
     * @param clockid 打卡ID
     * @param score 评分
     * @param content 点评内容
     */
    public void user_remark(String clockid, int score, String content) {
        // Login is checked before content, so a guest who leaves the content empty sees the login
        // snackbar, not the empty-content toast.
        if (!AppManager.get().hasLogin()) {
            view.showUnLoginSnackbar();
            return;
        }
        // TextUtils.isEmpty rejects both null and the empty string, but content made only of
        // whitespace still passes.
        if(TextUtils.isEmpty(content)){
            view.showTost("点评内容不能为空",Toast.LENGTH_SHORT);
            return;
        }
        // content is known to be non-null here, so content+"" leaves its text unchanged. The clock
        // id goes out under the key clock_id.
        Map<String, String> params = Datas.paramsOf(
                "token", TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken(),
                "clock_id", clockid + "",
                "score", score + "",
                "content", content + "",
                "methodName", "user_remark");
        Disposable disposable = Rxs.applyBase(
                service.user_remark(params))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<Void>() {
                    @Override
                    public void onPrepare() {
                        // Shows a progress dialog under the tag refund, which onPeace dismisses.
                        view.showProgress("refund");
                    }

                    @Override
                    public void onPeace() {
                        view.dismissProgress();
                    }

                    @Override
                    public void onEcho(AppEcho<Void> echo) {
                        // Success carries no payload (Void), so the view is only told that the
                        // remark went through.
                        view.respUserRemark();
                    }

                    @Override
                    public void onFailure(AppExp e) {
                        view.showTost(e.msg(), Toast.LENGTH_LONG);
                        // For codes 1024 and 1023 the toast is followed by the login snackbar and
                        // the stored token is reset to an empty string. Any other code only shows
                        // the toast.
                        if (e.code() == 1024 || e.code() == 1023) {
                            view.showUnLoginSnackbar();
                            AppManager.get().setToken("");
                        }
                    }
                }));
        pushTask(disposable);
    }

    /**
     * 用户再次点评接口
     * @param clockid 点评ID
     * @param score 评分
     * @param content 点评内容
     */
    public void user_remarkAgain(String clockid, int score, String content) {
        if (!AppManager.get().hasLogin()) {
            view.showUnLoginSnackbar();
            return;
        }
        if(TextUtils.isEmpty(content)){
            view.showTost("点评内容不能为空",Toast.LENGTH_SHORT);
            return;
        }
        // Same flow as user_remark, except that the identifier travels under the key id instead of
        // clock_id. Success reuses respUserRemark, so the view gets the same callback for a first
        // and a repeated remark.
        Map<String, String> params = Datas.paramsOf(
                "token", TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken(),
                "id", clockid + "",
                "score", score + "",
                "content", content + "",
                "methodName", "user_remarkAgain");
        Disposable disposable = Rxs.applyBase(
                service.user_remarkAgain(params))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<Void>() {
                    @Override
                    public void onPrepare() {
                        view.showProgress("refund");
                    }

                    @Override
                    public void onPeace() {
                        view.dismissProgress();
                    }

                    @Override
                    public void onEcho(AppEcho<Void> echo) {
                        view.respUserRemark();
                    }

                    @Override
                    public void onFailure(AppExp e) {
                        view.showTost(e.msg(), Toast.LENGTH_LONG);
                        if (e.code() == 1024 || e.code() == 1023) {
                            view.showUnLoginSnackbar();
                            AppManager.get().setToken("");
                        }
                    }
                }));
        pushTask(disposable);
    }

    /**
     * 用户点赞接口
     * @param clockid 打卡ID
     * @param type 点赞类型
     */
    public void user_likeClock(String clockid, int type) {
        // Liking needs only a login, with no content check. Guests get the login snackbar and no
        // request.
        if (!AppManager.get().hasLogin()) {
            view.showUnLoginSnackbar();
            return;
        }
        Map<String, String> params = Datas.paramsOf(
                "token", TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken(),
                "id", clockid + "",
                "type", type + "",
                "methodName", "user_likeClock");
        Disposable disposable = Rxs.applyBase(
                service.user_likeClock(params))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<Void>() {
                    @Override
                    public void onPrepare() {
                        view.showProgress("refund");
                    }

                    @Override
                    public void onPeace() {
                        view.dismissProgress();
                    }

                    @Override
                    public void onEcho(AppEcho<Void> echo) {
                        // Echoes the requested type back to the checkbox, so setLikeCheckBox runs
                        // only after the server accepts the like. On failure it is not called at
                        // all.
                        view.setLikeCheckBox(type);
                    }

                    @Override
                    public void onFailure(AppExp e) {
                        view.showTost(e.msg(), Toast.LENGTH_LONG);
                        if (e.code() == 1024 || e.code() == 1023) {
                            view.showUnLoginSnackbar();
                            AppManager.get().setToken("");
                        }
                    }
                }));
        pushTask(disposable);
    }

    /**
     * app获取分享信息
     * @param type 分享类型
     * @param id 打卡ID
     */
    public void app_shareInfo(int type,String id){
        // Unlike the write calls, this request has no login check and sends an empty token when
        // none is stored. device_type is fixed at 2 here.
        String token = TextUtils.isEmpty(AppManager.get().getToken())?"":AppManager.get().getToken();
        Map<String,String> params = Datas.paramsOf(
                "device_type","2",
                "id",id,
                "type",type+"",
                "token",token,
                "methodName", "app_shareInfo"
        );
        Disposable disposable = Rxs.applyBase(
                service.app_shareInfo(params)
        ).subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<ShareInfoVO>() {
            @Override
            public void onEcho(AppEcho<ShareInfoVO> echo) {
                // Stores the result directly in the fragment's shareInfoVO field instead of
                // calling a view method. A failure is ignored and leaves that field as it was.
                view.shareInfoVO = echo.data();
            }

            @Override
            public void onFailure(AppExp e) {
            }
        }));
        pushTask(disposable);
    }
}
