/*
 * Drives the detail screen of one base entry. It fetches the entry's info, toggles its collect and
 * like state for a logged-in user, and prefetches share info, pushing each result into the
 * BaseJidiDetailFragment held as view. Every method follows the same pattern: read the stored
 * token from AppManager, build a string parameter map that carries a methodName key, pass the
 * service call through Rxs.applyBase, and subscribe a NetObserver whose callbacks update the view
 * before handing the subscription to pushTask. The two toggle methods return early with the login
 * snackbar when AppManager reports no login.
 */
package com.gartatia.fragment.appointer;

import android.text.TextUtils;
import android.widget.Toast;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.fragment.BaseJidiDetailFragment;
import com.gartatia.model.AppBaseInfoBean;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;
import com.telvivo.modulebase.gartatia.model.ShareInfoVO;

import java.util.Map;

public class BaseJidiDetailAppointer extends BaseAppointer<BaseJidiDetailFragment> {
    public BaseJidiDetailAppointer(BaseJidiDetailFragment view) {
        super(view);
    }

    /**
     * Loads detail data for this id near the given coordinates, with page always sent as "1". On
     * success it hides the loading state and passes the payload to setData. On failure it switches
     * the view to its no-data state and shows the error message.
     */
    public void app_baseInfo(String id, double lng, double lat) {
        // A null or empty token is sent as an empty string rather than passed on as null.
        String token = TextUtils.isEmpty(AppManager.get().getToken()) ? ""
                : AppManager.get().getToken();
        Map<String, String> params = Datas.paramsOf("id", "" + id, "lng", "" + lng, "lat", "" + lat
                , "page", "1","token",token, "methodName", "app_baseInfo");
        pushTask(Rxs.<AppBaseInfoBean>applyBase( service.app_baseInfo(params))
                .subscribeWith(new NetObserver<AppBaseInfoBean>(new NetCallback.SimpleNetCallback<AppBaseInfoBean>() {
                    @Override
                    public void onPrepare() {
                    }

                    @Override
                    public void onPeace() {
                    }


                    @Override
                    public void onEcho(AppEcho<AppBaseInfoBean> echo) {
                        view.inVisibleLoading();
                        view.setData(echo.data());
                    }

                    @Override
                    public void onFailure(AppExp e) {
                        view.visibleNoData();
                        view.showTost(e.msg(), Toast.LENGTH_LONG);
                    }
                })));


    }
    /**
     * Sends a collect request with type passed through unchanged. Type is final so the success
     * callback can hand the same value to setCollectCheckBox, which means the checkbox shows the
     * requested state only after the server confirms it.
     */
    public void user_collectBase(String id, final int type) {

        if (!AppManager.get().hasLogin()) {
            view.showUnLoginSnackbar();
            return;
        }

        Map<String, String> params = Datas.paramsOf("token",TextUtils.isEmpty(AppManager.get().getToken()) ? ""
                : AppManager.get().getToken(), "id", "" + id, "type", "" + type, "methodName", "user_collectBase");
        pushTask(Rxs.applyBase( service.user_collectBase(params))
                .subscribeWith(new NetObserver<Void>(new NetCallback.SimpleNetCallback<Void>() {
                    @Override
                    public void onPrepare() {
                        // The progress shown here is dismissed in onPeace.
                        view.showProgress("refund");
                    }

                    @Override
                    public void onPeace() {
                        view.dismissProgress();
                    }


                    @Override
                    public void onEcho(AppEcho<Void> echo) {

                            view.setCollectCheckBox(type);

                    }

                    @Override
                    public void onFailure(AppExp e) {

                        view.showTost(e.msg(), Toast.LENGTH_LONG);
                        // Error codes 1024 and 1023 get extra handling: besides the toast, the
                        // login snackbar is shown and the stored token is reset to an empty
                        // string.
                        if (e.code() == 1024 || e.code() == 1023) {
                            view.showUnLoginSnackbar();
                            AppManager.get().setToken("");
                        }
                    }
                })));

    }

    /**
     * Sends the like toggle for this entry with the id under the key base_id rather than id. On
     * success, setLikeCheckBox receives the requested type.
     */
    public void user_favour(String id, final int type) {
        if (!AppManager.get().hasLogin()) {
            view.showUnLoginSnackbar();
            return;
        }
        Map<String, String> params = Datas.paramsOf("token",TextUtils.isEmpty(AppManager.get().getToken()) ? ""
                : AppManager.get().getToken(), "base_id", "" + id, "type", "" + type, "methodName", "user_favour");
        pushTask(Rxs.applyBase( service.user_collectActivity(params))
                .subscribeWith(new NetObserver<Void>(new NetCallback.SimpleNetCallback<Void>() {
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

                        // The checkbox follows the type that was requested, not a value read from
                        // the response.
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
                })));

    }

    /**
     * Fetches share data with device_type fixed at "2" and writes it straight into the fragment's
     * shareInfoVO field. Failures are ignored, so that field keeps its previous value when the
     * request fails.
     */
    public void app_shareInfo(int type,String id) {
        String token = TextUtils.isEmpty(AppManager.get().getToken()) ? ""
                : AppManager.get().getToken();
        Map<String, String> params = Datas.paramsOf("device_type", "2","id", id, "type", ""+type, "token",token, "methodName", "app_shareInfo");
        pushTask(Rxs.<ShareInfoVO>applyBase(service.app_shareInfo(params))
                .subscribeWith(new NetObserver<ShareInfoVO>(new NetCallback.SimpleNetCallback<ShareInfoVO>() {

                    @Override
                    public void onEcho(AppEcho<ShareInfoVO> echo) {
                        view.shareInfoVO = echo.data();

                    }

                    @Override
                    public void onFailure(AppExp e) {

                    }
                })));


    }
}
