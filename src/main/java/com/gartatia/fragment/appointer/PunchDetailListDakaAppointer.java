/*
 * Fetches one page of clock-in records for a task and passes the result, or the failure, to the
 * list fragment through responseListData. The page number is captured so the fragment learns which
 * page each reply or error belongs to.
 */
package com.gartatia.fragment.appointer;

import android.os.Bundle;
import android.text.TextUtils;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.fragment.PunchDetailListDakaFragment;
import com.gartatia.model.PunchUserTaskClockBean;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;

import java.util.List;
import java.util.Map;

public class PunchDetailListDakaAppointer extends BaseAppointer<PunchDetailListDakaFragment> {

    public PunchDetailListDakaAppointer(PunchDetailListDakaFragment view) {
        super(view);
    }

    public void getUserTaskClockList(Bundle args, final String taskId) {
        // Bundle.getInt returns 0 for a missing key, so a bundle without page or pageSize sends
        // "0" for that value.
        final int page = args.getInt("page");
        int pageSize = args.getInt("pageSize");
        String token = TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken();

        Map<String, String> params = Datas.paramsOf("page", "" + page, "pageSize", "" + pageSize, "taskId", taskId, "methodName", "getUserTaskClockList");
        pushTask(Rxs.applyBase(service.getUserTaskClockList(params))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<List<PunchUserTaskClockBean>>() {
                    @Override
                    public void onEcho(AppEcho<List<PunchUserTaskClockBean>> echo) {
                        // Success is reported with a null error and failure with null data, so the
                        // leading boolean tells the fragment which case it got.
                        view.responseListData(true, page, echo.data(), null);
                    }

                    @Override
                    public void onFailure(AppExp e) {
                        view.responseListData(false, page, null, e);
                    }
                })));
    }

}
