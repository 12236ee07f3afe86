/*
 * Requests one page of scores for an activity and passes success or failure, with the page number,
 * to MovementEvaluateFragment.responseListData.
 */
package com.gartatia.fragment.appointer;

import android.os.Bundle;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.fragment.MovementEvaluateFragment;
import com.gartatia.model.AppActivityScoreListBean;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;

import java.util.Map;

public class MovementEvaluateAppointer extends BaseAppointer<MovementEvaluateFragment> {

    public MovementEvaluateAppointer(MovementEvaluateFragment view) {
        super(view);
    }

    public void app_activity_scoreList(Bundle args, int actId) {
        // page and pageSize come from the args bundle and are 0 when absent. page is final so both
        // callbacks can return it with the result, letting the fragment place the page or handle
        // its failure. No token is sent with this request.
        final int page = args.getInt("page");
        int pageSize = args.getInt("pageSize");
        Map<String, String> params = Datas.paramsOf("page", "" + page, "pageSize", "" + pageSize
                , "id", "" + actId, "methodName", "app_activity_scoreList");
        pushTask(Rxs.applyBase(service.app_activity_scoreList(params))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<AppActivityScoreListBean>() {
                    @Override
                    public void onEcho(AppEcho<AppActivityScoreListBean> echo) {
                        view.responseListData(true, page, echo.data(), null);
                    }

                    @Override
                    public void onFailure(AppExp e) {
                        view.responseListData(false, page, null, e);
                    }
                })));
    }
}
