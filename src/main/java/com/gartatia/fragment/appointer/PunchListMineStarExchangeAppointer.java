/*
 * Presenter for exchanging a star. It loads one illustration's details and submits school, grade
 * and class names for it. getIllustration drives an inline loading state on the fragment:
 * visibleLoading before the request, inVisibleLoading in onPeace, and visibleNoData on failure.
 * updateIllustration instead uses a progress indicator and reports errors as a toast. Both methods
 * build a parameter map carrying the token and a methodName entry and register the Rx call through
 * pushTask.
 */
package com.gartatia.fragment.appointer;

import android.text.TextUtils;
import android.widget.Toast;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.fragment.PunchListMineStarExchangeFragment;
import com.gartatia.model.MineStarExchangeBean;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;

import java.util.Map;

public class PunchListMineStarExchangeAppointer extends BaseAppointer<PunchListMineStarExchangeFragment> {

    public PunchListMineStarExchangeAppointer(PunchListMineStarExchangeFragment view) {
        super(view);
    }

    public void getIllustration(String id) {
        // Loading is made visible before the parameters are even built, so it shows for the whole
        // call. It is hidden again only in onPeace.
        view.visibleLoading();
        String token = TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken();
        Map<String, String> params = Datas.paramsOf(
                "token", token,
                "illustrationId", id,
                "methodName", "getIllustration"
        );

        pushTask(Rxs.applyBase(service.getIllustration(params))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<MineStarExchangeBean>() {

                    @Override
                    public void onPeace() {
                        super.onPeace();
                        view.inVisibleLoading();
                    }

                    @Override
                    public void onEcho(AppEcho<MineStarExchangeBean> echo) {
                        MineStarExchangeBean datas = echo.data();
                        view.respIllustration(datas);
                    }

                    @Override
                    public void onFailure(AppExp e) {
                        // A failure here switches to the no-data state instead of showing a
                        // message, so the error text in e is never displayed.
                        view.visibleNoData();
                    }
                })));
    }

    public void updateIllustration(final String illustrationId, String school_name, String grade_name,String class_name) {

        String token = TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken();

        // Each value is concatenated with "", so a null name or id is sent as the text "null"
        // rather than left out.
        Map<String, String> params = Datas.paramsOf(
                "token", token,
                "illustrationId", illustrationId + "",
                "school_name",  school_name + "",
                "grade_name", grade_name + "",
                "class_name", class_name + "",
                "methodName", "updateIllustration"
        );

        pushTask(Rxs.applyBase(service.updateIllustration(params))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<Void>() {

                    @Override
                    public void onPrepare() {
                        super.onPrepare();
                        view.showProgress("illustrationId");
                    }

                    @Override
                    public void onPeace() {
                        super.onPeace();
                        view.dismissProgress();
                    }

                    @Override
                    public void onEcho(AppEcho<Void> echo) {
                        // Nothing is passed back on success, so the fragment only learns that the
                        // update went through.
                        view.respUpdateIllustration();
                    }

                    @Override
                    public void onFailure(AppExp e) {
                        view.showTost(e.msg(), Toast.LENGTH_SHORT);
                    }
                })));
    }
}
