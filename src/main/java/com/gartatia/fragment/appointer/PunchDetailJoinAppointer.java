/*
 * Loads a task's detail and its share data for the fragment shown to a user who has joined the
 * task, and passes each result back into that fragment. Both methods build a string parameter map,
 * send it through the shared service, and register the subscription with pushTask. The NetCallback
 * overrides then decide which fragment methods run on success and on failure. getUserTaskDetail
 * drives the visible content, while app_shareInfo only fills the fragment's shareInfoVO field for
 * later use.
 */
package com.gartatia.fragment.appointer;

import android.text.TextUtils;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.fragment.PunchDetailJoinFragment;
import com.gartatia.model.PunchUserTaskDetailBean;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;
import com.telvivo.modulebase.gartatia.model.ShareInfoVO;

import java.util.Map;

public class PunchDetailJoinAppointer extends BaseAppointer<PunchDetailJoinFragment> {


    public PunchDetailJoinAppointer(PunchDetailJoinFragment view) {
        super(view);
    }

    public void getUserTaskDetail(final String taskId, final String modifyTime) {
        // TextUtils.isEmpty is true for null as well as "", so a missing token is sent as an empty
        // string rather than as null.
        String token = TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken();
        Map<String, String> params = Datas.paramsOf("taskId", taskId, "token", token, "date", modifyTime, "methodName", "getUserTaskDetail");
        pushTask(Rxs.applyBase(service.getUserTaskDetail(params))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<PunchUserTaskDetailBean>() {

                    @Override
                    public void onPrepare() {
                    }

                    @Override
                    public void onPeace() {
                        view.dismissProgress();
                    }

                    @Override
                    public void onEcho(AppEcho<PunchUserTaskDetailBean> echo) {
                        // The fragment receives the detail first and hides its loading view only
                        // after that.
                        view.respUserTaskDetail(echo.data());
                        view.inVisibleLoading();

                    }

                    @Override
                    public void onFailure(AppExp e) {
                        super.onFailure(e);
                        // The inherited failure handling runs first, and then the fragment
                        // switches to its no-data view.
                        view.visibleNoData();
                    }
                })));
    }

    /**
     * type is sent as its decimal text, so 3 becomes "3". The reply is only stored in
     * view.shareInfoVO, and failures are ignored because onFailure is overridden with an empty
     * body.
     */
    public void app_shareInfo(int type,String id) {
        String token = TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken();
        Map<String, String> params = Datas.paramsOf("device_type","12","id", id,"type", type+"", "token", token, "methodName", "app_shareInfo");
        pushTask(Rxs.applyBase(service.app_shareInfo(params))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<ShareInfoVO>() {
                    @Override
                    public void onFailure(AppExp e) {
                    }

                    @Override
                    public void onEcho(AppEcho<ShareInfoVO> echo) {
                        view.shareInfoVO = echo.data();
                    }
                })));
    }
}
