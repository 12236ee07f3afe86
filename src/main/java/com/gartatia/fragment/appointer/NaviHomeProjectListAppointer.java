/*
 * Loads paged subject lists for NaviHomeProjectListFragment, optionally filtered by a time string.
 * Page and pageSize come from the Bundle, and a null or empty time is sent as an empty string.
 * Success and failure both go to responseListData with a success flag, the requested page, and
 * either the data or the error.
 */
package com.gartatia.fragment.appointer;

import android.os.Bundle;
import android.text.TextUtils;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.fragment.NaviHomeProjectListFragment;
import com.gartatia.model.AppSubjectListBean;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;

import java.util.Map;

public class NaviHomeProjectListAppointer extends BaseAppointer<NaviHomeProjectListFragment> {

    public NaviHomeProjectListAppointer(NaviHomeProjectListFragment view) {
        super(view);
    }

    public void app_subjectList(final Bundle args, String time) {
        final int page = args.getInt("page");
        final int pageSize = args.getInt("pageSize");
        Map<String, String> params = Datas.paramsOf("page", page + "",
                "pageSize", pageSize + "",
                "time", TextUtils.isEmpty(time) ? "" : time,
                "methodName", "app_subjectList");
        pushTask(Rxs.applyBase(service.app_subjectList(params))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<AppSubjectListBean>() {

            @Override
            public void onEcho(AppEcho<AppSubjectListBean> echo) {
                view.responseListData(true, page, echo.data(), null);
            }

            @Override
            public void onFailure(AppExp e) {
                view.responseListData(false, page, null, e);
            }
        })));
    }
}
