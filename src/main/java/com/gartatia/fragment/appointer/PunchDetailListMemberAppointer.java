/*
 * Fetches one page of users who joined a task and forwards the page, or the error, to the member
 * list fragment through responseListData. The request always carries status "1" together with the
 * stored token, which is sent as "" when absent.
 */
package com.gartatia.fragment.appointer;

import android.os.Bundle;
import android.text.TextUtils;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.fragment.PunchDetailListMemberFragment;
import com.gartatia.model.PunchTaskJoinUserBean;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;

import java.util.List;
import java.util.Map;

public class PunchDetailListMemberAppointer extends BaseAppointer<PunchDetailListMemberFragment> {

    public PunchDetailListMemberAppointer(PunchDetailListMemberFragment view) {
        super(view);
    }

    public void getTaskJoinUserList(Bundle bundle, final String taskId) {
        // page is final because the callbacks below read it after the request returns. getInt
        // yields 0 when the bundle lacks the key.
        final int page = bundle.getInt("page");
        int pageSize = bundle.getInt("pageSize");
        String token = TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken();

        // Numbers become text by concatenation, so page 2 and pageSize 20 are sent as "2" and
        // "20".
        Map<String, String> params = Datas.paramsOf("page", "" + page, "pageSize", "" + pageSize, "status", "1", "token", token, "taskId", taskId, "methodName", "getTaskJoinUserList");
        pushTask(Rxs.applyBase(service.getTaskJoinUserList(params))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<List<PunchTaskJoinUserBean>>() {
                    @Override
                    public void onEcho(AppEcho<List<PunchTaskJoinUserBean>> echo) {
                        view.responseListData(true, page, echo.data(), null);

                    }

                    @Override
                    public void onFailure(AppExp e) {
                        view.responseListData(false, page, null, e);

                    }
                })));
    }


}
