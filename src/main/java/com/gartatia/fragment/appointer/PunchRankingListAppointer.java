/*
 * Presenter for a ranking list. user_findRankList requests one page of ranks for a task and a
 * ranking type, then passes the outcome to PunchRankingListFragment.responseListData, flagged
 * either as success with the data or as failure with the error.
 */
package com.gartatia.fragment.appointer;

import android.os.Bundle;
import android.text.TextUtils;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.fragment.PunchRankingListFragment;
import com.gartatia.model.PunchRankBean;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;

import java.util.List;
import java.util.Map;

public class PunchRankingListAppointer extends BaseAppointer<PunchRankingListFragment> {

    public PunchRankingListAppointer(PunchRankingListFragment view) {
        super(view);
    }


    //排行列表
    public void user_findRankList(Bundle args, int type, String taskId) {
        // page and pageSize come from the Bundle and are 0 if missing. page stays final so the
        // callback reports the page it asked for.
        final int page = args.getInt("page");
        final int pageSize = args.getInt("pageSize");
        String token = TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken();
        // The task id uses the key task_id, not taskId as in the join and member calls. type is
        // sent as text, so 2 becomes "2".
        Map<String, String> params = Datas.paramsOf(
                "page", page + "",
                "pageSize", pageSize + "",
                "task_id", taskId,
                "type", type + "",
                "token", token,
                "methodName", "user_findRankList"
        );

        pushTask(Rxs.applyBase(service.user_findRankList(params))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<List<PunchRankBean>>() {
                    @Override
                    public void onEcho(AppEcho<List<PunchRankBean>> echo) {
                        view.responseListData(true, page, echo.data(), null);
                    }

                    @Override
                    public void onFailure(AppExp e) {
                        view.responseListData(false, page, null, e);
                    }
                })));
    }



}
