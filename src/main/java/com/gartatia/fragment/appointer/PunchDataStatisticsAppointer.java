/*
 * Fetches clock-in statistics for one task over a time range and passes the returned
 * PunchDataStatisticsBean to the fragment's respNumber. The request is a string map holding the
 * task id, token, statistics type, start and end times and a methodName. It is sent through the
 * shared service, and the subscription is passed to pushTask.
 */
package com.gartatia.fragment.appointer;

import android.text.TextUtils;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.fragment.PunchDataStatisticsFragment;
import com.gartatia.model.PunchDataStatisticsBean;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;

import io.reactivex.disposables.Disposable;

import java.util.Map;

/**
 * 数据统计 网络交换
 */
public class PunchDataStatisticsAppointer extends BaseAppointer<PunchDataStatisticsFragment> {

    public PunchDataStatisticsAppointer(PunchDataStatisticsFragment view) {
        super(view);
    }

    /**
     * 查询打卡数据
     *
     * @param taskId    任务id
     * @param type      统计类型
     * @param startTime 开始时间
     * @param endTime   结束时间
     */
    @SuppressWarnings("ConstantConditions")
    public void app_getNumber(String taskId, String type, String startTime, String endTime) {
        // A null token is sent as an empty string. type is prefixed with an empty string, so a
        // null type is sent as the text null.
        Map<String, String> params = Datas.paramsOf(
                "task_id", taskId,
                "token", TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken(),
                "type", "" + type,
                "startTime", startTime,
                "endTime", endTime,
                "methodName", "app_getNumber"
        );
        Disposable disposable = Rxs.applyBase(service
                .app_getNumber(params))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<PunchDataStatisticsBean>() {
                    @Override
                    public void onPrepare() {
                        // Progress is shown under the tag app_getNumber when the request starts
                        // and dismissed in onPeace.
                        view.showProgress("app_getNumber");
                    }

                    @Override
                    public void onPeace() {
                        view.dismissProgress();
                    }

                    @Override
                    public void onEcho(AppEcho<PunchDataStatisticsBean> echo) {
                        view.respNumber(echo.data());
                    }

                    @Override
                    public void onFailure(AppExp e) {
                        // Failure gets only the base callback's handling; no view method is called
                        // here, so the fragment receives no data.
                        super.onFailure(e);
                    }


                }));
        pushTask(disposable);
    }
}
