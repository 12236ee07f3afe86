/*
 * Loads one subject's details for ProjectInfoFragment and drives its loading, data and no-data
 * states. app_subjectInfo builds a flat string parameter map from the subject id and token, hands
 * the resulting observable to pushTask, and reacts through the callbacks. The loading view is
 * shown before the call. On success it is hidden and the data is set. On failure the no-data view
 * and a short toast replace it.
 */
package com.gartatia.fragment.appointer;

import android.text.TextUtils;
import android.widget.Toast;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.fragment.ProjectInfoFragment;
import com.gartatia.model.AppSubjectInfoBean;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;

import java.util.Map;

public class ProjectInfoAppointer extends BaseAppointer<ProjectInfoFragment> {

    public ProjectInfoAppointer(ProjectInfoFragment view) {
        super(view);
    }

    /** 获取项目信息 */
    public void app_subjectInfo(int subject_id/*课题id*/) {
        // A null or empty stored token is sent as an empty string, so the parameter map never
        // holds null for "token".
        String token = TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken();
        Map<String, String> params = Datas.paramsOf("subject_id", subject_id + "", "token", token,
                "methodName", "app_subjectInfo");
        pushTask(Rxs.applyBase(service.app_subjectInfo(params))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<AppSubjectInfoBean>() {
                    @Override
                    public void onPrepare() {
                        view.visibleLoading();
                    }

                    @Override
                    public void onEcho(AppEcho<AppSubjectInfoBean> echo) {
                        view.inVisibleLoading();
                        view.setData(echo.data());
                    }

                    @Override
                    public void onFailure(AppExp e) {
                        view.visibleNoData();
                        view.showTost(e.msg(), Toast.LENGTH_SHORT);
                        // Only codes 1024 and 1023 clear the stored token to empty and show the
                        // login snackbar; the no-data view and toast above appear for every
                        // failure.
                        if (e.code() == 1024 || e.code() == 1023) {
                           AppManager.get().setToken("");
                            view.showUnLoginSnackbar();
                        }
                    }
                })));
    }
}
