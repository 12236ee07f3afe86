/*
 * Presenter that fetches the list of AppFindBigCirleListBean entries and passes it to
 * CircleTotalFragment.setCircleType; on failure the fragment shows its no-data view instead. The
 * request carries only the methodName parameter, with no token, and is registered through
 * pushTask.
 */
package com.gartatia.fragment.appointer;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.fragment.CircleTotalFragment;
import com.gartatia.model.AppFindBigCirleListBean;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;

import java.util.List;
import java.util.Map;

public class CircleTotalAppointer extends BaseAppointer<CircleTotalFragment> {
    private String TAG = getClass().getSimpleName();

    public CircleTotalAppointer(CircleTotalFragment view) {
        super(view);
    }

    public void app_findBigCirleList() {
        Map<String, String> params = Datas.paramsOf(
                "methodName", "app_findBigCirleList");
        // onPrepare and onPeace are not overridden here, so this presenter itself shows and hides
        // no loading view while the request runs.
        pushTask(Rxs.applyBase(service.app_findBigCirleList(params))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<List<AppFindBigCirleListBean>>() {

                    @Override
                    public void onEcho(AppEcho<List<AppFindBigCirleListBean>> echo) {
                        view.setCircleType(echo.data());
                    }

                    @Override
                    public void onFailure(AppExp e) {
                        view.visibleNoData();
                    }
                })));


    }


}
