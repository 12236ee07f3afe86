/*
 * Loads one page of per-member clock-in statistics for a task and reports it to the fragment's
 * responseListData. Paging values come from a Bundle, while the filters are plain arguments. Every
 * value is turned into a string parameter, and both success and failure report back with the page
 * number this request was made for.
 */
package com.gartatia.fragment.appointer;

import android.os.Bundle;
import android.text.TextUtils;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.fragment.PunchDataStatisticsMemberFragment;
import com.gartatia.model.PunchDataStatisticsMemberListBean;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;

import io.reactivex.disposables.Disposable;

import java.util.Map;

/**
 * 班级成员统计
 */
public class PunchDataStatisticsMemberAppointer extends BaseAppointer<PunchDataStatisticsMemberFragment> {

    public PunchDataStatisticsMemberAppointer(PunchDataStatisticsMemberFragment view) {
        super(view);
    }

    /**
     * 打卡群成员数据统计
     *
     * @param args                  分页等其他参数
     * @param clock_type            打卡类型
     * @param task_id               打卡id
     * @param type                  统计类型
     * @param startTime             开始时间
     * @param endTime               结束时间
     */
    public void app_findClockList(final Bundle args, int clock_type, String task_id, int type,
                                  String startTime, String endTime) {

        // Bundle.getInt returns 0 for a missing key, so a Bundle without page or pageSize sends 0
        // for that value. page is final because both callbacks pass it back.
        final int page = args.getInt("page");
        int pageSize = args.getInt("pageSize");
        String token = TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken();
        // Numeric filters become text by prefixing an empty string, so clock_type 2 is sent as 2,
        // while a missing token is sent as an empty string.
        Map<String, String> params = Datas.paramsOf(
                "page", "" + page,
                "pageSize", "" + pageSize,
                "token", token,
                "clock_type", "" + clock_type,
                "task_id", task_id,
                "type", "" + type,
                "startTime", startTime,
                "endTime", endTime,
                "methodName", "app_findClockList"
        );
        Disposable disposable = Rxs.applyBase(service
                .app_findClockList(params))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<PunchDataStatisticsMemberListBean>() {
                    @Override
                    public void onEcho(AppEcho<PunchDataStatisticsMemberListBean> echo) {
                        // Success passes true, the page, the returned data and no error.
                        view.responseListData(true, page, echo.data(), null);
                    }

                    @Override
                    public void onFailure(AppExp e) {
                        // Failure passes false, the same page, no data and the error, so the
                        // fragment handles both outcomes through a single method.
                        view.responseListData(false, page, null, e);
                    }
                }));
        pushTask(disposable);
    }
}
