/*
 * Fetches one page of subjects under a base id for ProjectListFragment. Without a login it only
 * shows the login snackbar and sends nothing. Otherwise it reads paging from the Bundle and sends
 * one request. Every outcome goes through responseListData, tagged with the page that was asked
 * for.
 */
package com.gartatia.fragment.appointer;

import android.os.Bundle;
import android.text.TextUtils;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.fragment.ProjectListFragment;
import com.gartatia.model.AppSubjectListBean;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;

import java.util.Map;

public class ProjectListAppointer extends BaseAppointer<ProjectListFragment> {
    public ProjectListAppointer(ProjectListFragment view) {
        super(view);
    }

    /** 获取课题列表 */
    public void app_subjectList(final Bundle args,int base_id) {
        if (!AppManager.get().hasLogin()) view.showUnLoginSnackbar();
        else {
            // Bundle.getInt returns 0 for a missing key, so an absent page or pageSize is sent as
            // "0". page is final because both callbacks hand it back, letting the fragment match a
            // result or a failure to its page.
            final int page = args.getInt("page");
            int pageSize = args.getInt("pageSize");
            String token = TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken();
            Map<String, String> params = Datas.paramsOf("page", page + "", "pageSize", pageSize + "", "token", token,
                    "base_id",base_id + "","methodName", "app_MessageList");
            pushTask(Rxs.applyBase(service.app_subjectList(params))
                    .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<AppSubjectListBean>() {
                        @Override
                        public void onEcho(AppEcho<AppSubjectListBean> echo) {
                            view.responseListData(true, page, echo.data(), null);
                        }

                        @Override
                        public void onFailure(AppExp e) {
                            view.responseListData(false, page, null, e);
                            // After the list has been told of the failure, codes 1024 and 1023
                            // also show the login snackbar and clear the stored token to empty.
                            if (e.code() == 1024 || e.code() == 1023) {
                                view.showUnLoginSnackbar();
                                AppManager.get().setToken("");
                            }
                        }
                    })));
        }
    }
}
